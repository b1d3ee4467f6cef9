/*
 * Keeps one floating ball on screen as an overlay window, with a menu and a touch mask that are
 * shown together. attachBall must succeed first: it needs overlay permission, builds the ball and
 * menu views, and wires the drag and click listeners. show2 then adds the ball window, and hide
 * removes it. A drag moves the window with the finger, release snaps it to the nearer side edge,
 * and after 2 seconds without touches a posted runnable fades it and tucks it partly off screen.
 * ballParams, isBallShown and isMenuShown are shared by these paths, so each view is added and
 * removed only once.
 */
package com.dh.platform.widget.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AppInfo;

public class FloatManager {

    private static FloatManager instance;

    private WindowManager windowManager;
    private Context appContext;
    private FloatBall ball;
    private FloatMenu menu;
    private WindowManager.LayoutParams ballParams;// 悬浮球所在的窗体布局参数
    private WindowManager.LayoutParams menuParams;// 菜单所在的窗体布局参数
    private View.OnClickListener clickListener;
    private View maskView;//拦截触摸
    private boolean isInit = false;// 是否初始化
    private boolean isBallShown = false;// 悬浮球是否显示
    private boolean isMenuShown = false;// 菜单是否显示

    /**
     * Keeps only the application context, not the Activity.
     */
    private FloatManager(Activity activity) {
        this.appContext = activity.getApplicationContext();
    }

