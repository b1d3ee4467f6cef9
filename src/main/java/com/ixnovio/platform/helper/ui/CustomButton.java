package com.ixnovio.platform.helper.ui;

import android.content.Context;
import android.widget.Button;

/** The platform's button: plain text, no capitals, no minimum size, so the caller's sizes hold. */
public class CustomButton extends Button {
    public CustomButton(Context context) {
        super(context);
        setAllCaps(false);
        setMinHeight(0);
        setMinimumHeight(0);
        setMinWidth(0);
        setMinimumWidth(0);
    }
}
