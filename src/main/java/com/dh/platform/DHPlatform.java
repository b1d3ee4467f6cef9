/*
 * Routes each SDK request through a singleton that resolves two channel objects lazily from the DH
 * config: the sign-in channel serves init, login, logout, link, exit and the Activity lifecycle,
 * and the pay channel serves initPay and pay. loginChannel must run before anything reaches a
 * channel. Every request entry and onCreate call it, while the other lifecycle hooks only forward
 * once a channel is already set. SDKCfg holds one shared login result, which the web bridge fills
 * when an account is bound and requestOrder reads when it posts an order to the DH server.
 */
package com.dh.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.Context;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.callback.OrderCallback;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.AppInfo;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dh.server.DHUrl;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The DH platform: sign-in, logout, link, exit and the lifecycle go to the sign-in channel named
 * by dh_loginchannel in the DH config, pay to the pay channel named by dh_paychannel. Without a
 * channel the request fails with result code 1.
 */
public class DHPlatform implements IDHPlatform {
    /**
     * Built eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final DHPlatform instance = new DHPlatform();

    /**
     * Both channel fields are set together by loginChannel and stay null until it first runs.
     */
    private IDHPlatformUnion mLoginChannel;
    private IDHPlatformUnion mPayChannel;
    /**
     * One instance for the process, so the account that PlatformH5JS writes into its login result
     * is the one requestOrder sends.
     */
    private final SDKCfg mSDKCfg = new SDKCfg();

    public static DHPlatform getInstance() {
        return instance;
    }

    private DHPlatform() {
    }

    /** The signed-in account and the server calls that the channels make. */
    public SDKCfg getSDKCfg() {
        return mSDKCfg;
    }

    /**
     * Resolves both channels only while the sign-in channel is null; once it is set, later calls
     * return it and never read the config again. If dh_loginchannel names no built channel, the
     * field stays null and every call looks both names up again.
     */
    private IDHPlatformUnion loginChannel(Activity activity) {
        if (mLoginChannel == null) {
            Bundle conf = DHFramework.getInstance().getConf(activity).DATA;
            mLoginChannel = AppInfo.getPlatformUnion(conf.getString("dh_loginchannel"));
            mPayChannel = AppInfo.getPlatformUnion(conf.getString("dh_paychannel"));
        }
        return mLoginChannel;
    }

    public void init(Activity activity, IDHSDKCallback callback) {
        IDHPlatformUnion channel = loginChannel(activity);
        // The pay channel is set up before the sign-in check, so it still gets initPay when no
        // sign-in channel exists; both channels receive the same callback.
        if (mPayChannel != null) {
            mPayChannel.initPay(activity, callback);
        }
        if (channel == null) {
            // The first argument is the request kind, 0 for init here; login, logout, link, pay
            // and exit use 1, 4, 23, 2 and 3.
            callback.onDHSDKResult(0, 1, "no sign-in channel");
            return;
        }
        channel.init(activity, callback);
    }

    @Override
    public void login(Activity activity, IDHSDKCallback callback) {
        IDHPlatformUnion channel = loginChannel(activity);
        if (channel == null) {
            callback.onDHSDKResult(1, 1, "no sign-in channel");
            return;
        }
        channel.login(activity, callback);
    }

    @Override
    public void logout(Activity activity, IDHSDKCallback callback) {
        IDHPlatformUnion channel = loginChannel(activity);
        if (channel == null) {
            callback.onDHSDKResult(4, 1, "no sign-in channel");
            return;
        }
        channel.logout(activity, callback);
    }

    @Override
    public void link(Activity activity, String channelName, IDHSDKCallback callback) {
        IDHPlatformUnion channel = loginChannel(activity);
        if (channel == null) {
            callback.onDHSDKResult(23, 1, "no sign-in channel");
            return;
        }
        channel.link(activity, channelName, callback);
    }

