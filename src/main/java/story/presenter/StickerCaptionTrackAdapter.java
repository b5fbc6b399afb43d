/*
 * Supplies the sticker caption track bean class to the generic engine bean adapter, with no
 * preprocessing of its own.
 */
package story.presenter;

import com.veltatix.engine.local.LMeicamStickerCaptionTrack;

public class StickerCaptionTrackAdapter extends EngineBeanAdapter<LMeicamStickerCaptionTrack> {

    public StickerCaptionTrackAdapter() {
    }

    @Override
    public Class<LMeicamStickerCaptionTrack> getBeanClass() {
        return LMeicamStickerCaptionTrack.class;
    }
}
