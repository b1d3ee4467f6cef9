package com.ixnovio.platform.share.facebook;

import android.app.Activity;

/** Stand-in for the Kick9 Facebook friend-invite client: an invite arrives as Facebook's app-link extra on the activity's intent. */
public class FacebookFriendInviteController {
    private static FacebookFriendInviteController instance;

    public static synchronized FacebookFriendInviteController getInstance() {
        if (instance == null) {
            instance = new FacebookFriendInviteController();
        }
        return instance;
    }

    public void getAppLink(Activity activity) {
    }

    public boolean hasIntent(Activity activity) {
        return activity.getIntent() != null && activity.getIntent().hasExtra("al_applink_data");
    }
}
