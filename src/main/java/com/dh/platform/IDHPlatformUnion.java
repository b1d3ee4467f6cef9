/*
 * Defines what a channel must supply and what it may leave out. Every channel implements
 * sdkVersion, init, login, logout, pay and exit. link, initPay and the lifecycle hooks default to
 * doing nothing, so a channel overrides only the ones it needs.
 */
package com.dh.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.entities.DHPlatformPayInfo;

/**
 * A sign-in or pay channel, found by name through AppInfo.getPlatformUnion. DHPlatform calls
 * these; a channel overrides what it does and the rest stays empty.
 */
public abstract class IDHPlatformUnion {

    public abstract String sdkVersion();

    public abstract void init(Activity activity, IDHSDKCallback dhsdkCallback);

    /** Runs at init on the pay channel. */
    public void initPay(Activity activity, IDHSDKCallback dhsdkCallback) {
    }

    public abstract void login(Activity activity, IDHSDKCallback dhsdkCallback);

    public abstract void logout(Activity activity, IDHSDKCallback dhsdkCallback);

    /**
     * The default never calls the callback, so a link request on a channel without an override
     * gets no answer.
     */
    public void link(Activity activity, String channelName, IDHSDKCallback callback) {
    }

    public abstract void pay(Activity activity, DHPlatformPayInfo dhsdkPayInfo, IDHSDKCallback dhsdkCallback);

    public abstract void exit(Activity activity, IDHSDKCallback dhsdkCallback);

    /**
     * DHPlatform sends onCreate and the other hooks only to the sign-in channel, never to the pay
     * channel.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onBackPressed(Activity activity) {
    }
}
