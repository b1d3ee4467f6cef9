/*
 * Builds the floating menu's content in code: a white, centered horizontal row holding one padded
 * 16 sp text label, placed inside this LinearLayout. The row carries a slide animation, and
 * playSlide restarts it.
 */
package com.dh.platform.widget.floatview;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatMenu extends LinearLayout {

    private TranslateAnimation animation;

    public FloatMenu(Context ctx) {
        super(ctx);
        int textSize =  16;
        int padding =  10;
        
        LayoutParams layoutParamsRoot = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout layoutRoot = new LinearLayout(ctx);
        layoutParamsRoot.gravity = Gravity.CENTER;
        layoutRoot.setGravity(Gravity.CENTER);

        layoutRoot.setLayoutParams(layoutParamsRoot);
        layoutRoot.setOrientation(LinearLayout.HORIZONTAL);
        layoutRoot.setBackgroundResource(android.R.color.white);
        
        LayoutParams layoutParamsTvTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView tv_title = new TextView(ctx);
        tv_title.setTextSize(textSize);
        tv_title.setPadding(padding,padding,padding,padding);
        tv_title.setText(Html.fromHtml("<font color='#000000'>User Canter</font>"));

        layoutRoot.addView(tv_title, layoutParamsTvTitle);

        // Moves the row from one full row height below its place up into its place, with no
        // horizontal motion. In RELATIVE_TO_SELF units, 1 means the row's own height.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        // Keeps the end position after the 500 ms run instead of jumping back to the start.
        animation.setFillAfter(true);
        layoutRoot.setAnimation(animation);

        tv_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        
        addView(layoutRoot, layoutParamsRoot);
    }

    public void playSlide() {
        // Restarts the animation attached to the row and invalidates the layout, so it is redrawn
        // and the motion plays.
        animation.start();
        invalidate();
    }

}
