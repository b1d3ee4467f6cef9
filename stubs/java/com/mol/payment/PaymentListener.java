// Stand-in for the MOL payment SDK's listener (billing SDK that no registry serves).
package com.mol.payment;

import android.os.Bundle;

public interface PaymentListener {
    void onBack(int action, Bundle outputBundle);
}
