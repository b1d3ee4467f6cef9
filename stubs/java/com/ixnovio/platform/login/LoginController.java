package com.ixnovio.platform.login;

import android.app.Activity;
import android.os.Handler;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.KNPlatformListener;
import com.ixnovio.platform.helper.PreferenceUtils;

import java.util.UUID;

/** Stand-in for the Kick9 login service client: signs a user in on the device (quick login: the device's guest), keeps the session in VariableManager and the preferences and reports finishLogin; there is no session to refresh. */
public class LoginController {
    private static LoginController instance;

    public static synchronized LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    public void setSessionRequestFailed(boolean failed) {
    }

    public void scheduleSessionUpdate(boolean cancel) {
    }

    public void clear() {
    }

    public void easyLogin(Activity activity, Handler handler, boolean isSso) {
        signIn(activity, handler, "guest", KNPlatform.getInstance().getAndroidId());
    }

    /** Signs in the user puid of provider pid: the Kick9 id is pid_puid, the session a new one. */
    public static void signIn(Activity activity, Handler handler, String pid, String puid) {
        String uid = pid + "_" + puid;
        String sid = UUID.randomUUID().toString();
        PreferenceUtils.saveString(activity, "user_id", uid);
        PreferenceUtils.saveString(activity, "nickname", uid);
        PreferenceUtils.saveString(activity, "pid", pid);
        VariableManager.getInstance().setUserId(uid);
        VariableManager.getInstance().setNickname(uid);
        VariableManager.getInstance().setSessionId(sid);
        KNPlatformListener.PlatformCallback callback = KNPlatformListener.getInstance().getPlatformCallback(KNPlatformListener.TYPE.LOGIN);
        if (callback != null) {
            callback.finishLogin(uid, uid, sid, "false");
        }
        handler.sendEmptyMessage(13);
    }
}
