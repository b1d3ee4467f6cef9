package com.ixnovio.platform.api.people;

import android.util.Log;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.api.Error;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.login.VariableManager;

import java.util.HashMap;

/**
 * Stand-in for the Kick9 people service client: it knows the signed-in user only; the game info
 * submitted for that user is logged under the tag "People".
 */
public class People {
    public interface GetPeopleListener {
        void onComplete(User user);

        void onError(Error error);
    }

    public static void getCurrentUser(GetPeopleListener listener) {
        getUser(VariableManager.getInstance().getUserId(), listener);
    }

    public static void getUser(String userId, GetPeopleListener listener) {
        if (!KNPlatform.getInstance().isLogin()) {
            listener.onError(new Error(401, "not logged in"));
        } else if (!userId.equals(VariableManager.getInstance().getUserId())) {
            listener.onError(new Error(404, "user not found: " + userId));
        } else {
            listener.onComplete(new User(userId, PreferenceUtils.loadString(KNPlatform.getInstance().getRootActivity(), "nickname", userId)));
        }
    }

    public static void submitExtras(HashMap<String, String> extras) {
        Log.i("People", "submitExtras " + VariableManager.getInstance().getUserId() + " " + extras);
    }
}
