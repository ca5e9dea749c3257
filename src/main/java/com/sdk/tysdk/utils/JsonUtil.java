/*
 * Wraps one shared Gson instance for bean mapping and uses JsonParser to look up a single
 * top-level key, turning every failure into null or "" instead of an exception.
 */
package com.sdk.tysdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * JSON mapping through Gson (which also fills non-static inner classes).
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    /** The bean, or null when json is null or cannot be mapped to c. */
    public static <T> T parseJsonToBean(String json, Class<T> c) {
        try {
            return json == null ? null : GSON.fromJson(json, c);
        } catch (Exception e) {
            return null;
        }
    }

    public static String parseBeanToJson(Object o) {
        return GSON.toJson(o);
    }

    /** The key's value as text (objects and arrays as JSON), "" when absent, null or bad json. */
    public static String getFieldValue(String json, String key) {
        try {
            JsonElement v = JsonParser.parseString(json).getAsJsonObject().get(key);
            if (v == null || v.isJsonNull()) {
                return "";
            }
            // Examples: 5 gives "5", "x" gives x without quotes, {"a":1} gives its JSON text; a
            // top level that is not an object falls into "".
            return v.isJsonPrimitive() ? v.getAsString() : v.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