    @Override
    public void pay(Activity activity, String payInfo, IDHSDKCallback callback) {
        // Called only to resolve mPayChannel; its return value, the sign-in channel, is not needed
        // for pay.
        loginChannel(activity);
        if (mPayChannel == null) {
            callback.onDHSDKResult(2, 1, "no pay channel");
            return;
        }
        // The game's pay JSON is turned into a DHPlatformPayInfo before the channel sees it.
        mPayChannel.pay(activity, DHJsonUtils.fromJson(payInfo, DHPlatformPayInfo.class), callback);
    }

    public void exit(Activity activity, IDHSDKCallback callback) {
        IDHPlatformUnion channel = loginChannel(activity);
        if (channel == null) {
            callback.onDHSDKResult(3, 1, "no sign-in channel");
            return;
        }
        channel.exit(activity, callback);
    }

    @Override
    public void setGameUserInfo(Activity activity, String type, String gameUserInfo) {
        // Only logs; no channel receives the game user info.
        Log.d("setGameUserInfo " + type + " " + gameUserInfo);
    }

    public void onCreate(Activity activity) {
        // Unlike the hooks below, onCreate resolves the channels, so a game that calls it first
        // gets the later hooks forwarded even before init.
        IDHPlatformUnion channel = loginChannel(activity);
        if (channel != null) {
            channel.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        // Does nothing until loginChannel has run once; the pay channel never receives lifecycle
        // hooks.
        if (mLoginChannel != null) {
            mLoginChannel.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (mLoginChannel != null) {
            mLoginChannel.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (mLoginChannel != null) {
            mLoginChannel.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (mLoginChannel != null) {
            mLoginChannel.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (mLoginChannel != null) {
            mLoginChannel.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (mLoginChannel != null) {
            mLoginChannel.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (mLoginChannel != null) {
            mLoginChannel.onNewIntent(activity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mLoginChannel != null) {
            mLoginChannel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mLoginChannel != null) {
            mLoginChannel.onConfigurationChanged(newConfig);
        }
    }

    public void onBackPressed(Activity activity) {
        if (mLoginChannel != null) {
            mLoginChannel.onBackPressed(activity);
        }
    }

    /**
     * Channel-side helpers: the shared login result and the order request.
     */
    public static class SDKCfg {
        private final DHPlatformLoginResult mLoginResult = new DHPlatformLoginResult();

        public DHPlatformLoginResult getLoginResult() {
            return mLoginResult;
        }

        /**
         * Asks the DH server for an order of the pay info on the pay channel channelId, for the
         * signed-in account; ext goes along as it is.
         */
        public void requestOrder(Context context, int channelId, String ext, DHPlatformPayInfo payInfo,
                                 final OrderCallback callback) {
            // ConcurrentHashMap refuses null values, so ext and the login result's accountid and
            // token must be set, for instance by bindAccountResult, or put throws
            // NullPointerException.
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
            // Numbers are sent as strings; an appId of 1001 goes out as "1001".
            params.put("appid", "" + DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId"));
            params.put("channelid", "" + channelId);
            params.put("ext", ext);
            params.put("accountid", mLoginResult.accountid);
            params.put("token", mLoginResult.token);
            params.put("uid", payInfo.getUid());
            params.put("uname", payInfo.getUname());
            params.put("proid", payInfo.getProId());
            params.put("pronum", "" + payInfo.getProNum());
            params.put("price", "" + payInfo.getPrice());
            params.put("areaid", payInfo.getAreaId());
            params.put("memo", payInfo.getMemo());
            DHHttpUtils.post(context, DHUrl.orderUrl(context), params, new DHHttpCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("order: " + result);
                    JSONObject jObj = DHJsonUtils.fromJson(result);
                    // Success only when the body parses and its result is 1; for example
                    // {"result":1,"data":{...}} gives onResult with the data turned into a
                    // DHPlatformOrderResult.
                    if (jObj != null && jObj.optInt("result") == 1) {
                        callback.onResult(DHJsonUtils.fromJson(jObj.optString("data"), DHPlatformOrderResult.class));
                    } else {
                        // A body that is not JSON reports code 0, and {"result":5} reports 5;
                        // either way the raw body goes along as the message.
                        callback.onFailed(jObj == null ? 0 : jObj.optInt("result"), result);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    callback.onFailed(errorNo, strMsg);
                }
            });
        }
    }
}