    /**
     * The first caller's Activity decides the context. Later calls return the same instance,
     * whatever Activity they pass.
     */
    public static FloatManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatManager(activity);
        }
        return instance;
    }

    public void attachBall(Activity activity, View.OnClickListener clickListener) {
        // The listener is stored before the permission check, so a later show2 can retry
        // attachBall with it once permission is granted.
        this.clickListener = clickListener;
        boolean canContinue = checkOverlayPermission(activity);// 检查权限

        // The WindowManager and the views exist only after this branch runs, and the other methods
        // rely on them.
        if (canContinue) {
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

            ball = new FloatBall(appContext);
            menu = new FloatMenu(appContext);

            View.OnTouchListener touchListener = new View.OnTouchListener() {// 悬浮球拖动事件
                float lastX;
                float lastY;
                float startX;
                float startY;

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A touch restores full opacity. startX and startY keep the down point
                            // for the tap test, while lastX and lastY keep the previous point for
                            // move deltas.
                            if (ballParams != null) {
                                ballParams.alpha = 1.0f;
                                windowManager.updateViewLayout(ball, ballParams);
                            }

                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            startX = event.getRawX();
                            startY = event.getRawY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Moves by the change since the previous event, not since the down
                            // point, so the ball follows the finger without jumping. A single step
                            // over 6 px on either axis closes an open menu.
                            float dx = event.getRawX() - lastX;
                            float dy = event.getRawY() - lastY;

                            if (isMenuShown && (Math.abs(dx) > 6 || Math.abs(dy) > 6)) {
                                hideMenu();
                            }

                            ballParams.x += dx;
                            ballParams.y += dy;
                            windowManager.updateViewLayout(ball, ballParams);
                            lastX = event.getRawX();
                            lastY = event.getRawY();

                            break;

                        case MotionEvent.ACTION_UP:

                            float lastX = event.getRawX();
                            float lastY = event.getRawY();

                            // Snaps to the nearer side. On a 1080 px screen with a 144 px ball,
                            // releasing at raw x 700 sets x to 936, and releasing at raw x 300
                            // sets x to 0. Only x changes; y keeps the dragged position.
                            if (lastX < (getScreenWidth() / 2)) {// 判断左右，自动靠边
                                lastX = 0;// 左
                            } else {
                                lastX = getScreenWidth() - ball.width;// 右
                            }
                            
                            ballParams.x = (int) lastX;

                            windowManager.updateViewLayout(ball, ballParams);

                            // Each release restarts the 2-second fade timer.
                            scheduleFade();

                            // 判断是否点击事件
                            if (!(Math.abs(event.getRawX() - startX) > 6 || Math.abs(lastY - startY) > 6)) {
                                return false;// 继续响应点击事件
                            } else {
                                return true;// 消耗点击事件
                            }
                    }
                    return false;
                }
            };
            ball.setOnTouchListener(touchListener);
            ball.setOnClickListener(clickListener);

            isInit = true;
        }
    }

    /**
     * When overlay drawing is not allowed, opens the system overlay settings for this package,
     * shows a long toast with the app name and the dh_err_alert_window text, and returns false.
     * The caller has to try again after the user comes back.
     */
    public boolean checkOverlayPermission(Activity activity) {
        boolean canContinue = true;
        if (!canDrawOverlay()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + appContext.getPackageName()));
            activity.startActivity(intent);
            String appName = AppInfo.getAppName(appContext);
            Toast.makeText(appContext, appName + " " + DHResourceUtils.getString("dh_err_alert_window", appContext), Toast.LENGTH_LONG).show();
            canContinue = false;
        }
        return canContinue;
    }

    @SuppressWarnings("deprecation")
    public void show2(Activity activity) {

        // If permission was granted after an earlier attachBall failed, the stored listener is
        // used to attach now. With no listener stored, nothing is attached and the isInit check
        // below returns.
        if (shouldInit()) {
            if (clickListener != null) {
                attachBall(activity, clickListener);
            }
        }

        if (!isInit) {
            Log.d("ViewManager没有初始化");
            return;
        }

        Log.d("isFloatBallShow:" + isBallShown);

        if (!isBallShown) {
            // The params are built once and reused, so the position from the last drag or snap is
            // kept across hide and show.
            if (ballParams == null) {
                ballParams = new WindowManager.LayoutParams();
                ballParams.width = ball.width;
                ballParams.height = ball.height;
                // With left and center-vertical gravity, x counts from the left edge and y is an
                // offset from the vertical center.
                ballParams.gravity = Gravity.CENTER_VERTICAL| Gravity.LEFT;
                ballParams.alpha = 1.0f;
                
                // API 19 and up, except API 25, use TYPE_TOAST. API 25 and anything below 19 use
                // TYPE_PHONE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
                    ballParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    ballParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }

                // The window never takes focus and passes touches outside its bounds to the
                // windows behind. It may also extend past the screen edge, which the tuck in the
                // fade runnable relies on.
                ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                ballParams.format = PixelFormat.RGBA_8888;
            }

            windowManager.addView(ball, ballParams);
            isBallShown = true;
            
            scheduleFade();
        }

    }

    private boolean shouldInit() {
        // True only while overlay drawing is allowed and attachBall has not yet succeeded.
        return canDrawOverlay() && !isInit;
    }

    @SuppressLint("NewApi")
    private boolean canDrawOverlay() {
        // Below API 23 there is no runtime check, so this returns true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(appContext);
    }

    public void hide() {
        Log.d("isFloatBallShow:" + isBallShown);

        // Cancels any pending fade before removing the ball, so the runnable does not update a
        // removed view. The menu is closed even when the ball was already hidden.
        if (ball != null && isBallShown) {
            handler.removeCallbacks(runnable);
            windowManager.removeView(ball);
            isBallShown = false;
        }
        hideMenu();
    }

    @SuppressWarnings("deprecation")
    private void showMenu() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // The mask covers the screen width and the screen height minus the status bar. It is added
        // before the menu, so the menu window lies above it and touches elsewhere reach the mask.
        params.width = getScreenWidth();
        params.height = getScreenHeight() - getStatusBarHeight();

        params.type = WindowManager.LayoutParams.TYPE_TOAST;// 全屏遮罩窗口，用于拦截触摸
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        
        maskView = new View(appContext);
        maskView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
             public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the mask closes the menu and restarts the fade. Returning false
                // leaves the event unconsumed.
                hideMenu();
                scheduleFade();
                return false;
            }
        });
        
        windowManager.addView(maskView, params);
        isMenuShown = true;

        // Built once. The menu height is the ball height less 20 dp; for example, a 144 px ball at
        // density 3 gives 144 - 60 = 84 px.
        if (menuParams == null) {
            menuParams = new WindowManager.LayoutParams();
            menuParams.gravity = Gravity.LEFT;
            menuParams.width = dp2px(appContext,150);
            menuParams.height = ball.height - dp2px(appContext,20);

            menuParams.type = WindowManager.LayoutParams.TYPE_TOAST;
             menuParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            menuParams.format = PixelFormat.RGBA_8888;
        }

        menuParams.y = ballParams.y;

        // A ball more than its own width from the left counts as being on the right, and the menu
        // goes just left of it: with a 1080 px screen, a 144 px ball and a 450 px menu, x is 486.
        // Otherwise the menu starts right after the ball at x = ball.width.
        if (ballParams.x > ball.width) {
            menuParams.x = getScreenWidth() - ball.width - menuParams.width;
        } else {
            menuParams.x = ball.width;
        }

        windowManager.addView(menu, menuParams);
    }

    public void hideMenu() {
        // Removes the mask and the menu together, mirroring how showMenu adds them. isMenuShown
        // prevents a second removal.
        if (menu != null && isMenuShown) {
            windowManager.removeView(maskView);
            windowManager.removeView(menu);
            isMenuShown = false;
        }
    }

    /**
     * Needs windowManager, which only a successful attachBall sets.
     */
    public int getScreenWidth() {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.x;
    }

    public int getScreenHeight() {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.y;
    }

    public int getStatusBarHeight() {
        // Looks up the platform status_bar_height dimension and returns 0 when that resource is
        // not found.
        int result = 0;
        int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = appContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Created with the looper of the thread that constructs the manager, so fades run on that
     * thread.
     */
    private Handler handler = new Handler();

    // 悬浮球闲置后变半透明并缩进屏幕边缘
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Skips the fade while the menu is open, or when the ball has no params or is hidden.
            if (isMenuShown || ballParams == null || !isBallShown) {
                return;
            }
            
            // Stays half transparent until the next touch down sets alpha back to 1.
            ballParams.alpha = 0.5f;
            
            // Tucks two thirds of the ball past the edge using integer math. For a 144 px ball at
            // x=0, x becomes -96. On the right edge, x grows by 96. A ball already tucked stays.
            if (ballParams.x == 0) {
                ballParams.x = -ball.width /3*2;
            } else if (ballParams.x == getScreenWidth() - ball.width) {
                ballParams.x += ball.width / 3 * 2;
            }
            
            windowManager.updateViewLayout(ball, ballParams);
        }
    };

    /**
     * Removing first leaves at most one pending fade, so only the last of several quick touches
     * decides when it runs.
     */
    private void scheduleFade() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2000);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value: 10 dp at density 1.75 is 17.5,
        // which gives 18 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding in reverse: 18 px at density 1.75 is about 10.29, which gives 10
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
