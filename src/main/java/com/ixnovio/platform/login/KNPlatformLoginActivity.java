/*
 * Runs the platform's login UI inside one activity that swaps its content between SNSView's
 * buttons and an email form it builds itself. The SNS view, the email controllers and the
 * permission retry all get the same handler, so their status codes reach handleMessage on the main
 * thread. emailView is set only while the email form shows, and it decides what back does. A
 * Twitter callback may arrive when the activity is created or as a new intent, and both routes go
 * through handleTwitterCallback.
 */
package com.ixnovio.platform.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.helper.ui.CustomButton;
import com.ixnovio.platform.login.signup.SignUpController;
import com.ixnovio.platform.login.sns.SNSView;
import com.ixnovio.platform.login.twitter.TwitterLoginController;
import com.ixnovio.platform.permissions.utils.CheckPermissionUtils;
import com.ixnovio.platform.resource.KNPlatformResource;

/**
 * The login screen that KNPlatform.login starts: SNSView's buttons over the game. The logins
 * report through the handler: 2 shows the email sign-in, 11 and 12 show and hide the wait dialog,
 * 13 (signed in) and 7 (signed up) close the screen. Twitter's browser sign-in comes back here as
 * the callback intent.
 */
public class KNPlatformLoginActivity extends Activity {
    /**
     * Created on the first code 11 and reused after that; a code 12 that comes before any 11 finds
     * it null and does nothing.
     */
    private ProgressDialog progress;
    private SNSView snsView;
    private View emailView;

    /**
     * Built during construction on the main thread, so this handler runs there even when a
     * controller posts from a worker thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                if (progress == null) {
                    progress = new ProgressDialog(KNPlatformLoginActivity.this);
                }
                progress.show();
            } else if (msg.what == 12) {
                if (progress != null) {
                    progress.dismiss();
                }
            } else if (msg.what == 13 || msg.what == 7) {
                finish();
            } else if (msg.what == 2) {
                showEmailView();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(KNInitConfiguration.bgColor);
        snsView = new SNSView(this, handler);
        snsView.getDefaultWidth();
        snsView.createView(false);
        setContentView(snsView.getFrameBound(), snsView.getParams());
        // An activity started by Twitter's callback carries the data URI in its launch intent.
        handleTwitterCallback(getIntent());
    }

    /**
     * The sign-in with a Kick9 account by email, in place of SNSView's buttons: the email and
     * password fields, the log-in and sign-up buttons, and the line that shows a refusal.
     */
    private void showEmailView() {
        final KNPlatformResource res = KNPlatformResource.getInstance();
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setGravity(Gravity.CENTER);
        final EditText email = new EditText(this);
        email.setHint(res.getString(this, "k9_email_hint"));
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText password = new EditText(this);
        password.setHint(res.getString(this, "k9_password_hint"));
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final CustomButton login = new CustomButton(this);
        login.setText(res.getString(this, "k9_email_login_button"));
        CustomButton signup = new CustomButton(this);
        signup.setText(res.getString(this, "k9_email_signup_button"));
        final TextView message = new TextView(this);
        View.OnClickListener submit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is trimmed but the password is not, so a password made of spaces
                // still counts as entered.
                String address = email.getText().toString().trim();
                String pwd = password.getText().toString();
                // An empty field only shows a message and nothing is sent; for example an email of
                // "  " trims to "" and stops here.
                if (address.length() == 0 || pwd.length() == 0) {
                    message.setText(res.getString(KNPlatformLoginActivity.this, "k9_email_empty"));
                } else if (v == login) {
                    // Whatever text the controller returns is shown in the message line; any click
                    // that is not the login button is taken as sign-up.
                    message.setText(LoginController.getInstance().login(KNPlatformLoginActivity.this, handler, address, pwd));
                } else {
                    message.setText(SignUpController.getInstance().signUp(KNPlatformLoginActivity.this, handler, address, pwd));
                }
            }
        };
        login.setOnClickListener(submit);
        signup.setOnClickListener(submit);
        int width = snsView.getDefaultWidth();
        // Each field, each button and the message line get SNSView's default width and their own
        // natural height.
        for (View child : new View[] {email, password, login, signup, message}) {
            form.addView(child, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        emailView = form;
        // A new form is built on every code 2, so text typed into an earlier form is lost.
        setContentView(form);
    }

    /** From the email sign-in, back returns to SNSView's buttons. */
    @Override
    public void onBackPressed() {
        if (emailView != null) {
            emailView = null;
            // Clearing emailView first means a second back press falls through to the normal
            // close.
            setContentView(snsView.getFrameBound(), snsView.getParams());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleTwitterCallback(intent);
    }

    private void handleTwitterCallback(final Intent intent) {
        // Only an intent with a data URI is treated as a Twitter callback; others are ignored.
        if (intent.getData() != null) {
            // the token exchange and user lookup are network calls: off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TwitterLoginController.getInstance().handleOauthCallback(KNPlatformLoginActivity.this, intent);
                }
            }).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CheckPermissionUtils.PERMISSIONS_DENIED) {
            return;
        }
        if (CheckPermissionUtils.hasAllPermissionsGranted(grantResults)) {
            // With every permission granted, the quick login is retried with false as its last
            // argument.
            LoginController.getInstance().easyLogin(this, handler, false);
        } else {
            CheckPermissionUtils.showMissingPermissionDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing so it does not stay attached to the closing
        // window.
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroy();
    }
}
