/*
 * Hosts a web view page and, after the base activity's onCreate has run, registers a sign-in
 * JavaScript bridge on it under the name "CDLAndroid".
 */
package com.dh.platform.channel.dh.widget;

import android.os.Bundle;

import com.dh.platform.channel.esoul.DHSigninJS;
import com.dh.platform.widget.WebBaseActivity;

public class WebViewActivity extends WebBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUrlWithJs(new DHSigninJS(this, mWebView, mJsInteraction), "CDLAndroid");
    }
}
