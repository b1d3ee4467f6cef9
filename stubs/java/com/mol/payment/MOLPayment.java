// Stand-in for the MOL payment SDK (billing SDK that no registry serves): every payment answers
// unpaid, with the request's reference id and amount echoed back.
package com.mol.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class MOLPayment {
    public static final String RESULT_UNPAID = "B10001";
    private static boolean testMode;
    private final String applicationCode;

    public MOLPayment(Context context, String secretKey, String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public static void setTestMode(boolean test) {
        testMode = test;
    }

    public void pay(Activity activity, Bundle inputBundle, final PaymentListener listener) {
        final Bundle out = new Bundle();
        out.putString("result", RESULT_UNPAID);
        out.putString("referenceId", inputBundle.getString("referenceId"));
        out.putLong("amount", inputBundle.getLong("amount"));
        out.putString("applicationCode", applicationCode);
        out.putBoolean("testMode", testMode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBack(1, out);
            }
        });
    }
}
