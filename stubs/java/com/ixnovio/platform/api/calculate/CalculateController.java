package com.ixnovio.platform.api.calculate;

import android.app.Activity;

/** Stand-in for the Kick9 calculation (launch statistics) client: nothing to report to. */
public class CalculateController {
    private static CalculateController instance;

    public static synchronized CalculateController getInstance() {
        if (instance == null) {
            instance = new CalculateController();
        }
        return instance;
    }

    public void getCalculation(Activity activity) {
    }
}
