/*
 * Builds a login screen in code: a full-screen RelativeLayout holding a transparent title strip,
 * an optional terms-of-service link, and a half-transparent black bottom panel with a quick-login
 * button and a row of social sign-in buttons. Every size comes from design coordinates on a
 * 1132x640 canvas, multiplied by the ratio of screen pixels to that canvas. Callers run createView
 * first and then read the built layouts through the getters. Taps either start a login controller
 * with the shared Handler, or slide the panels away and send message 1 or 2 to that Handler. A
 * string resource chooses between a Twitter button and an email button.
 */
package com.ixnovio.platform.login.sns;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnovio.platform.helper.ui.CustomButton;
import com.ixnovio.platform.helper.ui.UIUtils;
import com.ixnovio.platform.login.KNPlatformLoginActivity;
import com.ixnovio.platform.login.LoginController;
import com.ixnovio.platform.login.facebook.FacebookLoginController;
import com.ixnovio.platform.login.googleplus.GooglePlusLoginController;
import com.ixnovio.platform.login.twitter.TwitterLoginController;
import com.ixnovio.platform.permissions.utils.CheckPermissionUtils;
import com.ixnovio.platform.resource.KNPlatformResource;

/**
 * The getters return null until createView has run, because every layout is created there.
 */
public class SNSView {

	/**
	 * Used as the Context for every view and passed as the activity to the permission check and
	 * the login controllers.
	 */
	private KNPlatformLoginActivity context;
	private RelativeLayout frameBound;
	private RelativeLayout.LayoutParams frameBoundParams;
	private RelativeLayout bottomlayout;
	private RelativeLayout toplayout;
	/**
	 * A value of 0 means the screen has not been measured yet, so calculateSize reads the display
	 * only once per instance.
	 */
	private int width_ = 0;
	private int height_ = 0;
	/**
	 * Design canvas size in landscape; createView swaps the two values for portrait screens.
	 */
	private double picheight = 640;
	private double picwidth = 1132;
	/**
	 * Pixels per design unit, set in createView and read by every size calculation in addTitle and
	 * addLoginframe.
	 */
	private double scale_h;
	private double scale_w;
	private Handler handler;

	/**
	 * Fraction of the screen's shorter side returned by getDefaultWidth.
	 */
	private double MAX_FRAME_WIDTH_RATE = 0.9375;
	/**
	 * Set only by getDefaultWidth and false until that runs; addLoginframe passes it to the
	 * rounded background of the login button.
	 */
	private boolean isLandscape;
	private int screenWidth;
	/**
	 * Left text padding of the social buttons in design units, multiplied by scale_w when applied.
	 */
	private int paddingRate = 52;

