/*
 * A single shared channel adapter that runs sign-in, account linking, logout and exit through
 * DHSigninHelper and DHSigninDialog. Every entry point first overwrites the shared activity and
 * callback fields, and later asynchronous results are delivered through whatever callback is
 * stored at that moment. Login checks a persisted signed-in flag and replays the first stored
 * account's token through DHSigninHelper.historySignin. If no account is saved or the server
 * rejects the token, it shows the sign-in dialog instead. onDestroy clears the shared references,
 * so init or another entry point must run again before the dialogs are used.
 */
package com.dh.platform.channel.esoul;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.dh.DHSigninCfg;
import com.dh.platform.channel.esoul.db.DHSigninDBHelper;
import com.dh.platform.channel.esoul.entities.DHSigninInfo;
import com.dh.platform.channel.esoul.ui.DHSigninDialog;
import com.dh.platform.entities.DHPlatformPayInfo;

import java.util.List;

public class DHPlatform2esoul extends IDHPlatformUnion {
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it.
     */
    private static DHPlatform2esoul mDHPlatform2esoul = new DHPlatform2esoul();

    /**
     * Replaced on every call, so a result that arrives after a newer call is sent to the newer
     * callback.
     */
    private Activity mActivity;
    private IDHSDKCallback mDhsdkCallback;

    /**
     * Cached across login calls and reused, unlike the link dialog, which is built fresh each
     * time.
     */
    private DHSigninDialog mSigninDialog;

    private DHPlatform2esoul() {
    }

    public static DHPlatform2esoul getInstance() {
        return mDHPlatform2esoul;
    }

    @Override
    public String sdkVersion() {
        return "1.0";
    }

    @Override
    public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;
        // Reports success straight away with request code 0 and result code 0; no network work
        // happens here.
        mDhsdkCallback.onDHSDKResult(0, 0, "init ok");
    }

    @Override
    public void login(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;

        // The flag is set true only when a sign-in was saved, and logout sets it false, so a
        // logged-out user goes straight to the dialog.
        boolean isSign = DHSigninHelper.getInstance().getSiginStatus(mActivity);
        if (isSign) {
            List<DHSigninInfo> infos = DHSigninDBHelper.getIntance(mActivity).find(mActivity);
            if (infos != null && infos.size() > 0) {
                // Only the first stored row is replayed, even when several accounts are saved.
                DHSigninInfo info = infos.get(0);
                DHSigninHelper.getInstance().historySignin(mActivity, info.getUid(), info.getUname(),
                        info.getToken(), new IDHSDKCallback() {
                            @Override
                            public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                                // Only request code 1 is handled, which is the code sendSiginInfo
                                // uses; result code 1 means the server or network rejected the
                                // saved session.
                                if (1 == requestCode) {
                                    if (resultCode == 1) {
                                        // saved session rejected: fall back to the sign-in dialog
                                        DHSigninCfg.showSigninFail(mActivity, resultData);
                                        showSigninDialog();
                                    } else {
                                        // Success and any other result code are passed on
                                        // unchanged to the callback stored at the time of the
                                        // response.
                                        if (mDhsdkCallback != null) {
                                            mDhsdkCallback.onDHSDKResult(requestCode, resultCode, resultData);
                                        }
                                    }
                                }
                            }
                        });
                // Returning here stops the dialog from opening while the token check is still
                // running.
                return;
            }
        }
        showSigninDialog();
    }

    private void showSigninDialog() {
        if (mSigninDialog == null) {
            mSigninDialog = DHSigninDialog.newInstance();
        }
        // Request code 1 with mode 0 sets the dialog up for sign-in; the link dialog uses code 23
        // with mode 1.
        mSigninDialog.setDHSDKCallback(1, mDhsdkCallback);
        mSigninDialog.setMode(0);
        mSigninDialog.showDialog(mActivity, "dh_signin_dialog");
    }

    private void showLinkDialog() {
        DHSigninDialog linkDialog = DHSigninDialog.newInstance();
        linkDialog.setDHSDKCallback(23, mDhsdkCallback);
        linkDialog.setMode(1);
        linkDialog.showDialog(mActivity, "dh_link_signin_dialog");
    }

    @Override
    public void link(Activity activity, String channelName, IDHSDKCallback callback) {
        mActivity = activity;
        mDhsdkCallback = callback;
        showLinkDialog();
    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo dhsdkPayInfo, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;
    }

    @Override
    public void logout(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;

        // Only the flag is cleared, and stored account rows remain, so a later save can turn
        // history login back on.
        DHSigninHelper.getInstance().setSigninStatus(mActivity, false);

        if (mDhsdkCallback != null) {
            mDhsdkCallback.onDHSDKResult(4, 0, "loginout success");
        }
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;
        if (mDhsdkCallback != null) {
            mDhsdkCallback.onDHSDKResult(3, 0, "exit game");
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Releases the activity and callback so the singleton no longer holds them after the
        // activity is destroyed.
        mActivity = null;
        mDhsdkCallback = null;
        mSigninDialog = null;
    }
}
