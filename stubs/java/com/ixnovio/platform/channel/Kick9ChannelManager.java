package com.ixnovio.platform.channel;

import android.app.Activity;

/** Stand-in for the Kick9 channel manager: this build has no extra channel SDK to forward the lifecycle to. */
public class Kick9ChannelManager {
    private static Kick9ChannelManager instance;

    public static synchronized Kick9ChannelManager getInstance() {
        if (instance == null) {
            instance = new Kick9ChannelManager();
        }
        return instance;
    }

    public void applicationInit(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void applicationDestroy(Activity activity) {
    }
}
