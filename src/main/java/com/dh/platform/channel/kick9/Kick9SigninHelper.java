/*
 * Signs users in against the channel server and reports each outcome to an IDHSDKCallback.
 * Password sign-in, sign-up and guest-binding sign-up first fetch an RSA public key over HTTP,
 * encrypt the password with it and only then send the form. Quick (guest) and history sign-in skip
 * the key step. Replies go through sendSiginInfo or sendLinkInfo, which check for "result" equal
 * to 1, refill the login-result object shared through the platform config, record the login type,
 * may save the account to the local sign-in DB, and then call back. The cookie store captured from
 * the key request is kept in the singleton and passed to the later sign-in and bind-signup
 * requests.
 */
package com.dh.platform.channel.kick9;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHSecurityUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.framework.widget.DHLoadingDialog;
import com.dh.log.DHLogAgent;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.channel.kick9.db.Kick9SigninDBHelper;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.utils.AppInfo;
import com.dh.server.DHUrl;

import java.security.PublicKey;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Only one instance exists, so cookieStore is its only mutable state and is shared by every
 * sign-in flow that runs through it.
 */
public class Kick9SigninHelper {

    private static final Kick9SigninHelper mSigninHelper = new Kick9SigninHelper();

    /**
     * Set by encryptSignin from the key request's client and read by sendSiginInfo and the private
     * guestLinkSignup; it stays null until a key request returns a DefaultHttpClient.
     */
    private CookieStore cookieStore;

    /**
     * Flow codes passed to encryptSignin that pick which request follows once the password is
     * encrypted.
     */
    private static final int TYPE_SIGNIN = 1;
    private static final int TYPE_SIGNUP = 2;
    private static final int TYPE_SIGNUP_LINK = 3;

    private Kick9SigninHelper() {
    }

    public static Kick9SigninHelper getInstance() {
        return mSigninHelper;
    }

    /**
     * Reuses and clears the login result held by the platform config instead of creating a new
     * one, so anything already holding that object sees the new values. For guest logins, account
     * goes to mobileinfo and accountid to guestid, and account/accountid stay cleared.
     */
    private DHPlatformLoginResult initLoginEntity(String accountid, String account, String loginType, String token,
                                                  String sign, String timestamp, String accountview) {
        DHPlatformLoginResult dhsdkResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        dhsdkResult.clear();
        dhsdkResult.token = token;
        dhsdkResult.sign = sign;
        dhsdkResult.timestamp = timestamp;
        dhsdkResult.logintype = loginType;
        dhsdkResult.accountview = accountview;

        // loginType comes from optString in sendSiginInfo, which gives an empty string rather than
        // null for a missing key, so that caller never reaches equals with null.
        if (loginType.equals("LoginType_Quick_Visitor")) {
            dhsdkResult.mobileinfo = account;
            dhsdkResult.guestid = accountid;
        } else {
            dhsdkResult.accountid = accountid;
            dhsdkResult.account = account;
        }
        return dhsdkResult;
    }

    /**
     * Builds the key from the "ModulusKey" and "ExponentKey" fields, both read as radix 16.
     * Returns null when the reply is not JSON or no key can be built, and encryptSignin reports
     * that as "rsa encrypt failed". Missing fields arrive as empty strings through optString.
     */
    @Nullable
    private PublicKey getPublicKey(String result) {
        JSONObject jObj = DHJsonUtils.fromJson(result);
        PublicKey publicKey = null;
        if (jObj != null) {
            String modulusKey = jObj.optString("ModulusKey");
            String exponentKey = jObj.optString("ExponentKey");
            publicKey = DHSecurityUtils.RSAUtils.getPublicKey(modulusKey, 16, exponentKey, 16);
            if (publicKey != null) {
                DHSecurityUtils.RSAUtils.printPublicKeyInfo(publicKey);
            }
        }
        return publicKey;
    }

