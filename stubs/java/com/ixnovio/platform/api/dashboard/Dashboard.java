package com.ixnovio.platform.api.dashboard;

import android.widget.PopupWindow;

/** Stand-in for the Kick9 dashboard client: its popup, closed when the platform goes. */
public class Dashboard {
    public static PopupWindow popupWin;
}
