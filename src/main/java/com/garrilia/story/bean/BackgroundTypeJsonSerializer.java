/*
 * Serializes a BaseBackgroundType for Gson by writing the object's own fields through the shared
 * Gson, for the three known subclasses only.
 */
package com.garrilia.story.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import story.presenter.GsonProvider2;

public final class BackgroundTypeJsonSerializer implements JsonSerializer<BaseBackgroundType> {

    /**
     * The shared Gson is read once, when the serializer is created.
     */
    private Gson gson = GsonProvider2.INSTANCE.getGson();

    public JsonElement serialize(BaseBackgroundType src, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement element = null;
        if (src instanceof ImageType)
            element = gson.toJsonTree(src);
        else if (src instanceof VideoType)
            element = gson.toJsonTree(src);
        else if (src instanceof GradientType)
            element = gson.toJsonTree(src);

        // Stays null when src is null or is not one of the three subclasses, including the plain
        // base class.
        return element;
    }
}
