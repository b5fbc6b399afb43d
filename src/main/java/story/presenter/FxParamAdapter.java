/*
 * Changes a type value of "string" to "String", passes the JSON on to the base preprocessing, and
 * deserializes fx parameters with GsonProvider's shared Gson.
 */
package story.presenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltatix.engine.local.LMeicamFxParam;

public class FxParamAdapter extends EngineBeanAdapter<LMeicamFxParam> {

    public FxParamAdapter() {
    }

    @Override
    public Class<LMeicamFxParam> getBeanClass() {
        return LMeicamFxParam.class;
    }

    @Override
    protected JsonElement preprocess(JsonElement json) {
        JsonObject source = json.getAsJsonObject();

        JsonElement type = source.get("type");
        // getAsString throws on an object or null type value; any other type string is left as it
        // is.
        if (type != null && "string".equals(type.getAsString())) {
            source.remove("type");
            source.addProperty("type", "String");
        }
        return super.preprocess(json);
    }

    @Override
    protected LMeicamFxParam fromElement(JsonElement json) {
        return deserialize(json);
    }

    protected LMeicamFxParam deserialize(JsonElement json) {
        return GsonProvider.getInstance().getGson().fromJson(json, getBeanClass());
    }
}
