/*
 * Base activity that shows SDK web pages in a WebView. onCreate inflates a fixed layout, binds the
 * error view with its header, and configures the WebView. A subclass then calls initUrlWithBaseJs
 * or initUrlWithJs to register a JavaScript object and load the URL passed in the intent under
 * KEY_URL. A load error swaps the WebView for the error view and records the failing URL so the
 * refresh button can retry it; a later clean load swaps back. The back key and the JsInteraction
 * onBack callback both step back through the page history first, and leave only when no history
 * remains.
 */
package com.dh.platform.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.JSBridgeBase;
import com.dh.platform.js.JsInteraction;

public abstract class WebBaseActivity extends Activity implements JsInteraction {
    public static final String KEY_URL = "dh_web_url";
    protected Activity activity;
    protected WebView mWebView = null;
    protected View nodataView;
    /**
     * Set by either error callback and cleared when each page load starts; onPageFinished reads it
     * to decide whether to hide the error view.
     */
    protected boolean isError = false;
    protected ProgressBar mPb;
    /**
     * Last failing URL from onReceivedError, which the refresh button loads; an SSL error does not
     * update it.
     */
    protected String reloadUrl = "";
    protected String mInitUrl = "";


    //item
    protected ImageButton mBackBtn;
    protected ImageButton mCloseBtn;
    protected ImageView mLogo;

    /**
     * Defaults to this activity and is handed to the base bridge; a subclass can assign another
     * handler before calling initUrlWithBaseJs.
     */
    protected JsInteraction mJsInteraction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DHUIHelper.setLanguage(this);
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
        // Resize mode shrinks the window when the keyboard opens, so page inputs are not hidden
        // behind it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(DHResourceUtils.getLayout("dh_web_activity", this));

        activity = this;
        mJsInteraction = this;

