/*
 * Adds a login, link and payment layer over a single channel implementation, chosen at init from
 * the configured mode: mode 0 uses the "dh" union and mode 1 uses "dianhun". A static singleton
 * keeps the selected union, the current login result, a persisted device id and a logout flag, and
 * every public call reads or changes that state. Login first tries a saved session, then guest
 * sign-in on the server, and if needed a registration or sign-in dialog. Third-party logins are
 * checked or bound on the server before a result goes back. Init must run before the other calls,
 * and onDestroy clears the state again.
 */
package com.dh.platform.channel.dhunion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHSecurityUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.channel.dhunion.entity.GuestLoginData;
import com.dh.platform.channel.dhunion.entity.LinkedInfo;
import com.dh.platform.channel.dhunion.entity.LoginData;
import com.dh.platform.channel.dhunion.ui.DHSigninUnionDialog;
import com.dh.platform.channel.dhunion.ui.RegistrationDialog;
import com.dh.platform.channel.dianhun.DHPlatform2dianhun;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.AppInfo;
import com.dh.server.DHUrl;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DHPlatform2dhunion extends IDHPlatformUnion {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static DHPlatform2dhunion mDHPlatform2dhunion = new DHPlatform2dhunion();

    // 保存用户登录后的信息
    private static DHPlatformLoginResult mLoginResult;
    /**
     * Set only by init from the mode and cleared by onDestroy; while it is null, most delegating
     * calls report failure or do nothing.
     */
    private static IDHPlatformUnion mUnion;

    private Activity mActivity;
    private IDHSDKCallback mDhsdkCallback;
    /**
     * Hashed device identifier sent as mobileinfo in guest sign-in and link requests; persisted
     * under KEY_UID so later launches reuse it.
     */
    private static String mDeviceId = "";
    private static final String KEY_UID = "dh_uid";
    private static final int OVERSEA = 0;
    private static final int DOMESTIC = 1;
    /**
     * Stays -1 until init reads the config; any value other than OVERSEA or DOMESTIC leaves the
     * mode-dependent switches with nothing to do.
     */
    private static int mMode = -1;
    /**
     * Set by logout so the next login() shows the sign-in dialog instead of trying guest login;
     * reset by init and onDestroy.
     */
    private static boolean isLogout = false;

    private DHPlatform2dhunion() {
    }

    public static DHPlatform2dhunion getInstance() {
        return mDHPlatform2dhunion;
    }

    @Override
    public String sdkVersion() {
        return "1.0";
    }

    @Override
    public void init(final Activity activity, final IDHSDKCallback dhsdkCallback) {
        // Keeps the activity and callback in fields because the deferred fastLogin below reads the
        // fields, not these parameters.
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;

        // Clears any previous session state so a repeated init starts from an empty login.
        mLoginResult = null;

        isLogout = false;

        // Bundle.getInt returns 0 for a missing key, so a config without "dh_mode" selects
        // OVERSEA.
        mMode = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_mode");

        switch (mMode) {
            case OVERSEA:
                mUnion = AppInfo.getPlatformUnion("dh");
                break;

            case DOMESTIC:
                mUnion = AppInfo.getPlatformUnion("dianhun");
                break;

            default:
                mUnion = null;
                break;

        }

        // An unknown mode leaves mUnion null, and init then reports failure with request 0 without
        // touching the device id.
        if (mUnion != null) {
            // Reuses the stored id when one exists; only on first run is the device MD5 computed
            // and saved, so the id stays stable across launches.
            String uid = DHSPUtils.getInstance(activity).getString(KEY_UID, "");
            if (!DHTextUtils.isEmpty(uid)) {
                mDeviceId = uid;
            } else {
                mDeviceId = DHDeviceUtils.getDeviceMD5(activity);
                DHSPUtils.getInstance(activity).setString(KEY_UID, mDeviceId);
            }

            // When the underlying union finishes init, its result is forwarded first and then
            // fastLogin starts, whatever the result code was. It uses the mActivity and
            // mDhsdkCallback fields, so if a later call replaced them before this fires, the newer
            // ones are used.
            mUnion.init(activity, new IDHSDKCallback() {
                @Override
                public void onDHSDKResult(int request, int resultCode, String data) {

                    dhsdkCallback.onDHSDKResult(request, resultCode, data);

                    fastLogin(mActivity, mDhsdkCallback);
                }
            });

            // The float is hidden right after init starts; it is shown again only after a
            // successful sign-in through the cross dialog.
            mUnion.hideFloat(activity);

        } else {
            dhsdkCallback.onDHSDKResult(0, 1, "init fail");
        }

    }

    /**
     * Builds the device id from the advertising id, then logs in. The lookup runs in
     * doInBackground because AdvertisingIdClient.getAdvertisingIdInfo must not be called on the
     * main thread, and the result is handled on the UI thread in onPostExecute.
     */
    private void overseaGuestLogin(final Activity activity, final IDHSDKCallback callback) {

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                String advertId = "";
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    if (idInfo != null) {
                        advertId = idInfo.getId();
                    }
                } catch (Exception e) {

                    // Any failure of the lookup, such as missing Play services, is logged and
                    // leaves advertId empty, which selects the fallback below.
                    new DHException(e).log();
                }

                Log.d("google uid: " + advertId);

                return advertId;
            }

            @Override
            protected void onPostExecute(String advertId) {
                // With no advertising id the device UID is used unchanged; otherwise the MD5 of
                // the advertising id becomes the device id, and in both cases it is saved under
                // KEY_UID before fastLogin.
                if (DHTextUtils.isEmpty(advertId)) {
                    mDeviceId = DHDeviceUtils.getDeivceUID(activity);
                } else {
                    mDeviceId = DHSecurityUtils.getMd5(advertId);
                }

                Log.d("md5 deviceId: " + mDeviceId);

                DHSPUtils.getInstance(activity).setString(KEY_UID, mDeviceId);

                fastLogin(activity, callback);
            }

        };
        task.execute();

    }

    /**
     * Reports a saved session if one exists, otherwise falls back to guest sign-in; both paths
     * report with request 1.
     */
    private void fastLogin(Activity activity, IDHSDKCallback callback) {
        final String json = AppInfo.getLoginInfo(activity);
        DHPlatformLoginResult saved = DHJsonUtils.fromJson(json, DHPlatformLoginResult.class);
        // The login object from the SDK config is cleared and then refilled field by field from
        // the saved copy, so no field from an older session survives.
        if(saved != null){
            mLoginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
            mLoginResult.clear();
            mLoginResult.account = saved.account;
            mLoginResult.accountid = saved.accountid;
            mLoginResult.token = saved.token;
            mLoginResult.accountview = saved.accountview;
            mLoginResult.guestid = saved.guestid;
            mLoginResult.mobileinfo = saved.mobileinfo;
            mLoginResult.logintype = saved.logintype;
            mLoginResult.sign = saved.sign;
            mLoginResult.timestamp = saved.timestamp;
            mLoginResult.memo = saved.memo;
            mLoginResult.bindChannel = saved.bindChannel;
            // The raw saved JSON is passed to the callback as it was stored, not a new
            // serialization of mLoginResult.
            callback.onDHSDKResult(1, 0, json);
        }else{
            guestLogin(activity,callback);
        }
    }

    /**
     * Picks the guest endpoint and request format by mode; for any other mode nothing is sent and
     * the callback is never called.
     */
    private void guestLogin(Activity activity, IDHSDKCallback callback) {

        switch (mMode) {
            case OVERSEA:
                overseaGuestSignin(activity, DHUrl.quickSigninUrl(activity), callback);
                break;
            case DOMESTIC:
                domesticGuestSignin(activity, DHUrl.domesticGuestLoginUrl(activity), callback);
                break;

            default:

                break;
        }

    }

    /**
     * Sends the device id plus app id and both channel numbers from the config; a network failure
     * shows a connection message and reports request 1 with resultCode 1.
     */
    private void overseaGuestSignin(final Activity activity, String url, final IDHSDKCallback callback) {
        Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "mobileuserlogin");
        params.put("mobileinfo", mDeviceId);
        params.put("appid", "" + bundle.getInt("dh_appId"));
        params.put("mainChannel", "" + bundle.getInt("dh_mainchannel"));
        params.put("secondChannel", "" + bundle.getInt("dh_secochannel"));
        DHHttpUtils.post(activity, url, params, new DHHttpCallBack<String>(activity) {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                parseGuestSigninData(activity, t, callback);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                DHUIHelper.showConnectionFailed(activity, strMsg);

                callback.onDHSDKResult(1, 1, strMsg);
            }
        });

    }

    /**
     * Sends only the device id, the app id as ProductID and the action; both guest paths feed the
     * same response parser.
     */
    private void domesticGuestSignin(final Activity activity, String url, final IDHSDKCallback callback) {

        Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>(3);
        params.put("mobileinfo", mDeviceId);
        params.put("ProductID", "" + bundle.getInt("dh_appId"));
        params.put("action", "mobileuserlogin");

        DHHttpUtils.post(activity, url, params, new DHHttpCallBack<String>(activity) {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                parseGuestSigninData(activity, t, callback);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                DHUIHelper.showConnectionFailed(activity, strMsg);

                callback.onDHSDKResult(1, 1, strMsg);
            }
        });

    }

    /**
     * Turns the guest sign-in response into a callback result. Result 1 stores and reports the
     * session, 5 fails quietly with the raw text so login() can parse it again, and 20 opens the
     * registration dialog. Anything else, an unparsable body or a null data part shows a toast and
     * fails with the raw text.
     */
    private void parseGuestSigninData(final Activity activity, String t, final IDHSDKCallback callback) {
        GuestLoginData logindata = DHJsonUtils.fromJson(t, GuestLoginData.class);
        if (logindata != null && logindata.data != null) {
            switch (logindata.result) {
                case 1: // 用户老账户，登陆
                    updateGuestLoginResult(activity, logindata);

                    callback.onDHSDKResult(1, 0, DHJsonUtils.toJson(mLoginResult));
                    break;

                // No toast here: login() checks for result 5 in the failure data and shows the
                // sign-in dialog with the linked channels.
                case 5:
                    callback.onDHSDKResult(1, 1, t);

                    break;

                case 20:
                    registerAndLogin(activity, callback, t, logindata);

                    break;

                default:

                    DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_signin_fail", activity));

                    callback.onDHSDKResult(1, 1, t);

                    break;

            }

        } else {
            DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_signin_fail", activity));

            callback.onDHSDKResult(1, 1, t);

        }
    }

    /**
     * Marks the session as a quick-visitor login with an empty guest id, turns numeric fields into
     * strings (id 42 becomes accountid "42"), stores bindChannel as JSON, and saves the whole
     * object so the next fastLogin can use it.
     */
    private void updateGuestLoginResult(Activity activity, GuestLoginData logindata) {
        LoginData data = logindata.data;
        mLoginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        mLoginResult.clear();
        mLoginResult.token = data.token;
        mLoginResult.logintype = "LoginType_Quick_Visitor";
        mLoginResult.guestid = "";
        mLoginResult.mobileinfo = data.mobileinfo;
        mLoginResult.account = data.account;
        mLoginResult.accountid = "" + data.id;
        mLoginResult.timestamp = ""+data.timestamp;
        mLoginResult.sign = data.sign;
        mLoginResult.accountview = data.accountview;
        mLoginResult.bindChannel = DHJsonUtils.toJson(logindata.bindChannel);

        AppInfo.saveLoginInfo(activity, DHJsonUtils.toJson(mLoginResult));
    }

    /**
     * Used for result 20: the session is stored and reported only after the registration dialog
     * reports success with request 1.
     */
    private void registerAndLogin(final Activity activity, final IDHSDKCallback callback, final String serverData, final GuestLoginData logindata) {
        checkRegistrationOrSwitch(activity, "" + logindata.data.id, new IDHSDKCallback() {

            @Override
            public void onDHSDKResult(int request, int resultCode, String data) {
                if (request == 1) {
                    if (resultCode == 0) {
                        updateGuestLoginResult(activity, logindata);

                        callback.onDHSDKResult(1, 0, DHJsonUtils.toJson(mLoginResult));

                    } else {

                        // The registration dialog reports the exact text "switch login" when the
                        // player chooses another account. Logging out sets isLogout, so the next
                        // login() shows the sign-in dialog instead of guest login; the logout
                        // result goes to the caller's callback. Callbacks with a request other
                        // than 1 are ignored.
                        if ("switch login".equals(data)) {
                            // The logout result goes to mDhsdkCallback, and this login's own
                            // callback is not called on this path.
                            logout(activity, mDhsdkCallback);
                        } else {
                            DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_signin_fail", activity));

                            callback.onDHSDKResult(1, 1, serverData);

                        }
                    }
                }
            }
        });

    }

    /**
     * Shows the plain registration dialog; unlike checkRegistrationOrSwitch it is not built with
     * the switch option, so no switch choice is offered.
     */
    private void checkRegistration(Activity activity, String accountid, IDHSDKCallback callback) {
        RegistrationDialog dialog = RegistrationDialog.newInstance(accountid);
        dialog.setCallback(callback);
        dialog.showDialog(activity);

    }

    /**
     * The true flag builds the variant that can also report "switch login".
     */
    private void checkRegistrationOrSwitch(final Activity activity, final String accountid, final IDHSDKCallback callback) {
        RegistrationDialog dialog = RegistrationDialog.newInstance(accountid, true);
        dialog.setCallback(callback);
        dialog.showDialog(activity);

    }

    @Override
    public void login(final Activity activity, final IDHSDKCallback callback) {
        mActivity = activity;
        mDhsdkCallback = callback;

        // After a logout, guest login is skipped and the sign-in dialog opens with no linked
        // accounts.
        if(isLogout){
            showSigninCrossDialog(mActivity, null, mDhsdkCallback);
        }else{
            guestLogin(mActivity, new IDHSDKCallback() {
                @Override
                public void onDHSDKResult(int request, int resultCode, String data) {
                    // Results with a request other than 1 are dropped by this wrapper.
                    if (request == 1) {
                        if (resultCode == 0) {

                            mDhsdkCallback.onDHSDKResult(request, resultCode, data);

                        } else {

                            // Failure data is the raw server text on server-side failures, so only
                            // a parsable body with result 5 opens the dialog; network error
                            // messages do not parse and are forwarded unchanged.
                            GuestLoginData logindata = DHJsonUtils.fromJson(data, GuestLoginData.class);
                            if (logindata != null && logindata.result == 5) {
                                showSigninCrossDialog(mActivity, logindata.bindChannel, mDhsdkCallback);
                            } else {
                                mDhsdkCallback.onDHSDKResult(request, resultCode, data);
                            }

                        }
                    }

                }
            });
        }

    }

    @Override
    public void login(final Activity activity, String channelName, IDHSDKCallback callback) {
        mActivity = activity;
        mDhsdkCallback = callback;

        final IDHPlatformUnion unionImpl = AppInfo.getPlatformUnion(channelName);

        if (unionImpl != null && mUnion != null) {
            switch (mMode) {
                case OVERSEA:
                    // mUnion is given the chosen implementation before the third-party login runs.
                    mUnion.updateUnion(unionImpl);

                    loginSso(activity, callback, unionImpl);

                    break;
                case DOMESTIC:
                    // In DOMESTIC mode the "dianhun" channel logs in directly, with no updateUnion
                    // call and no server login check afterwards.
                    if ("dianhun".equals(channelName)) {
                        unionImplLogin(unionImpl, mActivity, mDhsdkCallback);
                    } else {
                        mUnion.updateUnion(unionImpl);

                        loginSso(activity, callback, unionImpl);

                    }

                    break;

                default:

                    break;
            }

        } else {
            callback.onDHSDKResult(1, 1, "fail to init platform");
        }

    }

    /**
     * Runs the third-party login, then checks it with the server; any non-success from the channel
     * becomes request 1, resultCode 1 with the channel's data.
     */
    private void loginSso(final Activity activity, final IDHSDKCallback callback, IDHPlatformUnion unionImpl) {
        unionImplLogin(unionImpl, activity, new IDHSDKCallback() {
            @Override
            public void onDHSDKResult(int request, int resultCode, String data) {
                // the result data may carry login tokens, so it is not logged
                Log.d("request:" + request + ", resultCode:" + resultCode);

                if (request == 1 && resultCode == 0) {
                    doLoginCheck(activity, callback);

                } else {
                    callback.onDHSDKResult(1, 1, data);

                }

            }

        });

    }

    /**
     * Asks the SDK config to check the login for this app's channel id with an empty extra
     * argument. A successful check becomes the current session.
     */
    private void doLoginCheck(final Activity activity, final IDHSDKCallback callback) {
        int channelId = AppInfo.getChannelId(activity);

        DHPlatform.getInstance().getSDKCfg().checkLogin(activity, channelId, "", new LoginCallback() {

            @Override
            public void onResult(DHPlatformLoginResult dhsdkResult) {
                mLoginResult = dhsdkResult;
                callback.onDHSDKResult(1, 0, DHJsonUtils.toJson(dhsdkResult));
            }

            @Override
            public void onFailed(int errorNo, final String strMsg) {

                // A failure body that parses as JSON with result 20 leads to registration; any
                // other failure, including one that is not JSON, is passed on as text.
                final JSONObject jobj = DHJsonUtils.fromJson(strMsg);
                if (jobj != null && jobj.optInt("result") == 20) {
                    registerAndLogin(activity, callback, strMsg, jobj);

                } else {
                    callback.onDHSDKResult(1, 1, strMsg);

                }

            }

        });

    }

    /**
     * Result-20 registration for the server login check. The dialog gets the uid from the failure
     * JSON, and on success the session is rebuilt from that same JSON.
     */
    private void registerAndLogin(final Activity activity, final IDHSDKCallback callback, final String strMsg, final JSONObject jobj) {
        checkRegistration(activity, "" + jobj.optInt("uid"), new IDHSDKCallback() {

            @Override
            public void onDHSDKResult(int request, int resultCode, String data) {
                if (request == 1) {
                    if (resultCode == 0) {
                        mLoginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
                        mLoginResult.clear();
                        mLoginResult.token = jobj.optString("token");
                        mLoginResult.sign = jobj.optString("sign", "");
                        mLoginResult.memo = jobj.optString("memo", "");
                        String loginType = jobj.optString("logintype", "");
                        mLoginResult.logintype = loginType;

                        String accountid = jobj.optString("uid", "");
                        String account = jobj.optString("uname", "");

                        // A quick-visitor login keeps uname as mobileinfo and uid as guestid; any
                        // other type maps them to account and accountid. For example, uid 7 and
                        // uname "abc" as a visitor give guestid "7" with accountid left unset by
                        // the clear.
                        if (loginType.equals("LoginType_Quick_Visitor")) {
                            mLoginResult.mobileinfo = account;
                            mLoginResult.guestid = accountid;
                        } else {
                            mLoginResult.accountid = accountid;
                            mLoginResult.account = account;
                        }

                        callback.onDHSDKResult(1, 0, DHJsonUtils.toJson(mLoginResult));
                    } else {
                        DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_signin_fail", activity));
                        callback.onDHSDKResult(1, 1, strMsg);

                    }

                }
            }
        });

    }

    /**
     * Shows the cross sign-in dialog with mode-dependent login types and an extra tag. For OVERSEA
     * both are fixed in this method; for DOMESTIC the login types come from the dianhun singleton.
     * For any other mode logintype stays null and request 1 fails at once.
     */
    private void showSigninCrossDialog(final Activity activity, LinkedInfo[] infos, final IDHSDKCallback callback) {
        String[] logintype = null;
        String extra = "";
        switch (mMode) {
            case OVERSEA:
                logintype = new String[]{"google", "facebook"};
                extra = "esoul";
                break;
            case DOMESTIC:
                logintype = DHPlatform2dianhun.getInstance().logintype;
                extra = "dianhun";

                break;
            default:

                break;
        }

        if (logintype != null) {
            DHSigninUnionDialog dialog = DHSigninUnionDialog.newInstance(logintype, extra);
            dialog.setDHSDKCallback(1, new IDHSDKCallback() {

                @Override
                public void onDHSDKResult(int request, int resultCode, String data) {
                    // Only a successful request-1 result updates the session and shows the float;
                    // every result, success or not, is still forwarded when a callback was given.
                    if(request == 1 && resultCode == 0){
                        // A successful sign-in saves the returned data as the login info, so the
                        // next fastLogin can reuse it without a server call, and keeps it for link.
                        AppInfo.saveLoginInfo(activity, data);
                        mLoginResult = DHJsonUtils.fromJson(data, DHPlatformLoginResult.class);
                        if(mUnion != null){
                            mUnion.showFloat(activity);
                        }
                    }
                    if (callback != null) {
                        callback.onDHSDKResult(request, resultCode, data);
                    }

                }
            });
            // Linked accounts come from a result-5 guest response and are null when opened after a
            // logout.
            dialog.setLinkedAccount(infos);
            dialog.showDialog(activity, "dhunion_cross_dialog");

        } else {
            callback.onDHSDKResult(1, 1, "no logintype defined");
        }

    }

    @Override
    public void link(final Activity activity, String channelName, final IDHSDKCallback callback) {
        mActivity = activity;
        mDhsdkCallback = callback;

        IDHPlatformUnion unionImpl = AppInfo.getPlatformUnion(channelName);

        if (unionImpl != null && mUnion != null) {
            // Without a prior login there is no account id or token to send, so link stops here
            // with "login null".
            if(mLoginResult == null){
                callback.onDHSDKResult(23, 1, "login null");
                return;
            }

            switch (mMode) {
                case OVERSEA:

                    mUnion.updateUnion(unionImpl);

                    // In OVERSEA mode the "esoul" channel delegates linking to that channel's own
                    // implementation; other channels log in first and then call the bind endpoint.
                    if ("esoul".equals(channelName)) {
                        guestLinkEsoul(activity, unionImpl, callback);
                    } else {

                        loginLinkSso(activity, callback, unionImpl);

                    }
                    break;
                case DOMESTIC:

                    if ("dianhun".equals(channelName)) {
                        guestLinkDianhun(activity, callback);
                    } else {
                        mUnion.updateUnion(unionImpl);

                        loginLinkSso(activity, callback, unionImpl);

                    }

                    break;

                default:

                    break;
            }

        } else {
            callback.onDHSDKResult(23, 1, "fail to init platform");
        }

    }

    /**
     * Hands linking to the chosen implementation with the fixed name "esoul" and passes its result
     * through untouched.
     */
    private void guestLinkEsoul(final Activity activity, final IDHPlatformUnion unionImpl, final IDHSDKCallback callback) {
    	
    	unionImpl.link(activity, "esoul", callback);

    }

    /**
     * Uses mUnion itself instead of a looked-up implementation.
     */
    private void guestLinkDianhun(final Activity activity, final IDHSDKCallback callback) {
        mUnion.link(activity, "dianhun", callback);

    }

    /**
     * Like loginSso, but success leads to the server bind and failure shows a link-error toast and
     * reports request 23, resultCode 1.
     */
    private void loginLinkSso(final Activity activity, final IDHSDKCallback callback, IDHPlatformUnion unionImpl) {
        unionImplLogin(unionImpl, activity, new IDHSDKCallback() {
            @Override
            public void onDHSDKResult(int request, int resultCode, String data) {
                // the result data may carry login tokens, so it is not logged
                Log.d("request:" + request + ", resultCode:" + resultCode);

                if (request == 1 && resultCode == 0) {

                    doLink(activity, callback);

                } else {
                    DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_link", activity));
                    callback.onDHSDKResult(23, 1, data);

                }

            }
        });

    }

    /**
     * A plain pass-through, so every third-party login in this class goes through one place.
     */
    private void unionImplLogin(IDHPlatformUnion unionImpl, Activity activity, final IDHSDKCallback callback) {

        unionImpl.login(activity, callback);

    }

    private void doLink(final Activity activity, final IDHSDKCallback callback) {
        // The URL stays empty for an unknown mode.
        String url = "";

        switch (mMode) {
            case OVERSEA:
                url = DHUrl.overseaGuestlinkThirdPartyUrl(activity);
                break;
            case DOMESTIC:
                url = DHUrl.domesticGuestlinkThirdPartyUrl(activity);

                break;
            default:

                break;
        }

        // ConcurrentHashMap rejects null values. Every value put here, including cpData, the
        // accountid, token and memo of the current login, and mDeviceId, must be non-null or put
        // throws NullPointerException.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>(10);
        Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;
        params.put("action", "oauthbindaccount");
        params.put("channel", "" + AppInfo.getChannelId(activity));
        params.put("appid", "" + bundle.getInt("dh_appId"));
        // The invite code defaults to an empty string when the config has none, so that put never
        // receives null.
        params.put("invitecode", bundle.getString("dh_regCode", ""));
        params.put("mainChannel", "" + bundle.getInt("dh_mainchannel"));
        params.put("secondChannel", "" + bundle.getInt("dh_secochannel"));
        params.put("mobileinfo", mDeviceId);
        params.put("cpdata", DHPlatform.getInstance().getSDKCfg().cpData);
        params.put("accountid", mLoginResult.accountid);
        params.put("token", mLoginResult.token);
        params.put("memo", mLoginResult.memo);

        DHHttpUtils.post(activity, url, params, new DHHttpCallBack<String>(activity) {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                JSONObject jObj = DHJsonUtils.fromJson(t);
                // When the body is not JSON, result stays 0 and falls to the generic link-error
                // message below.
                int result = 0;
                if (jObj != null) {
                    result = jObj.optInt("result");
                    // On result 1 a login object is rebuilt from the response, using the same
                    // visitor/account split as the registration path, and sent as JSON with
                    // request 23; mLoginResult is not reassigned here.
                    if (result == 1) {
                        int uid = jObj.optInt("uid");
                        String uname = jObj.optString("uname");
                        String token = jObj.optString("token");
                        String memo = jObj.optString("memo");
                        String loginType = jObj.optString("logintype");
                        DHPlatformLoginResult loginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
                        loginResult.clear();
                        loginResult.logintype = loginType;
                        loginResult.token = token;
                        loginResult.memo = memo;

                        if (loginType.equals("LoginType_Quick_Visitor")) {
                            loginResult.mobileinfo = uname;
                            loginResult.guestid = "" + uid;
                        } else {
                            loginResult.accountid = "" + uid;
                            loginResult.account = uname;
                        }

                        callback.onDHSDKResult(23, 0, DHJsonUtils.toJson(loginResult));
                        return;

                    }
                }

                String name;

                // Each known negative result maps to its own string resource; for example -3 shows
                // "dh_err_link_has_linked", and every other value shows "dh_err_link". The raw
                // body is reported either way.
                switch (result) {
                    case -1:
                        name = "dh_err_link_not_login";
                        break;
                    case -2:
                        name = "dh_err_link_has_created";
                        break;

                    case -3:
                        name = "dh_err_link_has_linked";
                        break;

                    case -4:
                        name = "dh_err_link_has_account";
                        break;

                    case -5:
                        name = "dh_err_link_to_max";
                        break;

                    default:
                        name = "dh_err_link";
                        break;

                }
                DHUIHelper.ShowToast(activity, DHResourceUtils.getString(name, activity));
                callback.onDHSDKResult(23, 1, t);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                DHUIHelper.showConnectionFailed(activity, strMsg);
                callback.onDHSDKResult(23, 1, strMsg);
            }
        });
    }

    @Override
    public void realNameAuth(Activity activity, IDHSDKCallback callback){
        if(mUnion != null){
            mUnion.realNameAuth(activity, callback);
        }else{
            // Without an initialized union, real-name auth reports request 22 with resultCode 1.
            callback.onDHSDKResult(22, 1, "not init platform");
        }
    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo dhsdkPayInfo, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;

        if (mUnion != null) {
            mUnion.pay(activity, dhsdkPayInfo, dhsdkCallback);
        } else {
            // Pay failure before init uses request 2.
            dhsdkCallback.onDHSDKResult(2, 1, "init fail");
        }
    }

    @Override
    public void logout(Activity activity, IDHSDKCallback dhsdkCallback) {
        Log.d("logout");
        // The flag is set before delegating, so even when mUnion is null the next login() goes to
        // the sign-in dialog.
        isLogout = true;

        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;

        if (mUnion != null) {
            mUnion.logout(mActivity, mDhsdkCallback);
        } else {
            dhsdkCallback.onDHSDKResult(4, 1, "init fail");
        }
    }

    @Override
    public void openUserCenter(Activity activity) {
        // Looks the union up by mode on every call instead of using mUnion, so it does not depend
        // on init having set that field; other modes do nothing.
        switch (mMode) {
            case OVERSEA:
                AppInfo.getPlatformUnion("dh").openUserCenter(activity);
                break;
            case DOMESTIC:
                AppInfo.getPlatformUnion("dianhun").openUserCenter(activity);
                break;
            default:

                break;
        }

    }

    @Override
    public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;

        if (mUnion != null) {
            mUnion.exit(activity, dhsdkCallback);
        } else {
            // Without a union, exit still reports resultCode 0 for request 3, so the caller can
            // still close the game.
            dhsdkCallback.onDHSDKResult(3, 0, "exit game");
        }

    }

    @Override
    public void showFloat(Activity activity) {
        if (mUnion != null) {
            mUnion.showFloat(activity);
        }
    }

    @Override
    public void hideFloat(Activity activity) {
        if (mUnion != null) {
            mUnion.hideFloat(activity);
        }
    }

    @Override
    public void querySkus(Activity activity, ArrayList<String> skus, IDHSDKCallback callback) {
        // With no union this returns without calling the callback.
        if (mUnion != null) {
            mUnion.querySkus(activity, skus, callback);
        }

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mUnion != null) {
            mUnion.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mUnion != null) {
            mUnion.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mUnion != null) {
            mUnion.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (mUnion != null) {
            mUnion.onBackPressed(activity);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (mUnion != null) {
            mUnion.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mUnion != null) {
            mUnion.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (mUnion != null) {
            mUnion.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (mUnion != null) {
            mUnion.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mUnion != null) {
            mUnion.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mUnion != null) {
            mUnion.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mUnion != null) {
            mUnion.onDestroy(activity);
        }

        // The login object is cleared before the reference is dropped, so any other holder of the
        // same object also sees it emptied.
        if (mLoginResult != null)
            mLoginResult.clear();

        mLoginResult = null;
        isLogout = false;
        mActivity = null;
        mDhsdkCallback = null;

        // After this every delegating method becomes a no-op or reports failure until init runs
        // again; mMode and mDeviceId keep their values.
        mUnion = null;
    }

    @Override
    public Activity getActivity() {
        // Returns the activity stored by the last init, login, link, pay, logout or exit call, or
        // null after onDestroy.
        return mActivity;
    }

    @Override
    public IDHSDKCallback getDHSDKCallback() {
        // Returns the callback from the same calls, or null after onDestroy.
        return mDhsdkCallback;
    }

}
