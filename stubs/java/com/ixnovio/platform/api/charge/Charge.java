package com.ixnovio.platform.api.charge;

import android.text.TextUtils;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.api.Error;

/** Stand-in for the Kick9 direct charge client (billing): answers unpaid. */
public class Charge {
    public interface DirectChargeListener {
        void onComplete(String thirdOrderId);

        void onError(Error error);
    }

    public static void directChargeForGameCoin(ChargeItem item, DirectChargeListener listener) {
        if (!KNPlatform.getInstance().isLogin()) {
            listener.onError(new Error(401, "not logged in"));
        } else if (TextUtils.isEmpty(item.getProductId())) {
            listener.onError(new Error(400, "no product"));
        } else {
            listener.onError(new Error(402, "not paid: " + item.getProductId()));
        }
    }
}
