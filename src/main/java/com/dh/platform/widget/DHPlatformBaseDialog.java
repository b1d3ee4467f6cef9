/*
 * Base class for SDK dialogs shown as retained fragments. A subclass inflates its layout through
 * the onCreateView overloads, with an optional header of logo, back and close. A caller sets a
 * result callback and request code, then shows the dialog through showDialog with a tag. Results
 * reach the callback with status 0 for success or 1 for failure. The close button and a cancel
 * both report failure with a fixed message. The host activity is held only weakly: hide, re-show
 * and restore all check that it still exists, and dismissal resets every session field.
 */
package com.dh.platform.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;

import java.lang.ref.WeakReference;

public abstract class DHPlatformBaseDialog extends DialogFragment {
    /**
     * These texts are sent as failure results; isForceClose compares incoming data against
     * FORCE_CLOSE, so that exact string is part of the result contract.
     */
    private static final String FORCE_CLOSE = "force close";
    private static final String USER_CANCEL = "user cancel";

    protected Context mCtx;
    /**
     * -1 means no request code was given; onDismiss resets it to -1.
     */
    protected int mRequestCode = -1;
    /**
     * Weak so that a shown dialog does not keep its host activity alive; only showDialog sets it.
     */
    private WeakReference<Activity> mShowActivity;
    protected IDHSDKCallback mCallback;
    /**
     * Set by hideDialog and cleared by reShowDialog or dismissal; onResume reads it to keep a
     * hidden dialog hidden.
     */
    protected boolean isHidden = false;

    //item
    protected ImageButton mBackBtn;
    protected ImageButton mCloseBtn;
    protected ImageView mLogo;


    public DHPlatformBaseDialog() {
        Log.v("new DHDialog");
    }

    @Override
    public void onAttach(Activity activity) {
        DHUIHelper.setLanguage(activity);
        super.onAttach(activity);
        // mCtx is used later to resolve layouts and views by resource name, so the header and view
        // lookups need the fragment to be attached first.
        mCtx = activity;
        Log.v("onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v("onCreate");
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the callback, request code and hidden flag across
        // configuration changes instead of rebuilding the fragment without them.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog); // 没标题 + Dialog样式
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.v("onCreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The back key can still cancel, which reaches onCancel and reports USER_CANCEL.
        dialog.setCanceledOnTouchOutside(false); // 弹窗以外不消失
        return dialog;
    }

    private void initView(View view) {
        // Runs only when hasHead is true; the layout must contain dh_logo, dh_back and dh_close,
        // because the button lookups are used without a null check.
        mLogo = (ImageView) DHUIHelper.findViewById(view, "dh_logo", mCtx);
        mBackBtn = (ImageButton) DHUIHelper.findViewById(view, "dh_back", mCtx);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling goes through onCancel, so the back button reports USER_CANCEL before
                // the dialog closes.
                cancelDialog();
            }
        });

