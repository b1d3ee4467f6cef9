package com.dh.platform;

import android.content.Context;
import android.webkit.WebView;

import com.dh.platform.web.DHWebInteraction;

/**
 * PlatformH5JS under the name its callers use.
 */
public class DHBaseJS extends PlatformH5JS {
    public DHBaseJS(Context context, WebView webView, DHWebInteraction interaction) {
        super(context, webView, interaction);
    }
}
