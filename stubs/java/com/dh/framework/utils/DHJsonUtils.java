// Stand-in for the DH framework's JSON helper (outside code that no registry serves), over gson.
package com.dh.framework.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DHJsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** Returns null when the text is no JSON object. */
    public static JSONObject fromJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
