/*
 * Reads audio clip JSON into LMeicamAudioClip beans through the inherited engine bean path, and
 * its preprocess hook simply returns the base result.
 */
package story.presenter;

import com.google.gson.JsonElement;
import com.veltatix.engine.local.LMeicamAudioClip;

public class AudioClipAdapter extends EngineBeanAdapter<LMeicamAudioClip> {

    @Override
    protected JsonElement preprocess(JsonElement json) {
        JsonElement result = super.preprocess(json);
        return result;
    }

    @Override
    public Class<LMeicamAudioClip> getBeanClass() {
        return LMeicamAudioClip.class;
    }
}