	public SNSView(KNPlatformLoginActivity context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public RelativeLayout getFrameBound() {
		return frameBound;
	}
	
	public RelativeLayout getTitleLayout(){
		return toplayout;
	}
	
	public RelativeLayout getLoginFrame(){
		return bottomlayout;
	}
	
	public RelativeLayout.LayoutParams getParams(){
		return frameBoundParams;
	}
	
	/**
	 * frameBound must exist before addTitle and addLoginframe run, since both add children to it.
	 */
	public void createView(boolean isSso) {
		calculateSize();

		// scale against the 1132x640 design size in the current orientation
		if(height_ < width_) {
			picheight = 640;
			picwidth = 1132;
		}
		else {
			picheight = 1132;
			picwidth = 640;
		}
		// Both operands promote to double, so the ratio is not truncated: a 1920x1080 landscape
		// screen gives scale_h 1080/640 = 1.6875 and scale_w 1920/1132 ≈ 1.696.
		scale_h = height_ / picheight;
		scale_w = width_ / picwidth;

		frameBound = new RelativeLayout(context);
		frameBoundParams = new RelativeLayout.LayoutParams(width_, height_);

		// addTitle's tap listeners animate bottomlayout, which is only assigned in addLoginframe;
		// this works because taps arrive after createView has returned.
		addTitle(isSso);
		addLoginframe();
	}

	/**
	 * Builds the bottom panel: the quick-login button, then a row holding Facebook, Google and
	 * either Twitter or email, and pins the panel to the bottom of frameBound.
	 */
	public void addLoginframe() {
		bottomlayout = new RelativeLayout(context);
		bottomlayout.setBackgroundColor(Color.BLACK);
		bottomlayout.getBackground().setAlpha(128);
		// Landscape gives 200 design units and portrait 225; at scale_h 1.6875 the landscape panel
		// is (int)337.5 = 337 px tall.
		int bottom_h = (int)((height_ < width_? 200 : 225) * scale_h);

		// This id is passed as the subject of CENTER_HORIZONTAL rules below; that rule only checks
		// for a non-zero value, so any non-zero id turns centering on.
		bottomlayout.setId(998);

		int login_w = (int)(530 * scale_w);
		int login_h = (int)(80 * scale_h);
		int login_t = (int)((height_ < width_? 20 : 35) * scale_h);

		CustomButton login = new CustomButton(
				context);
		login.setText(KNPlatformResource.getInstance().getString(context, "k9_quick_login_button"));
		login.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(UIUtils.LARGE_TEXT_SIZE * scale_h));
		login.getPaint().setFakeBoldText(true);
		UIUtils.setRoundCornerBackgroundDrawable(login, isLandscape, scale_w, scale_h, UIUtils.BUTTON_RADIUS_LARGE, UIUtils.BUTTON_RADIUS_SMALL,
				UIUtils.SEND_BG_COLOR,
				UIUtils.BUTTON_STROKE_LARGE, UIUtils.BUTTON_STROKE_SMALL);

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens until the listed permissions are granted; the tap then returns
				// without logging in.
				if(!CheckPermissionUtils.checkPermissions(context, CheckPermissionUtils.permissions)){
					return;
				}
				
				LoginController.getInstance().easyLogin(context, handler, false);
			}
		});

		RelativeLayout.LayoutParams loginparam = new RelativeLayout.LayoutParams(
				login_w, login_h);
		loginparam.topMargin = login_t;
		loginparam.addRule(RelativeLayout.CENTER_HORIZONTAL, bottomlayout.getId());

		bottomlayout.addView(login, loginparam);

		RelativeLayout iconlayout = new RelativeLayout(context);

		int icon_w = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// The icon row height scales with width, not height, so all buttons in the row share
		// icon_h.
		int icon_h = (int)(70 * scale_w);
		int icon_t = (int)((height_ < width_? 127 : 144) * scale_h);

		iconlayout.setId(1101);

		RelativeLayout.LayoutParams iconlayoutparam = new RelativeLayout.LayoutParams(
				icon_w, icon_h);
		iconlayoutparam.addRule(RelativeLayout.CENTER_HORIZONTAL, bottomlayout.getId());
		// The 15 is subtracted in raw pixels after scaling: with scale_h 1.6875, (int)(127 *
		// 1.6875) = 214 gives a top margin of 199.
		iconlayoutparam.topMargin = icon_t - 15;
		bottomlayout.addView(iconlayout, iconlayoutparam);

		CustomButton facebook = new CustomButton(context);
		// The id lets the Google button anchor itself with RIGHT_OF below.
		facebook.setId(2000);
		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FacebookLoginController.getInstance().login(context, handler);
			}
		});
		facebook.setBackgroundDrawable(KNPlatformResource.getInstance().getDrawable(context, "k9_login_sns_facebook_icon"));
		facebook.setText(KNPlatformResource.getInstance().getString(context, "k9_dashboard_facebook"));
		facebook.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(UIUtils.MINIMUM_TEXT_SIZE * scale_h));
		facebook.getPaint().setFakeBoldText(true);
		facebook.setTextColor(Color.BLACK);

		int facebook_w = (int)(170 * scale_w);
		RelativeLayout.LayoutParams faceparam = new RelativeLayout.LayoutParams(
				facebook_w, icon_h);
		facebook.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		facebook.setPadding((int)(paddingRate * scale_w), 0, 0, 0);
		iconlayout.addView(facebook, faceparam);

		CustomButton googleplus = new CustomButton(context);
		googleplus.setId(2001);
		googleplus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GooglePlusLoginController.getInstance().signIn(context, handler);
			}
		});
		// This label is a literal, unlike the resource-loaded labels of the other buttons.
		googleplus.setText("Sign in with Google");
		googleplus.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(UIUtils.MINIMUM_TEXT_SIZE * scale_h));
		googleplus.getPaint().setFakeBoldText(true);
		googleplus.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		googleplus.setPadding((int)(paddingRate * scale_w), 0, 0, 0);
		googleplus.setTextColor(Color.BLACK);

		int google_w = RelativeLayout.LayoutParams.WRAP_CONTENT;
		int google_l = (int)(10 * scale_w);
		googleplus.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(context, "k9_google_signin_light"));
		RelativeLayout.LayoutParams googleparam = new RelativeLayout.LayoutParams(google_w, icon_h);
		googleparam.leftMargin = google_l;
		googleparam.addRule(RelativeLayout.RIGHT_OF, facebook.getId());
		iconlayout.addView(googleplus, googleparam);

		// The k9_sns_hide_twitter string must be defined: getIdentifier returns 0 for a missing
		// name, and getString(0) throws.
		String hideTwitter = context.getString(context.getResources().getIdentifier("k9_sns_hide_twitter", "string", context.getPackageName()));
		// Exactly "0" shows the Twitter button; any other value shows the email button instead.
		if("0".equals(hideTwitter)){
			CustomButton twitter = new CustomButton(context);
			twitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TwitterLoginController.getInstance().getAccessToken(context, handler);
				}
			});
			twitter.setBackgroundDrawable(KNPlatformResource.getInstance().getDrawable(context, "k9_login_sns_twitter_icon"));
			twitter.setText(KNPlatformResource.getInstance().getString(context, "k9_dashboard_twitter"));
			twitter.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(UIUtils.MINIMUM_TEXT_SIZE * scale_h));
			twitter.getPaint().setFakeBoldText(true);
			twitter.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			twitter.setPadding((int)(paddingRate * scale_w), 0, 0, 0);
			int twitter_w = (int)(170 * scale_w);

			// Twitter has no RIGHT_OF rule, so it sits at a fixed 360-design-unit offset from the
			// row's left edge instead of following the Google button.
			int twitter_l = (int)(360 * scale_w);
			RelativeLayout.LayoutParams twitterparam = new RelativeLayout.LayoutParams(twitter_w, icon_h);
			twitterparam.leftMargin = twitter_l;
			iconlayout.addView(twitter, twitterparam);
		}
		else{
			CustomButton email = new CustomButton(context);
			email.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bottom panel slides out first, and message 2 goes to the handler only
					// when that animation ends.
					Animation bottom_anim = AnimationUtils.loadAnimation(context, KNPlatformResource.getInstance().getAnimationResourceId(context, "k9_activity_slideout_down"));
					bottomlayout.startAnimation(bottom_anim);
					// The listener is attached within the same click, before the animation can
					// finish, so onAnimationEnd still fires.
					bottom_anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							handler.sendEmptyMessage(2);
						}
					});
				}
			});
			email.setBackgroundDrawable(KNPlatformResource.getInstance().getDrawable(context, "k9_login_email_icon"));
			email.setText(KNPlatformResource.getInstance().getString(context, "k9_login_email"));
			email.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(UIUtils.MINIMUM_TEXT_SIZE * scale_h));
			email.getPaint().setFakeBoldText(true);
			email.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			email.setPadding(0,0,(int)(40*scale_w), 0);
			email.setTextColor(Color.BLACK);
			int email_w = (int)(170 * scale_w);

			int email_l = (int)(10 * scale_w);
			RelativeLayout.LayoutParams emailparam = new RelativeLayout.LayoutParams(email_w, icon_h);
			emailparam.leftMargin = email_l;
			emailparam.addRule(RelativeLayout.RIGHT_OF, googleplus.getId());
			iconlayout.addView(email, emailparam);
		}

		// Full width, bottom_h tall, and attached to frameBound's bottom edge.
		RelativeLayout.LayoutParams bottomparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottom_h);
		bottomparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		frameBound.addView(bottomlayout, bottomparam);
	}

	/**
	 * Builds the title strip and the terms link; isSso adds a tappable left area, and the
	 * hide-Twitter string adds a tappable right area.
	 */
	public void addTitle(boolean isSso) {
		toplayout = new RelativeLayout(context);
		int top_h = (int)(54 * scale_h);
		toplayout.setBackgroundColor(Color.TRANSPARENT);
		int text_h = (int)(60 * scale_h);
		int txt_margin = (int)(18 * scale_w);

		if(isSso){
			RelativeLayout lefttxtarea = new RelativeLayout(context);
			int lefttxtarea_w = (int)(456 * scale_w);
			// The tappable area spans the full strip height and 456 design units of width, which
			// is larger than the visible text.
			toplayout.addView(lefttxtarea, new RelativeLayout.LayoutParams(lefttxtarea_w, RelativeLayout.LayoutParams.FILL_PARENT));
			lefttxtarea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Animation top_anim = AnimationUtils.loadAnimation(context, KNPlatformResource.getInstance().getAnimationResourceId(context, "k9_dialog_slideout_up"));
					toplayout.startAnimation(top_anim);
					Animation bottom_anim = AnimationUtils.loadAnimation(context, KNPlatformResource.getInstance().getAnimationResourceId(context, "k9_activity_slideout_down"));
					bottomlayout.startAnimation(bottom_anim);
					// Only the top animation carries a listener, so message 1 is sent when the
					// title strip finishes sliding out, whatever state the bottom animation is in.
					top_anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							handler.sendEmptyMessage(1);
						}
					});
				}
			});

			CustomButton lefttxt = new CustomButton(context);
			lefttxt.setBackgroundDrawable(KNPlatformResource.getInstance().getDrawable(context, "k9_login_sns_left_text"));
			lefttxt.setText(KNPlatformResource.getInstance().getString(context, "k9_login_sns_left_text"));
			lefttxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(UIUtils.SMALL_TEXT_SIZE * scale_h));
			lefttxt.getPaint().setFakeBoldText(true);
			lefttxt.setGravity(Gravity.CENTER_VERTICAL);

			RelativeLayout.LayoutParams lefttxtparam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, text_h);
			// frameBound never gets an id here, so getId returns View.NO_ID (-1); that value is
			// non-zero, so it turns vertical centering on.
			lefttxtparam.addRule(RelativeLayout.CENTER_VERTICAL, frameBound.getId());
			lefttxtparam.leftMargin = txt_margin;
			lefttxtarea.addView(lefttxt, lefttxtparam);
		}

		TextView item_service = new TextView(context);
		int lefttxt_w = (int)(322 * scale_w);
		RelativeLayout.LayoutParams item_service_params = new RelativeLayout.LayoutParams(
				lefttxt_w, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int terms_of_service_id = context.getResources().getIdentifier(
				"k9_terms_of_service", "string", context.getPackageName());
		// getIdentifier returns 0 when the resource is not defined, and then the terms link is
		// left out entirely.
		if(terms_of_service_id > 0)
		{
			String terms_of_service_string = context.getResources().getString(terms_of_service_id);
			String termsLeft = KNPlatformResource.getInstance().getString(context, "k9_terms_of_service_left");
			String termsRight = KNPlatformResource.getInstance().getString(context, "k9_terms_of_service_right");

			SpannableString sp = new SpannableString(
					termsLeft+terms_of_service_string+termsRight);
			// The link covers only the middle part: with a 10-character left text and a
			// 16-character terms string, the span runs from index 10 to 26.
			int start = termsLeft.length();
			int end = termsLeft.length()+terms_of_service_string.length();
			sp.setSpan(new URLSpan(KNPlatformResource.getInstance().getString(context, "k9_terms_of_service_link")),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(UIUtils.TEXT_BLUE_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			// Without a LinkMovementMethod, a URLSpan shows as styled text but taps do not open
			// it.
			item_service.setMovementMethod(LinkMovementMethod.getInstance());
			item_service.setText(sp);
			item_service_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, frameBound.getId());
			item_service_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, frameBound.getId());
			item_service_params.leftMargin = txt_margin;
			// The link is added straight to frameBound and before toplayout, so the title strip is
			// drawn above it.
			frameBound.addView(item_service, item_service_params);
		}

		// Same resource lookup as in addLoginframe, so the right tap area appears exactly when the
		// Twitter button does.
		String hideTwitter = context.getString(context.getResources().getIdentifier("k9_sns_hide_twitter", "string", context.getPackageName()));

		if("0".equals(hideTwitter)){
			RelativeLayout righttxtarea = new RelativeLayout(context);

			int righttxtarea_w = (int)(243 * scale_w);
			RelativeLayout.LayoutParams righttxtareaparam = new RelativeLayout.LayoutParams(righttxtarea_w, RelativeLayout.LayoutParams.FILL_PARENT);
			righttxtareaparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			toplayout.addView(righttxtarea, righttxtareaparam);
			righttxtarea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Animation top_anim = AnimationUtils.loadAnimation(context,
							KNPlatformResource.getInstance().getAnimationResourceId(context, "k9_dialog_slideout_up"));
					toplayout.startAnimation(top_anim);
					Animation bottom_anim = AnimationUtils.loadAnimation(context, KNPlatformResource.getInstance().getAnimationResourceId(context, "k9_activity_slideout_down"));
					bottomlayout.startAnimation(bottom_anim);
					top_anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							// Sends the same message 2 as the email button's slide-out.
							handler.sendEmptyMessage(2);
						}
					});
				}
			});

			CustomButton righttxt = new CustomButton(context);
			righttxt.setBackgroundDrawable(KNPlatformResource.getInstance().getDrawable(context, "k9_login_sns_right_text"));
			int righttxt_w = (int)(290 * scale_w);
			righttxt.setText(KNPlatformResource.getInstance().getString(context, "k9_login_sns_right_text"));
			righttxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(UIUtils.SMALL_TEXT_SIZE * scale_h));
			righttxt.getPaint().setFakeBoldText(true);
			righttxt.setPadding(0,0,(int)(40 * scale_w), 0);
			righttxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			// The tap goes through the text to the area's listener.
			righttxt.setClickable(false);

			RelativeLayout.LayoutParams righttxtparam = new RelativeLayout.LayoutParams(righttxt_w, text_h);
			righttxtparam.addRule(RelativeLayout.CENTER_VERTICAL);
			righttxtparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			righttxtparam.rightMargin = txt_margin;
			righttxtarea.addView(righttxt, righttxtparam);
		}

		// Added last, after any terms link, so it is on top in drawing order.
		frameBound.addView(toplayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, top_h));
	}

	/**
	 * Because of the width_ == 0 guard, a later rotation does not update the size; only a new
	 * instance measures again.
	 */
	private void calculateSize() {
		if (width_ == 0) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

			height_ = wm.getDefaultDisplay().getHeight();
			width_ = wm.getDefaultDisplay().getWidth();
		}
	}

	/**
	 * Returns 0.9375 of the shorter screen side, e.g. 1080 * 0.9375 = 1012.5 truncated to 1012,
	 * and records the orientation as a side effect.
	 */
	public int getDefaultWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.heightPixels < dm.widthPixels ? dm.heightPixels : dm.widthPixels;
		if (dm.heightPixels < dm.widthPixels) {
			isLandscape = true;
		}
		else {
			isLandscape = false;
		}
		return (int) (screenWidth * MAX_FRAME_WIDTH_RATE);
	}
}