    /**
     * Encrypts the password bytes with RSA padding and hex-encodes the result. If encryption
     * returns null, the input password is returned unchanged.
     */
    private String getEncryptPwd(String pwd, PublicKey publicKey) {
        String passwordStr = pwd;
        byte[] encrypted = DHSecurityUtils.RSAUtils.encryptDataWithPadding(DHTextUtils.stringToByte(passwordStr), publicKey);
        if (encrypted != null) {
            passwordStr = DHTextUtils.byteToHexString(encrypted);
        }
        return passwordStr;
    }

    /**
     * 通过网络获取公钥信息
     *
     * @param type     ： 1.signin 2.signup 3.linksignup
     */
    private void encryptSignin(Context activity, final int type, final String name,
                               final String pwd, final boolean isSaveSignin, final IDHSDKCallback callback) {
        // The dialog is dismissed on each failure branch below. On success it is handed to the
        // next step, which becomes responsible for dismissing it.
        final DHLoadingDialog dialog = new DHLoadingDialog(activity);
        dialog.showDialog();
        final HttpClient client = DHHttpUtils.get(activity, DHUrl.rsaUrl(activity), null, new DHHttpCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.d(result);
                PublicKey publicKey = getPublicKey(result);
                // Each accepted type ends in one request. A key that cannot be built ends the flow
                // here with code 1,1.
                if (publicKey != null) {
                    String encryPwd = getEncryptPwd(pwd, publicKey);
                    if (type == TYPE_SIGNIN) {
                        doSignin(activity, name, encryPwd, isSaveSignin, callback, dialog);
                    } else if (type == TYPE_SIGNUP) {
                        doSignup(activity, name, encryPwd, isSaveSignin, callback, dialog);
                    } else if (type == TYPE_SIGNUP_LINK) {
                        guestLinkSignup(activity, name, encryPwd, isSaveSignin, callback, dialog);
                    } else {
                        dialog.dismissDialog();
                        if (callback != null) {
                            callback.onDHSDKResult(1, 1, "illegal login type");
                        }
                    }
                } else {
                    dialog.dismissDialog();
                    if (callback != null) {
                        callback.onDHSDKResult(1, 1, "rsa encrypt failed");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                String detail = "errorNo: " + errorNo + ", strMsg: " + strMsg + "Throwable:" + t;
                dialog.dismissDialog();
                if (callback != null) {
                    callback.onDHSDKResult(1, 1, "get rsa n,e failed:" + detail);
                }
            }
        }, 10);
        // The instanceof check also excludes null. Keeping the client's cookie store lets the
        // follow-up request carry cookies from the key request.
        if (client != null && client instanceof DefaultHttpClient) {
            cookieStore = ((DefaultHttpClient) client).getCookieStore();
        }
    }

