/*
 * Builds the matching BaseBackgroundType subclass for Gson from a JSON object holding a key and a
 * value. The key picks the class: image reads value as a string, video reads it as an int, and
 * gradient parses the value object into Gradient through the shared Gson from GsonProvider2.
 */
package com.garrilia.story.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import story.presenter.GsonProvider2;

public final class BackgroundTypeJsonDeserializer implements JsonDeserializer<BaseBackgroundType> {
    public BaseBackgroundType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final String key;
        JsonObject jsonObject = null;
        if (json != null) {
            jsonObject = json.getAsJsonObject();
        }
        // A null element gives null; a non-object element makes getAsJsonObject throw before this
        // check.
        if (jsonObject == null) {
            return null;
        }
        JsonObject jsonKey = jsonObject.getAsJsonObject();

        BaseBackgroundType type = null;
        // The key field must be present and a primitive, or this line throws.
        key = jsonKey.get("key").getAsString();
        if (key != null) {
            switch (key) {
                case "image":
                    String asString = jsonObject.get("value").getAsString();
                    type = new ImageType(key, asString);
                    break;
                case "video":
                    int i = jsonObject.get("value").getAsInt();
                    type = new VideoType(key, i);
                    break;
                case "gradient":
                    // The value must be a JSON object here, not a string or number as in the other
                    // two cases.
                    JsonObject gsonObject = jsonObject.get("value").getAsJsonObject();
                    Gradient value = GsonProvider2.INSTANCE.getGson().fromJson(gsonObject, Gradient.class);
                    type = new GradientType(key, value);
                    break;
                // Any other key falls through, and the method returns null.
                default:
                    break;
            }
        }
        return type;
    }
}
