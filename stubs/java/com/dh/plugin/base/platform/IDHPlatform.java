// Stand-in for the DH SDK's platform interface (outside code that no registry serves).
package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

/**
 * What the game calls on the platform that DHSDKHelper.getPlatform() returns.
 */
public interface IDHPlatform {
    void login(Activity activity, IDHSDKCallback callback);

    void logout(Activity activity, IDHSDKCallback callback);

    void link(Activity activity, String channelName, IDHSDKCallback callback);

    /** payInfo is the JSON of the order: uid, proId, proNum, price, uname, areaId, memo. */
    void pay(Activity activity, String payInfo, IDHSDKCallback callback);

    void setGameUserInfo(Activity activity, String type, String gameUserInfo);
}
