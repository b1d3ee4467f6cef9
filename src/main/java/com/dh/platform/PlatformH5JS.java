package com.dh.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.logsdk.log.Log;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.h5.PlatformH5Interaction;

/**
 * The JS bridge of the SDK's web screens: the page's back and close buttons reach the screen, and
 * an account that the page binds becomes the signed-in account. JSBridgeBase and DHBaseJS are
 * this bridge under their names.
 */
public class PlatformH5JS {
    protected Context mContext;
    protected WebView mWebView;
    protected PlatformH5Interaction mInteraction;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PlatformH5JS(Context context, WebView webView, PlatformH5Interaction interaction) {
        mContext = context;
        mWebView = webView;
        mInteraction = interaction;
    }

    /** Page calls arrive on the bridge's thread; the screen acts on the main thread. */
    @JavascriptInterface
    public void onBack() {
        mHandler.post(() -> mInteraction.onBack());
    }

    @JavascriptInterface
    public void webClose() {
        mHandler.post(() -> mInteraction.webClose());
    }

    @JavascriptInterface
    public boolean bindAccountResult(String account, String accountid, String guestid, String mobileinfo,
                                     String token, String logintype, String sign, String memo, String accountview) {
        Log.d("bindAccountResult " + account + " " + logintype);
        DHPlatformLoginResult result = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        result.clear();
        result.account = account;
        result.accountid = accountid;
        result.guestid = guestid;
        result.mobileinfo = mobileinfo;
        result.token = token;
        result.logintype = logintype;
        result.sign = sign;
        result.memo = memo;
        result.accountview = accountview;
        return true;
    }
}
