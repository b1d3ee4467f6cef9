package com.ixnovio.platform.ad;

/** Stand-in for the Kick9 ad client: holds no ads, so clearing has nothing to drop. */
public class AdManager {
    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void clear() {
    }
}
