package com.ixnovio.platform.poll;

/** Stand-in for the Kick9 polling client: there is no ad server to poll, so scheduling and clearing have nothing to do. */
public class PullManager {
    private static PullManager instance;

    public static synchronized PullManager getInstance() {
        if (instance == null) {
            instance = new PullManager();
        }
        return instance;
    }

    public void schedulePollAd(boolean cancel) {
    }

    public void clear() {
    }
}
