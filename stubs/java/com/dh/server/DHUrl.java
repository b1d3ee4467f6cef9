// Stand-in for the DH SDK's server addresses (outside code that no registry serves): every URL
// stands under the base URL that the DH config (meta-data dh_server_url) names.
package com.dh.server;

import android.content.Context;

import com.dh.framework.DHFramework;

public class DHUrl {
    private static String url(Context context, String path) {
        return DHFramework.getInstance().getConf(context).DATA.getString("dh_server_url") + path;
    }

    /** The RSA public key for the password. */
    public static String rsaUrl(Context context) {
        return url(context, "/rsa");
    }

    public static String signinUrl(Context context) {
        return url(context, "/signin");
    }

    /** Sign-up, and sign-up that links the guest. */
    public static String signupUrl(Context context) {
        return url(context, "/signup");
    }

    /** Guest sign-in by device, and linking the guest to an account. */
    public static String quickSigninUrl(Context context) {
        return url(context, "/guest");
    }

    /** Sign-in with a saved token. */
    public static String historySigninUrl(Context context) {
        return url(context, "/token");
    }

    public static String securityHintUrl(Context context) {
        return url(context, "/security");
    }

    public static String orderUrl(Context context) {
        return url(context, "/order");
    }

    public static String forgotPwdUrl(Context context) {
        return url(context, "/forgot");
    }
}
