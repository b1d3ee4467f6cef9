package com.ixnovio.platform.api.session;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.login.VariableManager;

/** Stand-in for the Kick9 session client: the session is valid while a user is signed in with one. */
public class Session {
    public static boolean isValid() {
        return KNPlatform.getInstance().isLogin() && VariableManager.getInstance().getSessionId() != null;
    }
}
