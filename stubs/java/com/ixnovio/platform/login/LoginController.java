package com.ixnovio.platform.login;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.KNPlatformListener;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.resource.KNPlatformResource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Stand-in for the Kick9 login service client: signs a user in on the device (quick login: the
 * device's guest; email: a Kick9 account that SignUpController made on this device), keeps the
 * session in VariableManager and the preferences and reports finishLogin; there is no session to
 * refresh.
 */
public class LoginController {
    /** The preference that keeps an email account's password digest. */
    public static final String EMAIL_ACCOUNT = "email_account_";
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

    /** Logs the email's Kick9 account in (message 13); null then, else the refusal's text. */
    public String login(Activity activity, Handler handler, String email, String password) {
        if (!digest(password).equals(PreferenceUtils.loadString(activity, EMAIL_ACCOUNT + email, null))) {
            return KNPlatformResource.getInstance().getString(activity, "k9_email_login_refused");
        }
        signIn(activity, handler, "kick9", email, 13);
        return null;
    }

    public static String digest(String password) {
        try {
            byte[] sha = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sha, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void signIn(Activity activity, Handler handler, String pid, String puid) {
        signIn(activity, handler, pid, puid, 13);
    }

    /**
     * Signs in the user puid of provider pid: the Kick9 id is pid_puid, the session a new one.
     * The handler gets what: 13 signed in, 7 signed up (a new user).
     */
    public static void signIn(Activity activity, Handler handler, String pid, String puid, int what) {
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
            callback.finishLogin(uid, uid, sid, String.valueOf(what == 7));
        }
        handler.sendEmptyMessage(what);
    }
}
