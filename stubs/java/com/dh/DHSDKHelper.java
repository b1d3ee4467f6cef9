// Stand-in for the DH SDK's entry point (outside code that no registry serves): forwards the
// game's calls to com.dh.platform.DHPlatform.
package com.dh;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.DHPlatform;
import com.dh.plugin.base.platform.IDHPlatform;

public class DHSDKHelper {
    private static final DHSDKHelper instance = new DHSDKHelper();

    public static DHSDKHelper getInstance() {
        return instance;
    }

    public IDHPlatform getPlatform() {
        return DHPlatform.getInstance();
    }

    public void init(Activity activity, IDHSDKCallback callback) {
        DHPlatform.getInstance().init(activity, callback);
    }

    public void exit(Activity activity, IDHSDKCallback callback) {
        DHPlatform.getInstance().exit(activity, callback);
    }

    public void onCreate(Activity activity) {
        DHPlatform.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        DHPlatform.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        DHPlatform.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        DHPlatform.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        DHPlatform.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        DHPlatform.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        DHPlatform.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        DHPlatform.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DHPlatform.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        DHPlatform.getInstance().onConfigurationChanged(newConfig);
    }

    public void onBackPressed(Activity activity) {
        DHPlatform.getInstance().onBackPressed(activity);
    }
}
