/*
 * Shows a web page inside a dialog. newInstance stores the start URL in the fragment arguments,
 * and onCreate reads it back. onCreateView inflates the layout, finds the progress bar, error view
 * and WebView, and installs the settings and clients. Loading starts only when a subclass calls
 * loadInitUrl or initUrlWithJs, and both must come after onCreateView because they use mWebView.
 * The WebViewClient callbacks share isError and reloadUrl to swap between the WebView and the
 * error view, and the reload button replays the last failing URL. Back handling steps through web
 * history first and closes the dialog once none is left.
 */
package com.dh.platform.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.ProgressBar;

import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.js.JsInteraction;

/**
 * Implements JsInteraction itself, so the hardware back key, the title back button and any holder
 * of the interface all share the same back and close logic.
 */
public class WebDialog extends DHPlatformBaseDialog implements JsInteraction {

    /**
     * js交互回调
     */
    protected JsInteraction mJsInteraction;
    /**
     * 进度条
     */
    protected ProgressBar mPb;
    /**
     * 加载异常布局
     */
    protected View nodataView;
    /**
     * WebView
     */
    protected WebView mWebView;
    /**
     * 是否加载错误标志
     */
    private boolean isError = false;
    /**
     * 重新加载的url
     */
    private String reloadUrl = "";
    /**
     * 标题栏
     */
    protected View mWebTitle;
    /**
     * 页面传进来的地址
     */
    private String mInitUrl = "";

