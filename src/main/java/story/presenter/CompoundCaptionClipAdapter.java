/*
 * Renames the key mCompoundCaptionItems to compoundCaptionItems in the JSON and supplies the
 * compound caption clip bean class.
 */
package story.presenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltatix.engine.local.LMeicamCompoundCaptionClip;

public class CompoundCaptionClipAdapter extends EngineBeanAdapter<LMeicamCompoundCaptionClip> {

    public CompoundCaptionClipAdapter() {
    }

    @Override
    public Class<LMeicamCompoundCaptionClip> getBeanClass() {
        return LMeicamCompoundCaptionClip.class;
    }


    @Override
    protected JsonElement preprocess(JsonElement json) {
        JsonObject source = json.getAsJsonObject();

        // The object is changed in place. An old key holding a non-array value makes
        // getAsJsonArray throw, and JSON without the old key passes through unchanged.
        JsonElement overlayInfo = source.remove("mCompoundCaptionItems");
        if (overlayInfo != null) {
            source.add("compoundCaptionItems", overlayInfo.getAsJsonArray());
        }

        return source;
    }
}
