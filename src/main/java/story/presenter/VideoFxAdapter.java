/*
 * Turns a video fx fxParams object keyed by name into a list of its values, then deserializes with
 * GsonProvider's shared Gson. The rewrite runs only when fxParams is present and is not already an
 * array.
 */
package story.presenter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltatix.engine.local.LMeicamFxParam;
import com.veltatix.engine.local.LMeicamVideoFx;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.google.gson.reflect.TypeToken;

public class VideoFxAdapter extends EngineBeanAdapter<LMeicamVideoFx> {

    public VideoFxAdapter() {
    }

    @Override
    public Class<LMeicamVideoFx> getBeanClass() {
        return LMeicamVideoFx.class;
    }


    @Override
    protected JsonElement preprocess(JsonElement json) {
        JsonObject source = json.getAsJsonObject();

        JsonElement fxParamsJson = source.get("fxParams");
        // An array or missing fxParams passes through untouched. A JSON null yields an empty list,
        // and a primitive such as a string makes Gson throw.
        if (fxParamsJson != null && !fxParamsJson.isJsonArray()) {
            JsonElement jsonFxParams = source.remove("fxParams");
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            Map<String, LMeicamFxParam> fxParamMap = gson.fromJson(jsonFxParams, new TypeToken<Map<String, LMeicamFxParam>>() {
            }.getType());
            List<LMeicamFxParam> fxParams = new ArrayList<>();
            if(fxParamMap != null && !fxParamMap.isEmpty()) {
                Set<String> fxParamKey = fxParamMap.keySet();
                // Keys are dropped, and values keep the map's iteration order, so {a: P, b: Q}
                // yields a list holding P and Q. A null value in the map is added as a null item.
                for(String key : fxParamKey) {
                    LMeicamFxParam fxParam = fxParamMap.get(key);
                    fxParams.add(fxParam);
                }
            }
            TypeToken<List<LMeicamFxParam>> finalFxParams = new TypeToken<List<LMeicamFxParam>>() {
            };
            Type type = finalFxParams.getType();
            JsonElement fxParamsTree = GsonProvider.getInstance().getGson().toJsonTree(fxParams, type);
            source.add("fxParams", fxParamsTree);
        }
        // Returns without calling the base preprocessing.
        return source;
    }

    @Override
    protected LMeicamVideoFx fromElement(JsonElement json) {

        return deserialize(json);
    }

    protected LMeicamVideoFx deserialize(JsonElement json) {
        return GsonProvider.getInstance().getGson().fromJson(json, getBeanClass());
    }
}
