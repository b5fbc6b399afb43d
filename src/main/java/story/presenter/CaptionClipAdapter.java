/*
 * Supplies the caption clip bean class to the generic engine bean adapter, with no preprocessing
 * of its own.
 */
package story.presenter;

import com.veltatix.engine.local.LMeicamCaptionClip;

public class CaptionClipAdapter extends EngineBeanAdapter<LMeicamCaptionClip> {

    public CaptionClipAdapter() {
    }

    @Override
    public Class<LMeicamCaptionClip> getBeanClass() {
        return LMeicamCaptionClip.class;
    }
}
