/*
 * Rewrites storyboard JSON whose fxParams is an object keyed by name into list form, logging the
 * JSON before and after. It deserializes the result with GsonProvider's shared Gson.
 */
package story.presenter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.engine.local.LMeicamFxParam;
import com.veltatix.engine.local.background.LMeicamStoryboardInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.google.gson.reflect.TypeToken;

public class StoryboardInfoAdapter extends EngineBeanAdapter<LMeicamStoryboardInfo> {
    public StoryboardInfoAdapter() {
    }

    @Override
    public Class<LMeicamStoryboardInfo> getBeanClass() {
        return LMeicamStoryboardInfo.class;
    }

    @Override
    protected JsonElement preprocess(JsonElement json) {
        LogUtils.log(new Object[]{"parseReadData before " + json});
        JsonObject source = json.getAsJsonObject();
        JsonElement fxParamsJson = source.get("fxParams");
        // Only a present, non-array fxParams is rewritten; an array or a missing key is left
        // alone. A JSON null also enters this branch, parses to a null map and becomes an empty
        // list, and a primitive such as a string makes Gson throw.
        if (fxParamsJson != null && !fxParamsJson.isJsonArray()) {
            JsonElement jsonFxParams = source.remove("fxParams");
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            Map<String, LMeicamFxParam> fxParamMap = gson.fromJson(jsonFxParams, new TypeToken<Map<String, LMeicamFxParam>>() {
            }.getType());
            List<LMeicamFxParam> fxParams = new ArrayList<>();
            if(fxParamMap != null && !fxParamMap.isEmpty()) {
                Set<String> fxParamKey = fxParamMap.keySet();
                // Values become list items in the map's iteration order and the keys are dropped,
                // so {"a":P,"b":Q} gives a list holding P and Q.
                for(String key : fxParamKey) {
                    LMeicamFxParam fxParam = fxParamMap.get(key);
                    fxParams.add(fxParam);
                }
            }
            TypeToken<List<LMeicamFxParam>> finalFxParams = new TypeToken<List<LMeicamFxParam>>() {
            };
            Type type = finalFxParams.getType();
            // The list goes back into the tree under the same key, so fromElement reads an array.
            JsonElement fxParamsTree = GsonProvider.getInstance().getGson().toJsonTree(fxParams, type);
            source.add("fxParams", fxParamsTree);
        }
        LogUtils.log(new Object[]{"parseReadData after " + source});
        return source;
    }

    @Override
    protected LMeicamStoryboardInfo fromElement(JsonElement json) {
        return deserialize(json);
    }

    protected LMeicamStoryboardInfo deserialize(JsonElement json) {
        return GsonProvider.getInstance().getGson().fromJson(json, getBeanClass());
    }
}
