/*
 * Sets up the base web view screen, then attaches a Kick9SigninJS object with the label
 * "CDLAndroid".
 */
package com.dh.platform.channel.kick9.ui;

import android.os.Bundle;

import com.dh.platform.channel.kick9.Kick9SigninJS;
import com.dh.platform.widget.WebBaseActivity;

public class Kick9WebViewActivity extends WebBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so it passes whatever mWebView and mJsInteraction hold once
		// the base setup has run.
		initUrlWithJs(new Kick9SigninJS(this, mWebView, mJsInteraction), "CDLAndroid");
	}
}
