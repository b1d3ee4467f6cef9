package com.ixnovio.platform.api.ad;

import android.util.Log;

/** Stand-in for the Kick9 ad view: there are no ads to pop up; each request is logged under the tag "AdView" with its position code. */
public class AdView {
    public static void popupAd(int position) {
        Log.i("AdView", "popupAd " + position + ": no ad");
    }
}
