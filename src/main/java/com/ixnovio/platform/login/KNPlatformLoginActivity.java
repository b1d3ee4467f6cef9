package com.ixnovio.platform.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.login.sns.SNSView;
import com.ixnovio.platform.login.twitter.TwitterLoginController;
import com.ixnovio.platform.permissions.utils.CheckPermissionUtils;

/**
 * The login screen that KNPlatform.login starts: SNSView's buttons over the game. The logins
 * report through the handler: 11 and 12 show and hide the wait dialog, 13 (signed in) and 7
 * (signed up) close the screen. Twitter's browser sign-in comes back here as the callback intent.
 */
public class KNPlatformLoginActivity extends Activity {
    private ProgressDialog progress;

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
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(KNInitConfiguration.bgColor);
        SNSView view = new SNSView(this, handler);
        view.getDefaultWidth();
        view.createView(false);
        setContentView(view.getFrameBound(), view.getParams());
        handleTwitterCallback(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleTwitterCallback(intent);
    }

    private void handleTwitterCallback(final Intent intent) {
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
            LoginController.getInstance().easyLogin(this, handler, false);
        } else {
            CheckPermissionUtils.showMissingPermissionDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroy();
    }
}
