/*
 * Wraps one request's JSON object and reads each field by key on every call, storing nothing else.
 */
package com.ixnovio.platform.api.share;

import org.json.JSONObject;

/** A Facebook app request as Facebook returns it: one JSON object, read through the getters. */
public class FacebookRequestItem {
    private final JSONObject json;

    public FacebookRequestItem(JSONObject json) {
        this.json = json;
    }

    /**
     * Returns the stored object itself, so changes made through it show in the getters.
     */
    public JSONObject getJson() {
        return json;
    }

    public String getId() {
        // optString gives an empty string when the key is absent, so the getters do not throw on a
        // missing field.
        return json.optString("id");
    }

    public String getApplicationName() {
        return json.optString("applicationName");
    }

    public String getApplicationId() {
        return json.optString("applicationId");
    }

    public String getApplicationNameSpace() {
        return json.optString("applicationNameSpace");
    }

    public String getFromId() {
        return json.optString("fromId");
    }

    public String getFromName() {
        return json.optString("fromName");
    }

    public String getToId() {
        return json.optString("toId");
    }

    public String getMessage() {
        return json.optString("message");
    }

    public String getData() {
        return json.optString("data");
    }

    public String getCreatedTime() {
        return json.optString("createdTime");
    }
}
