package com.dh.platform;

import android.content.Context;
import android.webkit.WebView;

import com.dh.platform.js.JsInteraction;

/**
 * PlatformH5JS under the name its callers use.
 */
public class JSBridgeBase extends DHBaseJS {
    public JSBridgeBase(Context context, WebView webView, JsInteraction interaction) {
        super(context, webView, interaction);
    }
}
