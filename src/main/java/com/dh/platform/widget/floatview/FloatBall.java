/*
 * Builds the floating button view: a transparent RelativeLayout, width by height in size, holding
 * one ImageView that shows the dh_floatview drawable across its whole area. FloatManager reads
 * width and height to size the ball's window and to place it against the screen edges.
 */
package com.dh.platform.widget.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dh.framework.utils.DHResourceUtils;

public class FloatBall extends RelativeLayout {

    private ImageView icon;
    /**
     * Starts as 48 dp. The Context-only constructor turns it into pixels before init runs; for
     * example, 48 dp at density 3 gives 144 px.
     */
    public int width = 48;
    public int height = 48;

    public FloatBall(Context context) {
        super(context);
        width = FloatManager.dp2px(context, width);
        height = FloatManager.dp2px(context, height);
        init();
    }

    public FloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        LayoutParams layoutParamsRoot = new LayoutParams(width,height);
        
        setBackgroundResource(android.R.color.transparent); 
        setLayoutParams(layoutParamsRoot);
        
        LayoutParams layoutParamsView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        icon = new ImageView(getContext());
        icon.setBackgroundResource(DHResourceUtils.getDrawable("dh_floatview", getContext()));
        addView(icon, layoutParamsView);
    }


}
