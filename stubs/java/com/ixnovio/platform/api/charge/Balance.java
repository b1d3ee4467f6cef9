package com.ixnovio.platform.api.charge;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.api.Error;

/** Stand-in for the Kick9 coin balance client (billing): the signed-in user has paid nothing, so the balance is 0. */
public class Balance {
    public interface GetBalanceListener {
        void onComplete(long balance);

        void onError(Error error);
    }

    public static void getBalance(GetBalanceListener listener) {
        if (KNPlatform.getInstance().isLogin()) {
            listener.onComplete(0);
        } else {
            listener.onError(new Error(401, "not logged in"));
        }
    }
}
