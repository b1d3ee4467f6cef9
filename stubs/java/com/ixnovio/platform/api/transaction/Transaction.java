package com.ixnovio.platform.api.transaction;

import android.text.TextUtils;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.api.Error;

/** Stand-in for the Kick9 item purchase client (billing): answers unpaid, as a purchase the user cancelled. */
public class Transaction {
    public interface ApplyTransacationListener {
        void onComplete(String transactionNumber);

        void onError(Error error);

        void onCancel();
    }

    public static void purchaseItem(BillingItem item, ApplyTransacationListener listener) {
        if (!KNPlatform.getInstance().isLogin()) {
            listener.onError(new Error(401, "not logged in"));
        } else if (TextUtils.isEmpty(item.getProductId()) || item.getQuantity() <= 0 || item.getUnitPrice() < 0) {
            listener.onError(new Error(400, "invalid item: " + item.getProductId()));
        } else {
            listener.onCancel();
        }
    }
}
