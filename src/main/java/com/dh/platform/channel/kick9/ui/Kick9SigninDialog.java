/*
 * Builds one layout for two jobs, chosen by setMode before the view is created. Mode 0 offers
 * typed sign-in, sign-up, guest start and a saved-account list. Mode 1 hides the history,
 * remember-me and guest controls and sends the same inputs to the guest-link calls. Every button
 * hands Kick9SigninHelper a callback from result(), which tags the attempt with its kind so a
 * failure picks the matching message. A saved account is signed in by its token while the fields
 * still hold what showHistory put there.
 */
package com.dh.platform.channel.kick9.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.platform.channel.kick9.Kick9SigninCfg;
import com.dh.platform.channel.kick9.Kick9SigninHelper;
import com.dh.platform.channel.kick9.db.Kick9SigninDBHelper;
import com.dh.platform.channel.kick9.entities.Kick9SigninInfo;
import com.dh.platform.widget.DHPlatformBaseDialog;
import com.dh.platform.widget.WebBaseActivity;
import com.dh.server.DHUrl;

import java.util.List;

/**
 * kick9登录框: in mode 0 signs in (typed or from history), signs up or starts as guest; in mode 1
 * links the signed-in guest to an existing or a new account. Success goes to the callback with
 * the dialog's request code and closes the dialog; a failure shows its message and the dialog
 * stays.
 */
public class Kick9SigninDialog extends DHPlatformBaseDialog {
    /**
     * Attempt kinds passed to result(); they only choose which failure message appears.
     */
    private static final int SIGNIN = 0;
    private static final int SIGNUP = 1;
    private static final int GUEST = 2;

    /**
     * Read in onCreateView and again in each handler, so it must be set before the dialog shows.
     */
    private int mMode;
    private EditText mName;
    private EditText mPwd;
    private CheckBox mRememberMe;
    /** The saved account picked from history, signed in by its token. */
    private Kick9SigninInfo mHistory;

    public static Kick9SigninDialog newInstance() {
        return new Kick9SigninDialog();
    }

    /** 0 sign-in, 1 link a guest. */
    public void setMode(int mode) {
        mMode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateView(inflater, container, "kick9_signin_dialog");
        showHideHead(mMode == 0 ? View.GONE : View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mName = (EditText) DHUIHelper.findViewById(view, "kick9_signin_name", mCtx);
        mPwd = (EditText) DHUIHelper.findViewById(view, "kick9_signin_pwd", mCtx);
        mRememberMe = (CheckBox) DHUIHelper.findViewById(view, "kick9_remember_me", mCtx);
        View history = DHUIHelper.findViewById(view, "kick9_signin_history", mCtx);
        View guest = DHUIHelper.findViewById(view, "dh_signin_guest", mCtx);
        View forgotPwd = DHUIHelper.findViewById(view, "kick9_forgot_pwd", mCtx);
        if (mMode != 0) {
            history.setVisibility(View.GONE);
            mRememberMe.setVisibility(View.GONE);
            guest.setVisibility(View.GONE);
        }
        history.setOnClickListener(v -> showHistory());
        DHUIHelper.findViewById(view, "kick9_signin", mCtx).setOnClickListener(v -> signin());
        DHUIHelper.findViewById(view, "kick9_signup", mCtx).setOnClickListener(v -> signup());
        // Guest start needs no field input and skips validation.
        guest.setOnClickListener(v -> Kick9SigninHelper.getInstance().quickSignin(mCtx, result(GUEST)));
        forgotPwd.setOnClickListener(v -> startActivity(new Intent(mCtx, Kick9WebViewActivity.class)
                .putExtra(WebBaseActivity.KEY_URL, DHUrl.forgotPwdUrl(mCtx))));
        return view;
    }

    private void showHistory() {
        // Nothing happens when no account is saved.
        final List<Kick9SigninInfo> infos = Kick9SigninDBHelper.getIntance(mCtx).find(mCtx);
        if (infos == null || infos.isEmpty()) {
            return;
        }
        String[] names = new String[infos.size()];
        for (int i = 0; i < names.length; i++) {
            // The list shows each saved account's accountview, the same text later put in the name
            // field.
            names[i] = infos.get(i).getAccountview();
        }
        new AlertDialog.Builder(mCtx).setItems(names, (d, which) -> {
            mHistory = infos.get(which);
            mName.setText(mHistory.getAccountview());
            // A placeholder password marks the fields as filled from history; signin() compares
            // against it.
            mPwd.setText(Kick9SigninCfg.DEFAULT_PWD);
        }).show();
    }

    private void signin() {
        String name = mName.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        // The token path runs only in mode 0 with a picked account whose accountview and
        // placeholder are still in the fields; editing either one sends the text through the
        // checks and a password sign-in. mHistory is kept after edits, so typing the same name and
        // placeholder back restores the token path.
        if (mMode == 0 && mHistory != null && name.equals(mHistory.getAccountview())
                && Kick9SigninCfg.DEFAULT_PWD.equals(pwd)) {
            Kick9SigninHelper.getInstance().historySignin(mCtx, mHistory.getUid(), mHistory.getUname(),
                    mHistory.getToken(), result(SIGNIN));
        } else if (Kick9SigninCfg.checkName(mCtx, mName) && Kick9SigninCfg.checkPwd(mCtx, mName, mPwd)) {
            if (mMode == 0) {
                Kick9SigninHelper.getInstance().signin(mCtx, name, pwd, mRememberMe.isChecked(), result(SIGNIN));
            } else {
                // The dialog's context must be an Activity for this cast, as it must for both
                // sign-up calls below.
                Kick9SigninHelper.getInstance().guestLinkSignin((Activity) mCtx, name, pwd, result(SIGNIN));
            }
        }
    }

    private void signup() {
        String name = mName.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        if (Kick9SigninCfg.checkSignupName(mCtx, mName) && Kick9SigninCfg.checkPwd(mCtx, mName, mPwd)) {
            // A weak password sets an error on the field and sends no request.
            if (Kick9SigninCfg.isPwdWeak(name, pwd)) {
                mPwd.setError(DHResourceUtils.getString("dh_err_pwd_weak", mCtx));
            } else if (mMode == 0) {
                Kick9SigninHelper.getInstance().signup((Activity) mCtx, name, pwd, result(SIGNUP));
            } else {
                Kick9SigninHelper.getInstance().guestLinkSignup((Activity) mCtx, name, pwd, result(SIGNUP));
            }
        }
    }

    private IDHSDKCallback result(final int type) {
        return (requestCode, resultCode, data) -> {
            // Success reports with the dialog's own mRequestCode, not the helper's, and then
            // closes the dialog; a failure leaves it open.
            if (resultCode == 0) {
                callbackOk(mRequestCode, data);
                dismissDialog();
            } else if (mMode != 0) {
                if (type == SIGNUP) {
                    Kick9SigninCfg.showLinkSignupFail(mCtx, data);
                } else {
                    Kick9SigninCfg.showLinkSingninFail(mCtx, data);
                }
            } else if (type == SIGNUP) {
                Kick9SigninCfg.showSignupFail(mCtx, data);
            } else if (type == GUEST) {
                Kick9SigninCfg.showQuickFail(mCtx, data);
            } else {
                Kick9SigninCfg.showSigninFail(mCtx, data);
            }
        };
    }
}