        mCloseBtn = (ImageButton) DHUIHelper.findViewById(view, "dh_close", mCtx);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 手动关闭
                callbackFail(mRequestCode, FORCE_CLOSE);
                // Dismissing does not pass through onCancel, so this path reports failure once,
                // with FORCE_CLOSE.
                dismissDialog();
            }
        });
    }

    /**
     * 初始化 头部视图
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             boolean hasHead, String dialogLayoutName) {
        // Helper for subclasses to call from their own onCreateView; attachToRoot is false because
        // the DialogFragment places the view in its dialog itself.
        Log.v("onCreateView");
        View view = inflater.inflate(
                DHResourceUtils.getLayout(dialogLayoutName, mCtx), container,
                false);

        // 初始化头部
        if (hasHead)
            initView(view);

        // When the fragment shows as a dialog, DialogFragment creates that dialog before asking
        // for the view, so getDialog is available here.
        Window window = getDialog().getWindow();
        if (window != null)
            // 使背景颜色透明
            window.setBackgroundDrawableResource(android.R.color.transparent);

        return view;
    }

    /**
     * Builds the header by default.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, String dialogLayoutName) {
        return onCreateView(inflater, container, true, dialogLayoutName);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.v("onViewStateRestored");
        // If the activity passed to showDialog has been collected, the restored dialog is
        // dismissed rather than shown with no host.
        if (getShowActivity() == null) {
            // 销毁
            dismissDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(mCtx);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("onStart");
    }

    @Override
    public void onResume() {
        DHUIHelper.setLanguage(mCtx); // 切软件后切换回来
        super.onResume();
        Log.v("onResume");
        // DialogFragment.onStart shows its dialog again, so a dialog hidden before the pause has
        // to be hidden again here.
        if (isHidden) {
            hideDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("onPause");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v("onSaveInstance");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("onDetach");
    }

    /**
     * Each view is null-checked because the header is bound only when hasHead was true, and
     * onDismiss clears all three.
     */
    protected void showHideHead(int backVisibility, int closeVisibility, int logoVisibility) {
        if(mBackBtn != null)
            mBackBtn.setVisibility(backVisibility);
        if (mCloseBtn != null)
            mCloseBtn.setVisibility(closeVisibility);
        if (mLogo != null)
            mLogo.setVisibility(logoVisibility);
    }

    protected void showHead() {
        showHideHead(View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }

    protected void hideHead() {
        showHideHead(View.GONE, View.GONE, View.GONE);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 返回键触发
        super.onCancel(dialog);
        Log.v("onCancel");
        // Reached from the back key and from the back button through cancelDialog; the close
        // button does not take this path.
        callbackFail(mRequestCode, USER_CANCEL);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.v("onDismiss");
        // Every session field is reset, so a reused instance starts without the previous activity,
        // callback, request code or hidden state.
        mCtx = null;
        mLogo = null;
        mBackBtn = null;
        mCloseBtn = null;
        if (mShowActivity != null) {
            mShowActivity.clear();
        }
        mShowActivity = null;
        mCallback = null;
        mRequestCode = -1;
        isHidden = false;
    }

    /**
     * Without a callback, callbackOk and callbackFail only log.
     */
    public void setDHSDKCallback(int requestCode, IDHSDKCallback callback) {
        mCallback = callback;
        mRequestCode = requestCode;
    }

    public void setDHSDKCallback(IDHSDKCallback callback) {
        setDHSDKCallback(-1, callback);
    }

    protected void callbackOk(int request, String result) {
        Log.d("callbackOk, request:" + request + ", result:" + result);
        if(mCallback != null) {
            // Status 0 means success; callbackFail sends status 1 instead.
            mCallback.onDHSDKResult(request, 0, result);
        }
    }

    protected void callbackFail(int request, String result) {
        Log.d("callbackFail, request:" + request + ", result:" + result);
        if(mCallback != null) {
            mCallback.onDHSDKResult(request, 1, result);
        }
    }

    public void hideDialog() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing() && getShowActivity() != null) {
            // Hiding keeps the fragment in place, so reShowDialog can bring the dialog back;
            // nothing happens once the host activity is gone.
            dialog.hide(); // 不会销毁掉
            isHidden = true;
            Log.v("hideDialog");
        }
    }

    public void reShowDialog() {
        Dialog dialog = getDialog();
        // Only undoes a hide made by hideDialog; a dialog that was never hidden is left alone.
        if (dialog != null && isHidden && getShowActivity() != null) {
            dialog.show();
            isHidden = false;
            Log.v("reShowDialog");
        }
    }

    public void showDialog(Activity parentActivity, String showTag) {
        // The reference is replaced on every call, so the latest activity becomes the host even
        // when the show is skipped.
        mShowActivity = new WeakReference<Activity>(parentActivity);
        Activity host = getShowActivity();
        if (host != null) {
            FragmentManager fm = host.getFragmentManager();
            Fragment oldDialog = fm.findFragmentByTag(showTag);
            // A fragment already registered under the same tag blocks this show, which keeps a
            // duplicate from being added while the earlier one is present.
            if (oldDialog != null) {
                Log.d("aleady add:" + oldDialog);
            } else {
                Log.v("showDialog");
                show(host.getFragmentManager(), showTag);
            }
        } else {
            Log.v("not attach to Activity");
        }
    }

    public void dismissDialog() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            Log.v("dismissDialog");
            // The state-loss variant lets a dismiss go through even after the host has saved its
            // state, for example from a result that arrives while paused.
            dismissAllowingStateLoss();
        }
    }

    public void cancelDialog() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            Log.v("cancelDialog");
            dialog.cancel();
        }
    }

    public Activity getShowActivity() {
        Activity host = null == mShowActivity ? null : mShowActivity.get();
        Log.v("host: " + (host == null ? null : host.getLocalClassName()));
        return host;
    }

    /**
     * Reads a result string: for "force close" it sends failure status 1, dismisses and returns
     * true; for any other value, such as "ok", it re-shows a dialog hidden by hideDialog and
     * returns false so the caller handles the data.
     */
    protected boolean isForceClose(String data) {
        if (FORCE_CLOSE.equals(data)) {
            Log.v(FORCE_CLOSE);
            callbackFail(mRequestCode, data);
            dismissDialog();
            return true;
        } else {
            reShowDialog();
            return false;
        }
    }
}
