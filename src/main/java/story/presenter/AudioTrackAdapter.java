/*
 * Reads audio track JSON into LMeicamAudioTrack beans through the inherited engine bean adapter
 * path.
 */
package story.presenter;

import com.veltatix.engine.local.LMeicamAudioTrack;

public class AudioTrackAdapter extends EngineBeanAdapter<LMeicamAudioTrack> {

    @Override
    public Class<LMeicamAudioTrack> getBeanClass() {
        return LMeicamAudioTrack.class;
    }
}
