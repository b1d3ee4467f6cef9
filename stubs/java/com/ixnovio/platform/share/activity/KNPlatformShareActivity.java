package com.ixnovio.platform.share.activity;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the Kick9 share screen: nothing to share through, so it closes. */
public class KNPlatformShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
