/*
 * Supplies the video track bean class to the generic engine bean adapter, with no preprocessing.
 */
package story.presenter;

import com.veltatix.engine.local.LMeicamVideoTrack;

public class VideoTrackAdapter extends EngineBeanAdapter<LMeicamVideoTrack> {

    public VideoTrackAdapter() {
    }

    @Override
    public Class<LMeicamVideoTrack> getBeanClass() {
        return LMeicamVideoTrack.class;
    }
}
