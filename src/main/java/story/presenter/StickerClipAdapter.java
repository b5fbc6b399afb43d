/*
 * Supplies the sticker clip bean class to the generic engine bean adapter, with no preprocessing.
 */
package story.presenter;

import com.veltatix.engine.local.LMeicamStickerClip;

public class StickerClipAdapter extends EngineBeanAdapter<LMeicamStickerClip> {

    public StickerClipAdapter() {
    }

    @Override
    public Class<LMeicamStickerClip> getBeanClass() {
        return LMeicamStickerClip.class;
    }
}
