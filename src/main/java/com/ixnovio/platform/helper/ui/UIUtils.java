package com.ixnovio.platform.helper.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/** Sizes and colours of the platform's screens, given for the 1132x640 design and scaled by the caller. */
public class UIUtils {
    public static final int LARGE_TEXT_SIZE = 32;
    public static final int SMALL_TEXT_SIZE = 24;
    public static final int MINIMUM_TEXT_SIZE = 20;
    public static final int BUTTON_RADIUS_LARGE = 12;
    public static final int BUTTON_RADIUS_SMALL = 8;
    public static final int BUTTON_STROKE_LARGE = 3;
    public static final int BUTTON_STROKE_SMALL = 2;
    public static final int SEND_BG_COLOR = Color.parseColor("#F08A1C");
    public static final int TEXT_BLUE_COLOR = Color.parseColor("#4FA8F0");

    /**
     * Gives the view a rounded background of that colour, darker while pressed; radius and stroke
     * are the large values in landscape and the small ones in portrait.
     */
    public static void setRoundCornerBackgroundDrawable(View view, boolean isLandscape, double scaleW, double scaleH,
            int radiusLarge, int radiusSmall, int color, int strokeLarge, int strokeSmall) {
        float radius = (float) ((isLandscape ? radiusLarge : radiusSmall) * scaleH);
        int stroke = (int) Math.max(1, (isLandscape ? strokeLarge : strokeSmall) * scaleW);
        int dark = Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, round(dark, dark, radius, stroke));
        states.addState(new int[0], round(color, dark, radius, stroke));
        view.setBackgroundDrawable(states);
    }

    private static GradientDrawable round(int fill, int border, float radius, int stroke) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fill);
        shape.setStroke(stroke, border);
        shape.setCornerRadius(radius);
        return shape;
    }
}
