/*
 * Rewrites video clip JSON whose storyboardInfo is an object into an array of its parts. It
 * deserializes with GsonProvider's clip-specific Gson rather than the shared one, and skips the
 * base preprocessing.
 */
package story.presenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltatix.engine.local.LMeicamVideoClip;

public class VideoClipAdapter extends EngineBeanAdapter<LMeicamVideoClip> {

    public VideoClipAdapter() {
    }

    @Override
    public Class<LMeicamVideoClip> getBeanClass() {
        return LMeicamVideoClip.class;
    }


    @Override
    protected JsonElement preprocess(JsonElement json) {
        JsonObject source = json.getAsJsonObject();

        JsonElement overlayInfoJson = source.get("storyboardInfo");
        // Only background, cropper and cropper_transform are carried over, in that order, skipping
        // absent ones; other keys in the object are dropped. Example: {cropper: X, background: Y}
        // becomes [Y, X]. An array value, or no key at all, leaves the JSON unchanged.
        if (overlayInfoJson != null && !overlayInfoJson.isJsonArray()) {
            JsonElement jsonFxParams = source.remove("storyboardInfo");
            JsonObject overlayInfo = jsonFxParams.getAsJsonObject();
            JsonArray array = new JsonArray();
            if(overlayInfo != null) {
                JsonElement item = overlayInfo.remove("background");
                if (item != null) {
                    array.add(item);
                }
                item = overlayInfo.remove("cropper");
                if (item != null) {
                    array.add(item);
                }
                item = overlayInfo.remove("cropper_transform");
                if (item != null) {
                    array.add(item);
                }
            }
            source.add("storyboardInfo", array);
        }
        // getAsJsonObject returned this same object, so the tree changed above is what is
        // returned.
        return json;
    }

    @Override
    protected LMeicamVideoClip fromElement(JsonElement json) {
        return deserialize(json);
    }

    protected LMeicamVideoClip deserialize(JsonElement json) {
        return GsonProvider.getInstance().getClipGson().fromJson(json, getBeanClass());
    }
}