        initView();
    }

    @Override
    protected void onResume() {
        DHUIHelper.setLanguage(this); // 切软件后切换回来
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(this);
    }

    private void initView() {
        // The header buttons are looked up inside the error view, so they appear together with it.
        nodataView = DHUIHelper.findViewById("nodata_view", activity);
        mLogo = (ImageView) DHUIHelper.findViewById(nodataView, "dh_logo", activity);
        mBackBtn = (ImageButton) DHUIHelper.findViewById(nodataView, "dh_back", activity);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is cleared before finishing, and the back and close buttons behave the
                // same way.
                tryClearHistory();
                finish();
            }
        });

        mCloseBtn = (ImageButton) DHUIHelper.findViewById(nodataView, "dh_close", activity);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 手动关闭
                tryClearHistory();
                finish();
            }
        });

        showHideHead(View.VISIBLE, View.VISIBLE, View.GONE);

        // 无网的时候刷新
        Button reload = (Button) DHUIHelper.findViewById(nodataView, "dh_refresh", activity);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DHUIHelper.showNetFailed(activity)) {
                    reloadUrl(mWebView, reloadUrl);
                }
            }
        });

        // 加载进度 和 webView
        mPb = (ProgressBar) DHUIHelper.findViewById("dh_web_pb", activity);
        mWebView = (WebView) DHUIHelper.findViewById("dh_web", activity);

        initWebView(mWebView);
    }

    /**
     * 初始化WebView配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {
        // An initial scale of 100 means 100 percent zoom, while wide viewport with overview mode
        // fits wider pages to the screen width.
        webView.requestFocus();
        webView.setInitialScale(100);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String error = "errorCode:" + errorCode + ", desc:" + description + ", failingUrl:" + failingUrl;
                Log.d("onReceiveError: " + error);
                // This flag stops the onPageFinished that follows from hiding the error view
                // again.
                isError = true;
                mPb.setVisibility(View.GONE);
                reloadUrl = failingUrl;
                shouldShowErrorPage(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                Log.d("onReceiveSSLError: " + error);
                isError = true; // 加载SSL错误

                mPb.setVisibility(View.GONE);
                shouldShowErrorPage(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("shouldOverrideUrlLoading: " + url);
                // A navigation with the network available loads in this WebView and returns true,
                // because loadUrl has already been called. When showNetFailed reports a failure,
                // the navigation is dropped but still returns true. An empty URL returns false, so
                // the WebView handles it itself.
                if (!DHUIHelper.showNetFailed(activity)) {
                    if (!DHTextUtils.isEmpty(url)) {
                        view.loadUrl(url);
                    } else {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("onPageStarted --->>> " + url);
                // Reset on each load so an earlier failure does not keep the error view up over a
                // later page that loads.
                isError = false;

                mPb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("onPageFinished --->>> " + url);
                // For a failed load, onPageStarted sets the flag to false, onReceivedError sets it
                // to true and shows the error view, and here the flag is still true, so that view
                // stays.
                if (!isError) {
                    shouldShowErrorPage(false);
                }
                mPb.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.v("progress: " + newProgress);
                mPb.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // The message is also shown as a toast before the default alert handling runs.
                DHUIHelper.ShowToast(activity, message);
                return false; // 使用系统alert
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("onConsoleMessage, msg:" + consoleMessage.message() + ", lineNumber: " + consoleMessage.lineNumber() + ", sourceId: " + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    protected void initUrlWithBaseJs() {
        // Page JavaScript sees the base bridge under the name CDLAndroid; the bridge receives this
        // activity, the WebView and the interaction handler.
        initUrlWithJs(new JSBridgeBase(WebBaseActivity.this, mWebView, mJsInteraction), "CDLAndroid");
    }

    /**
     * 先添加js接口，再加载初始url
     */
    protected void initUrlWithJs(Object object, String jsName) {
        // An interface added with addJavascriptInterface becomes visible to page scripts only on
        // the next page load, so it must be registered before the first load.
        addJS(object, jsName);
        initUrl();
    }

    protected void initUrl() {
        Intent intent = this.getIntent();
        // Kept in mInitUrl; a missing extra gives a null URL.
        mInitUrl = intent.getStringExtra(KEY_URL);
        mWebView.loadUrl(mInitUrl);
    }

    /**
     * 添加js接口
     */
    protected void addJS(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    /**
     * @return 是否处理了返回事件
     */
    private boolean canWebGoBack() {
        // Returns true when the back step stays inside the page history; false, after clearing
        // history, tells the caller to leave the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack(); // 返回前一个页面
            return true;
        } else {
            tryClearHistory();
            return false;
        }
    }

    private void shouldShowErrorPage(boolean isError) {
        // Only one of the two views is visible at any time; the other is set to gone.
        nodataView.setVisibility(isError ? View.VISIBLE : View.GONE);
        mWebView.setVisibility(isError ? View.GONE : View.VISIBLE);
        Log.d("shouldShowErrorPage:" + isError);
    }

    protected void showHideHead(int backVisibility, int closeVisibility, int logoVisibility) {
        if (mBackBtn != null)
            mBackBtn.setVisibility(backVisibility);
        if (mCloseBtn != null)
            mCloseBtn.setVisibility(closeVisibility);
        if (mLogo != null)
            mLogo.setVisibility(logoVisibility);
    }

    private void reloadUrl(WebView webview, String url) {
        Log.d("reloadUrl:" + url);
        webview.loadUrl(url);
    }

    public void tryClearHistory() {
        if (mWebView != null) {
            mWebView.clearHistory();
        } else {
            Log.d("tryClearHistory", "webView is null");
        }
    }

    @Override
    public void onBackPressed() {
        if (!canWebGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBack() {
        // Follows the same rule as the back key, but finishes directly instead of deferring to the
        // default back handling.
        if (!canWebGoBack()) {
            finish();
        }
    }

    @Override
    public void webClose() {
        tryClearHistory();
        finish();
    }

    @Override
    protected void onDestroy() {
        // 移除并销毁WebView
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy, so it is no longer in the
            // view tree when it is torn down.
            ViewGroup rootView = (ViewGroup) mWebView.getParent();
            if (rootView != null) {
                rootView.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