    /**
     * Reports success (1,0) only when the reply is JSON, its "result" is 1 and its "data" string
     * itself parses as JSON. Every other reply is passed raw to the callback as 1,1. On success
     * paths the dialog is dismissed after the callback; on network failure it is dismissed before.
     */
    private void sendSiginInfo(final Context activity, String url, final ConcurrentHashMap<String, String> params,
                               final int channelId, final boolean isSaveSignin, final IDHSDKCallback callback,
                               final DHLoadingDialog dialog) {
        // A channel id of 0, which Bundle.getInt returns when the key is absent, leaves the stored
        // channel id unchanged.
        if (channelId > 0) {
            AppInfo.setChannelId(activity, channelId);
        }
        DHHttpUtils.get(activity, url, params, new DHHttpCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.d(result);
                JSONObject jobj = DHJsonUtils.fromJson(result);
                if (jobj != null) {
                    if (jobj.optInt("result") == 1) {
                        String data = jobj.optString("data");
                        // Here "data" holds a JSON string, so it is parsed a second time.
                        jobj = DHJsonUtils.fromJson(data);
                        if (jobj != null) {
                            String accountid = jobj.optString("accountid");
                            String account = jobj.optString("account");
                            String loginType = jobj.optString("logintype");
                            String timestamp = jobj.optString("timestamp");
                            String token = jobj.optString("token");
                            String sign = jobj.optString("sign");
                            String accountview = jobj.optString("accountview");
                            // A saved sign-in adds the account to the DB, sets login type 7 and
                            // sets the sign-in flag to true. Otherwise the login type is set to -2
                            // and the flag to false.
                            if (isSaveSignin == true) {
                                Kick9SigninDBHelper.getIntance(activity).add(activity, accountid, account, token,
                                        accountview);
                                AppInfo.setLoginType(activity, 7);
                                setSigninStatus(activity, true);
                            } else {
                                AppInfo.setLoginType(activity, -2);
                                setSigninStatus(activity, false);
                            }
                            // The shared result is filled before the callback, and the callback
                            // receives its JSON serialisation.
                            DHPlatformLoginResult loginResult = initLoginEntity(accountid, account, loginType, token, sign,
                                    timestamp, accountview);
                            if (callback != null) {
                                callback.onDHSDKResult(1, 0,
                                        DHJsonUtils.toJson(loginResult));
                            }
                            // Fires a separate request whose outcome never reaches the callback.
                            // At most it shows a toast.
                            showSecurityHint(activity, accountid, account, token);
                        } else {
                            if (callback != null) {
                                callback.onDHSDKResult(1, 1, result);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onDHSDKResult(1, 1, result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onDHSDKResult(1, 1, result);
                    }
                }
                // Runs after whichever branch above called back, so the dialog closes on every
                // success-path reply.
                dialog.dismissDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                String detail = "errorNo: " + errorNo + ", strMsg: " + strMsg + "Throwable:" + t;
                // Shows a connection-failure hint before the dialog is dismissed and the callback
                // gets the error detail.
                DHUIHelper.showConnectionFailed(activity, strMsg);
                dialog.dismissDialog();
                if (callback != null) {
                    callback.onDHSDKResult(1, 1, "login check failed:" + detail);
                }
            }
        }, cookieStore);

    }

    /**
     * Logs the login event, then starts the key fetch. The sign-in outcome is delivered only
     * through callback.
     */
    public void signin(final Context activity, final String name, final String pwd, boolean isSaveSignin,
                       final IDHSDKCallback callback) {
        DHLogAgent.getInstance().onEvent(activity, "Event_Login", "LoginType_Common");
        encryptSignin(activity, TYPE_SIGNIN, name, pwd, isSaveSignin, callback);

    }

    /**
     * Sends the encrypted password as "userpwd" with a fixed "opname" and an empty "referrer_url".
     * Missing "dh_appId" or "kick9_channelId" values read as 0 from the bundle.
     */
    private void doSignin(final Context activity, String accountStr, String passwordStr, boolean isSaveSignin,
                          final IDHSDKCallback callback, DHLoadingDialog dialog) {
        Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;
        int appId = bundle.getInt("dh_appId");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("type", "checklogin");
        params.put("username", accountStr);
        params.put("userpwd", passwordStr);
        params.put("appid", appId + "");
        params.put("referrer_url", "");
        params.put("opname", "k9");
        int channelId = bundle.getInt("kick9_channelId");
        sendSiginInfo(activity, DHUrl.signinUrl(activity), params, channelId, isSaveSignin, callback, dialog);
    }

    /**
     * 注册
     */
    public void signup(final Activity activity, final String name, final String pwd,
                       final IDHSDKCallback callback) {
        // Sign-up always passes isSaveSignin true, so a new account is saved to the DB and the
        // sign-in flag is set.
        DHLogAgent.getInstance().onEvent(activity, "Event_Login", "LoginType_Reg");
        encryptSignin(activity, TYPE_SIGNUP, name, pwd, true, callback);
    }

    /**
     * The encrypted password is sent twice, as both password and confirmation, so the server's
     * match check always passes. "dh_regCode" defaults to an empty invite code, and the device MD5
     * identifies the device.
     */
    private void doSignup(final Context activity, String accountStr, String passwordStr, boolean isSaveSignin,
                          final IDHSDKCallback callback, DHLoadingDialog dialog) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "regaccount");
        params.put("accountName", accountStr);
        params.put("accountPwd", passwordStr);
        params.put("accountPwdcheck", passwordStr);
        Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;
        int appId = bundle.getInt("dh_appId");
        String regCode = bundle.getString("dh_regCode", "");
        params.put("appid", appId + "");
        params.put("inviteCode", regCode + "");
        params.put("mobileInfo", DHDeviceUtils.getDeviceMD5(activity));
        int channelId = bundle.getInt("kick9_channelId");
        sendSiginInfo(activity, DHUrl.signupUrl(activity), params, channelId, isSaveSignin, callback, dialog);
    }

    /**
     * 快速登陆
     */
    public void quickSignin(Context activity, final IDHSDKCallback callback) {
        // Skips the key fetch because no password is sent: the guest is identified by the device
        // hash alone. It uses the guest channel id and passes isSaveSignin false, so the login
        // type becomes -2 and the flag false.
        DHLogAgent.getInstance().onEvent(activity, "Event_Login", "LoginType_Quick_Visitor");
        DHLoadingDialog dialog = new DHLoadingDialog(activity);
        dialog.showDialog();
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "mobileuserlogin");
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(activity));
        Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;
        int appId = bundle.getInt("dh_appId");
        params.put("appid", appId + "");
        int channelId = bundle.getInt("dh_guestChannelId");
        sendSiginInfo(activity, DHUrl.quickSigninUrl(activity), params, channelId, false, callback, dialog);
    }

    /**
     * 历史记录中的账号直接登陆
     */
    public void historySignin(final Context activity, final String uid, final String uname, final String token,
                              final IDHSDKCallback callback) {
        // Re-checks a stored uid/token pair instead of a password. It passes isSaveSignin true, so
        // the account is saved again with the fresh token and the flag is set.
        DHLogAgent.getInstance().onEvent(activity, "Event_Login", "LoginType_Quick_History");
        DHLoadingDialog dialog = new DHLoadingDialog(activity);
        dialog.showDialog();
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "checktoken");
        Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;
        int appId = bundle.getInt("dh_appId");
        params.put("appid", appId + "");
        params.put("userid", uid);
        params.put("token", token);
        params.put("username", uname);
        int channelId = bundle.getInt("kick9_channelId");
        sendSiginInfo(activity, DHUrl.historySigninUrl(activity), params, channelId, true, callback, dialog);
    }

    /**
     * 登陆安全提示
     */
    public void showSecurityHint(final Context activity, String uid, String uname, String token) {
        // Posts without a callback or dialog. Only a reply with "result" 1 shows the security
        // toast, and failures are ignored.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "viewsdksafe");
        Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;
        int appId = bundle.getInt("dh_appId");
        params.put("appid", appId + "");
        params.put("userid", uid);
        params.put("token", token);
        params.put("username", uname);
        DHHttpUtils.post(activity, DHUrl.securityHintUrl(activity), params, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.d(result);
                JSONObject jobj = DHJsonUtils.fromJson(result);
                if (jobj != null) {
                    if (jobj.optInt("result") == 1) {
                        DHUIHelper.ShowToast(activity, DHResourceUtils
                                .getString("dh_err_signin_security_hint", activity));
                    }
                }
            }
        });
    }

    /**
     * 游客账号绑定
     */
    public void guestLinkSignin(Activity activity, String accountStr, String passwordStr,
                                IDHSDKCallback callback) {
        // Binds the current guest to an existing account. The guest id is read from the shared
        // login result, so that result must already hold a guest login, for example from
        // quickSignin.
        Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;
        DHPlatformLoginResult result = DHPlatform.getInstance().getSDKCfg().getLoginResult();

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "mobileuserbind");
        params.put("appid", bundle.getInt("dh_appId") + "");
        params.put("gameid", result.guestid);
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(activity));
        params.put("accountid", accountStr);
        // This flow hashes the password with MD5 instead of RSA, shows no loading dialog and posts
        // to the quick sign-in URL.
        params.put("pwd", DHSecurityUtils.getMd5(passwordStr));

        params.put("mainChannel", bundle.getInt("dh_mainchannel") + "");
        params.put("secondChannel", bundle.getInt("dh_secochannel") + "");
        // A null cookie store is passed, so this bind does not reuse the key-request cookies.
        sendLinkInfo(activity, DHUrl.quickSigninUrl(activity), params, callback, null);
    }

    /**
     * Every outcome is reported with code 23. Unlike sendSiginInfo, "data" is read as a nested
     * JSON object rather than a string. Success saves the account to the DB and sets login type 7
     * but leaves the sign-in flag unchanged.
     */
    private void sendLinkInfo(final Context activity, String url, final ConcurrentHashMap<String, String> params,
                              final IDHSDKCallback callback, CookieStore cookieStore) {
        DHHttpUtils.post(activity, url, params, new DHHttpCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                JSONObject jObj = DHJsonUtils.fromJson(result);
                if (jObj != null) {
                    if (jObj.optInt("result") == 1) {

                        JSONObject data = jObj.optJSONObject("data");
                        if (data == null) {
                            if (callback != null) {
                                callback.onDHSDKResult(23, 1, result);
                            }
                        } else {
                            String id = data.optString("id");// 游客id
                            String mobileinfo = data.optString("mobileinfo");
                            String accountid = data.optString("accountid");
                            String account = data.optString("account");
                            String token = data.optString("token");
                            String timestamp = data.optString("timestamp");
                            String sign = data.optString("sign");
                            String loginType = data.optString("logintype");
                            String accountview = data.optString("accountview");

                            // Fills the same shared login result that initLoginEntity uses, but
                            // with guest and account fields set together.
                            DHPlatformLoginResult loginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
                            loginResult.clear();
                            loginResult.logintype = loginType;
                            loginResult.token = token;
                            loginResult.account = account;
                            // accountid is taken from the guest "id" field, and the same id is
                            // saved to the DB.
                            loginResult.accountid = id;
                            loginResult.mobileinfo = mobileinfo;
                            loginResult.timestamp = timestamp;
                            loginResult.sign = sign;
                            loginResult.accountview = accountview;

                            Kick9SigninDBHelper.getIntance(activity).add(activity, id, account, token, accountview);
                            AppInfo.setLoginType(activity, 7);

                            if (callback != null) {
                                callback.onDHSDKResult(23, 0,
                                        DHJsonUtils.toJson(loginResult));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onDHSDKResult(23, 1, result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onDHSDKResult(23, 1, result);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Shows the connection hint, then reports the failure message with code 23.
                DHUIHelper.showConnectionFailed(activity, strMsg);

                if (callback != null) {
                    callback.onDHSDKResult(23, 1, strMsg);
                }
            }
        }, cookieStore);
    }

    /**
     * 注册(游客绑定)
     */
    public void guestLinkSignup(final Activity activity, String accountStr, String passwordStr, IDHSDKCallback callback) {
        // Takes the 4-argument public path through the key fetch. encryptSignin then calls the
        // 6-argument private overload with the encrypted password.
        encryptSignin(activity, TYPE_SIGNUP_LINK, accountStr, passwordStr, true, callback);
    }

    private void guestLinkSignup(final Context activity, String name, String pwd, boolean isSaveSignin,
                                 final IDHSDKCallback callback, DHLoadingDialog dialog) {
        // The dialog is closed before the bind request is sent, so none shows while it runs.
        dialog.dismissDialog();
        Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "regaccountbind");
        params.put("appid", bundle.getInt("dh_appId") + "");
        params.put("inviteCode", bundle.getString("dh_regCode", ""));
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(activity));
        params.put("accountName", name);
        // The RSA-encrypted password is sent as both password and confirmation.
        params.put("accountPwd", pwd);
        params.put("accountPwdcheck", pwd);
        params.put("mainChannel", bundle.getInt("dh_mainchannel") + "");
        params.put("secondChannel", bundle.getInt("dh_secochannel") + "");
        // Passes the cookie store captured by the key request, so the bind shares that request's
        // cookies.
        sendLinkInfo(activity, DHUrl.signupUrl(activity), params, callback, cookieStore);
    }

    /**
     * The flag is written by sendSiginInfo after each sign-in reply that succeeds.
     */
    public void setSigninStatus(Context context, boolean isSignin) {
        DHSPUtils.getInstance(context).setBool("kick9_signin", isSignin);
    }

    /**
     * Returns false when the flag has never been written.
     */
    public boolean getSiginStatus(Context context) {
        return DHSPUtils.getInstance(context).getBool("kick9_signin", false);
    }
}
