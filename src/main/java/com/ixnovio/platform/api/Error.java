package com.ixnovio.platform.api;

import org.json.JSONException;
import org.json.JSONObject;

/** An error that a platform API reports to its listener: a code and a message. */
public class Error {
    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
