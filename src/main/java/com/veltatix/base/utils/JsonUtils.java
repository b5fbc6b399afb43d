package com.veltatix.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Json reading through Gson; null for text that is not valid json of the type.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
