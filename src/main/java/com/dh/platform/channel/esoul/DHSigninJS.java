/*
 * A JavaScript bridge for the web account pages that keeps the local store of saved accounts in
 * step with changes made in the WebView. A password change deletes the saved row for that account
 * id. A bind result first runs the base class handling, then saves the bound account.
 */
package com.dh.platform.channel.esoul;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.platform.DHBaseJS;
import com.dh.platform.web.DHWebInteraction;
import com.dh.platform.channel.esoul.db.DHSigninDBHelper;

public class DHSigninJS extends DHBaseJS {
    public DHSigninJS(Context context, WebView webview, DHWebInteraction interaction) {
        super(context, webview, interaction);
    }

    @JavascriptInterface
    public boolean modifyPasswordResult(String account, String accountid, String guestid, String mobileinfo,
                                        String token, String logintype, String sign, String memo) {
        // Deletes by account id only; the other arguments are not used, and the result of the
        // delete is returned to the page.
        return DHSigninDBHelper.getIntance(mContext).delete(mContext, accountid);
    }

    @Override
    @JavascriptInterface
    public boolean bindAccountResult(String account, String accountid, String guestid, String mobileinfo,
                                     String token, String logintype, String sign, String memo, String accountview) {
        super.bindAccountResult(account, accountid, guestid, mobileinfo, token, logintype, sign, memo, accountview);
        // Visitor bindings are stored under guestid and mobileinfo, and all others under accountid
        // and account, the same split initLoginEntity uses.
        if ("LoginType_Quick_Visitor".equals(logintype)) {
            DHSigninDBHelper.getIntance(mContext).add(mContext, guestid, mobileinfo, token, accountview);
        } else {
            DHSigninDBHelper.getIntance(mContext).add(mContext, accountid, account, token, accountview);
        }
        // Returns true whatever the base call or the database add reported.
        return true;
    }
}
