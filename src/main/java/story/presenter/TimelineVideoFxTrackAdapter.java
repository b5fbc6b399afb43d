/*
 * Supplies the timeline video fx track bean class to the generic engine bean adapter, with no
 * preprocessing.
 */
package story.presenter;

import com.veltatix.engine.local.LMeicamTimelineVideoFxTrack;

public class TimelineVideoFxTrackAdapter extends EngineBeanAdapter<LMeicamTimelineVideoFxTrack> {

    public TimelineVideoFxTrackAdapter() {
    }

    @Override
    public Class<LMeicamTimelineVideoFxTrack> getBeanClass() {
        return LMeicamTimelineVideoFxTrack.class;
    }
}
