/*
 * Holds one user's id and nickname and turns them into a JSON object.
 */
package com.ixnovio.platform.api.people;

import org.json.JSONException;
import org.json.JSONObject;

/** A platform user: the Kick9 user id and nickname. */
public class User {
    private final String userId;
    private final String nickname;

    public User(String userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }

    /**
     * The keys are lowercase "userid" and "nickname"; a null field leaves its key out.
     */
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", userId);
            json.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
