/*
 * Extends the platform's H5 JavaScript bridge to keep the local saved-account DB in step with
 * results the page reports: a password change deletes the saved account, and a bind saves it.
 */
package com.dh.platform.channel.kick9;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.platform.h5.PlatformH5Interaction;
import com.dh.platform.PlatformH5JS;
import com.dh.platform.channel.kick9.db.Kick9SigninDBHelper;

public class Kick9SigninJS extends PlatformH5JS {

    public Kick9SigninJS(Context context, WebView webView, PlatformH5Interaction dhsdkPlatformH5Interaction) {
        super(context, webView, dhsdkPlatformH5Interaction);
    }

    /**
     * Removes the saved entry keyed by accountid and returns the DB helper's result to the page.
     */
    @JavascriptInterface
    public boolean modifyPasswordResult(String account, String accountid, String guestid, String mobileinfo,
                                        String token, String logintype, String sign, String memo) {
        return Kick9SigninDBHelper.getIntance(mContext).delete(mContext, accountid);
    }

    @Override
    @JavascriptInterface
    public boolean bindAccountResult(String account, String accountid, String guestid, String mobileinfo, String token,
                                     String logintype, String sign, String memo, String accountview) {
        // The parent handling runs first. Guests are saved under guestid and mobileinfo, matching
        // the field mapping in initLoginEntity, and the method always returns true.
        super.bindAccountResult(account, accountid, guestid, mobileinfo, token, logintype, sign, memo, accountview);
        if ("LoginType_Quick_Visitor".equals(logintype)) {
            Kick9SigninDBHelper.getIntance(mContext).add(mContext, guestid, mobileinfo, token, accountview);
        } else {
            Kick9SigninDBHelper.getIntance(mContext).add(mContext, accountid, account, token, accountview);
        }
        return true;
    }
}
