package com.ixnovio.platform.api.share;

import com.ixnovio.platform.api.Error;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Kick9 id lookup of Facebook users: a Facebook user's Kick9 id is the one the
 * login stand-in gives them ("facebook_" and the Facebook id); answers a JSON array of
 * {"facebookid", "kick9id"}.
 */
public class FaceBookID2Kick9ID {
    public static void getK9IdsFromFacebookIds(ArrayList<String> ids, Share.FindKick9IDsFromFaceBookIDsListener listener) {
        if (ids == null || ids.isEmpty()) {
            listener.onError(new Error(400, "no facebook ids"));
            return;
        }
        JSONArray result = new JSONArray();
        try {
            for (String id : ids) {
                result.put(new JSONObject().put("facebookid", id).put("kick9id", Share.FACEBOOK + id));
            }
        } catch (JSONException e) {
            listener.onError(new Error(500, e.getMessage()));
            return;
        }
        listener.onComplete(result.toString());
    }
}