    /**
     * Puts the URL under the "url" argument key, which is the key onCreate reads, so the value
     * survives the fragment being recreated from its arguments.
     */
    public static WebDialog newInstance(String url) {
        WebDialog fragment = new WebDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mInitUrl keeps its initial empty value. With arguments but no "url"
        // key, Bundle.getString gives null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mInitUrl = arguments.getString("url");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The key listener sees each key event before the Dialog's own key handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the UP of the back key is handled. Returning true there stops the Dialog
                // from cancelling itself, so the dialog closes only through cancelDialog once
                // canWebGoBack reports no history left. Every other event returns false and keeps
                // its default behavior.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.d("onBacePressed");
                        handled = true;
                        if (!canWebGoBack()) {
                            // 不能后退时关闭对话框
                            cancelDialog();
                        }
                    }
                }
                return handled;
            }
        });
        return dialog;
    }

    /**
     * Runs when back finds no earlier page, and from webClose. It tolerates a WebView that has not
     * been created yet.
     */
    public void tryClearHistory() {
        if (mWebView != null) {
            mWebView.clearHistory();
        } else {
            Log.d("tryClearHistory", "webView is null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取布局view
        View view = super.onCreateView(inflater, container, "dh_web_dialog");
        // 标题栏和错误提示界面
        mWebTitle = DHUIHelper.findViewById(view, "nodata_head", mCtx);
        // nodataView and mWebView must both be found before the shouldShowErrorPage call further
        // down, because that call sets the visibility of each.
        nodataView = DHUIHelper.findViewById(view, "dh_nodata_content", mCtx);
        // The base dialog's back button goes through onBack, which is the same path as the
        // hardware back key.
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // 默认头部布局不显示
        showHideHead(View.VISIBLE, View.VISIBLE, View.GONE);

        // 重新加载按钮
        Button reload = (Button) DHUIHelper.findViewById(view, "dh_refresh", mCtx);

        // Reloads only when mCtx exists and showNetFailed returns false. reloadUrl holds the
        // failingUrl stored by the last onReceivedError.
        reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCtx != null && !DHUIHelper.showNetFailed(mCtx)) {
                    loadUrl(reloadUrl);
                }
            }
        });
        // 进度条
        mPb = (ProgressBar) DHUIHelper.findViewById(view, "dh_web_pb", mCtx);

        // 获取webview
        mWebView = (WebView) DHUIHelper.findViewById(view, "dh_web", mCtx);

        // 在调用initWebView之前初始化状态
        shouldShowErrorPage(false);

        Log.d("nodata view:" + nodataView.getVisibility());

        // 对webview进行初始化，添加WebViewClient等
        initWebView(mWebView);

        // 避免软键盘的显示遮住输入框
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // From here on, the dialog serves as its own JsInteraction for onBack and webClose.
        mJsInteraction = this;
        return view;
    }

    /**
     * Read at every shouldShowWebTitle call, so a change takes effect the next time the error view
     * is shown or hidden. When true, the title stays visible even without an error.
     */
    private boolean hasWebTitle = false;

    /**
     * 是否带有标题
     */
    protected void hasWebTitle(boolean flag) {
        hasWebTitle = flag;
    }

    /**
     * 加载页面同时进行初始化.
     */
    protected void initUrlWithJs(Object o, String name) {
        // The interface is registered only when both an object and a non-empty name are given, but
        // the start URL loads either way. Registration comes before the load so the loaded page
        // can reach the object.
        if (o != null && !DHTextUtils.isEmpty(name)) {
            addJS(o, name);
        }

        loadInitUrl();
    }

    /**
     * webview需要添加js的话在这个方法里添加
     */
    protected void addJS(Object o, String name) {
        // Needs mWebView, so it can only run after onCreateView.
        mWebView.addJavascriptInterface(o, name);
    }

    protected void loadUrl(String url) {
        Log.d("loadUrl:" + url);
        mWebView.loadUrl(url);
    }

    protected void loadInitUrl() {
        loadUrl(mInitUrl);
    }

    /**
     * 是否显示标题栏
     */
    protected void shouldShowWebTitle(boolean flag) {
        // Passing true (error view shown) always shows the title. Passing false hides it unless
        // hasWebTitle is set.
        if (flag) {
            // 需要显示标题栏
            mWebTitle.setVisibility(View.VISIBLE);
        } else {
            // 标题被设置成显示的话也必须显示出来
            if (hasWebTitle) {
                mWebTitle.setVisibility(View.VISIBLE);
            } else {
                mWebTitle.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {
        // Settings are applied before the clients are attached, and both happen before any URL can
        // be loaded.
        initWebSetting(webView);
        // 设置web视图客户端
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String error = "errorCode:" + errorCode + ", desc:" + description + ", failingUrl:"
                        + failingUrl;
                Log.d("onReceiveError: " + error);
                isError = true;
                mPb.setVisibility(View.GONE);
                reloadUrl = failingUrl;
                shouldShowErrorPage(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d("onReceiveSSLError: " + error);
                isError = true;
                mPb.setVisibility(View.GONE);
                shouldShowErrorPage(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ifLoad = true;
                Log.d("shouldOverrideUrlLoading: " + url);
                if (!DHUIHelper.showNetFailed(mCtx)) {
                    // net success
                    if (!DHTextUtils.isEmpty(url)) {
                        view.loadUrl(url);
                    } else {
                        ifLoad = false;
                    }
                }
                return ifLoad;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("onPageStarted --->>> " + url);
                isError = false;
                mPb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("onPageFinished --->>> " + url);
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
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                DHUIHelper.ShowToast(mCtx, message);
                return false;
            }

            /**
             * 替换掉对js控制台错误信息的打印
             */
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("onConsoleMessage, msg:" + consoleMessage.message() + ", lineNumber: "
                        + consoleMessage.lineNumber() + ", sourceId: " + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    /**
     * Public, so the same setup can be applied to another WebView. JavaScript is enabled both for
     * page scripts and for objects added through addJS. LOAD_NO_CACHE sends every load to the
     * network. Pinch zoom works, but no on-screen zoom buttons are drawn.
     */
    public void initWebSetting(WebView web) {

        web.requestFocus();
        web.setInitialScale(100); // 初始缩放比例
        WebSettings ws = web.getSettings();
        // 设置webview推荐使用的窗口
        ws.setUseWideViewPort(true);
        // 设置webview加载的页面的模式
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);

        // 不从缓存加载
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 是否应该支持使用其屏幕缩放控件和手势缩放
        ws.setSupportZoom(true);
        // 是否使用其内置的缩放机制。
        ws.setBuiltInZoomControls(true);
        // 是否显示 缩放的控件 .即+ - 的缩放控件
        ws.setDisplayZoomControls(false);
    }

    /**
     * Shows exactly one of nodataView and mWebView, then updates the title through
     * shouldShowWebTitle. Both views must already have been found.
     */
    private void shouldShowErrorPage(boolean flag) {
        // 显示或者不显示错误提示界面
        nodataView.setVisibility(flag ? View.VISIBLE : View.GONE);
        mWebView.setVisibility(flag ? View.GONE : View.VISIBLE);
        shouldShowWebTitle(flag);
        Log.d("shouldShowErrorPage:" + flag);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the resize soft-input mode each time the dialog resumes.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView after the base class tears down the view, which releases the
        // WebView's resources.
        super.onDestroyView();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * webview 是否可以后退，可以的话后退一页
     */
    private boolean canWebGoBack() {
        // Has a side effect. When history allows, it goes back one page and returns true.
        // Otherwise it clears history and returns false. With history A then B while on B, it
        // moves to A and returns true. On A it returns false, and the callers then close the
        // dialog.
        boolean wentBack = false;
        if (mWebView.canGoBack()) {
            wentBack = true;
            mWebView.goBack();
        } else {
            tryClearHistory();
        }
        return wentBack;
    }

    @Override
    public void onBack() {
        if (!canWebGoBack()) {
            cancelDialog();
        }
    }

    @Override
    public void webClose() {
        tryClearHistory();
        cancelDialog();
    }
}
