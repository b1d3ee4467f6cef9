/*
 * Adapts the generic platform-union interface to a channel whose sign-in runs through in-app
 * dialogs and a local history store. One eagerly created instance keeps the latest activity, the
 * caller's callback and a reusable sign-in dialog. Every entry point overwrites the activity and
 * callback first, so results from later asynchronous steps reach the most recent caller. Login
 * checks a stored sign-in flag and the history database; when both yield an account it retries
 * that account silently and falls back to the dialog on failure. onDestroy clears the shared
 * references.
 */
package com.dh.platform.channel.kick9;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.kick9.db.Kick9SigninDBHelper;
import com.dh.platform.channel.kick9.entities.Kick9SigninInfo;
import com.dh.platform.channel.kick9.ui.Kick9SigninDialog;
import com.dh.platform.entities.DHPlatformPayInfo;

import java.util.List;

/**
 * kick9通道包装
 */
public class DHPlatform2kick9 extends IDHPlatformUnion {
    /**
     * Created at class load; with the private constructor below, getInstance is the only way to
     * obtain an instance.
     */
    private static DHPlatform2kick9 mDHPlatform2kick9 = new DHPlatform2kick9();

    public static DHPlatform2kick9 getInstance() {
        return mDHPlatform2kick9;
    }

    private DHPlatform2kick9() {
    }

    private Activity mActivity;
    private IDHSDKCallback mDhsdkCallback;
    private Kick9SigninDialog mSigninDialog;

    /**
     * sdk的版本号
     */
    @Override
    public String sdkVersion() {
        return "1.0";
    }

    @Override
    public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;

        // Reports success at once with request code 0 and result 0, with no network or UI step.
        mDhsdkCallback.onDHSDKResult(0, 0, "init ok");
    }

    @Override
    public void login(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;

        // Logout clears this flag, so after a logout, login goes straight to the dialog.
        boolean isSign = Kick9SigninHelper.getInstance().getSiginStatus(mActivity);
        if (isSign) {
            // 有效用户历史登录列表
            List<Kick9SigninInfo> infos = Kick9SigninDBHelper.getIntance(mActivity).find(mActivity);
            if (infos != null && infos.size() > 0) {
                // Only the first history row is tried; which row comes first depends on the
                // helper's query.
                Kick9SigninInfo info = infos.get(0);
                Kick9SigninHelper.getInstance().historySignin(
                    mActivity,
                    info.getUid(),
                    info.getUname(),
                    info.getToken(),
                    new IDHSDKCallback() {

                        // Forwards through the field mDhsdkCallback rather than the callback given
                        // to login. If another entry point replaces the field before the history
                        // sign-in answers, the result goes to the newer callback; after onDestroy
                        // it is dropped.
                        @Override
                        public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                            // 1: 登录请求
                            if (1 == requestCode) {
                                // 1: 登录失败，改为显示登录框
                                if (resultCode == 1) {
                                    // Result code 1 means the silent sign-in failed: toast the
                                    // reason, then let the user sign in by hand. Other result
                                    // codes for request 1 are forwarded, and other request codes
                                    // are ignored.
                                    Kick9SigninCfg.showSigninFail(mActivity, resultData);
                                    showSigninDialog();
                                } else {
                                    if (mDhsdkCallback != null) {
                                        mDhsdkCallback.onDHSDKResult(requestCode, resultCode, resultData);
                                    }
                                }
                            }
                        }
                    }
                );

                // Returning here keeps the dialog from opening on top of the history sign-in; the
                // dialog appears only through the failure branch.
                return;
            }
        }

        showSigninDialog();
    }

    private void showSigninDialog() {
        // The sign-in dialog is built once and reused until onDestroy resets it. Callback and mode
        // are reapplied on each call because the caller may have changed.
        if (mSigninDialog == null) {
            mSigninDialog = Kick9SigninDialog.newInstance();
        }
        mSigninDialog.setDHSDKCallback(1, mDhsdkCallback);

        mSigninDialog.setMode(0);
        mSigninDialog.showDialog(mActivity, Kick9SigninCfg.TAG_SIGNIN_DIALOG);
    }

    private void showLinkDialog() {
        // Unlike the sign-in dialog, a new link dialog is built on every call, in mode 1,
        // reporting under request code 23.
        Kick9SigninDialog dialog = Kick9SigninDialog.newInstance();
        dialog.setDHSDKCallback(23, mDhsdkCallback);

        dialog.setMode(1);
        dialog.showDialog(mActivity, Kick9SigninCfg.TAG_SIGNIN_LINK_DIALOG);
    }

    @Override
    public void link(Activity activity, String channelName, IDHSDKCallback callback) {
        mActivity = activity;
        mDhsdkCallback = callback;

        showLinkDialog();
    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo dhsdkPayInfo, IDHSDKCallback dhsdkCallback) {
        this.mActivity = activity;
        this.mDhsdkCallback = dhsdkCallback;
    }

    @Override
    public void logout(Activity activity, IDHSDKCallback dhsdkCallback) {
        this.mActivity = activity;
        this.mDhsdkCallback = dhsdkCallback;

        Kick9SigninHelper.getInstance().setSigninStatus(mActivity, false);

        if (mDhsdkCallback != null) {
            // Request code 4 with result 0 tells the caller the logout finished.
            mDhsdkCallback.onDHSDKResult(4, 0, "loginout success");
        }
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
        this.mActivity = activity;
        this.mDhsdkCallback = dhsdkCallback;

        if (mDhsdkCallback != null) {
            // Only reports request code 3; nothing is released here.
            mDhsdkCallback.onDHSDKResult(3, 0, "exit game");
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Drops the references so the activity is not held by the singleton; the next login builds
        // a fresh dialog.
        this.mActivity = null;
        this.mDhsdkCallback = null;
        this.mSigninDialog = null;
    }
}
