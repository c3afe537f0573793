package com.ak.base.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json access without checked exceptions.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * The array under the key, or null.
     */
    public static JSONArray getJSONArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    /**
     * The array under the key, or an empty one.
     */
    public static JSONArray optArray(JSONObject object, String key) {
        JSONArray array = getJSONArray(object, key);
        return array == null ? new JSONArray() : array;
    }

    public static JSONObject optObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }
}
