/*
 * Drives the two web screens and the floating ball outside the game. opensPageWithBridge serves
 * both screens: it opens one on the local page, calls its CDLAndroid bridge by reflection as page
 * script would, and checks that the bound account is saved to and removed from that screen's own
 * account store. It then fails a load, refreshes from the error view and closes through the
 * bridge. The ball test checks how a tap differs from a drag and that tucking at the edge happens
 * once.
 */
package com.dh.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;


import com.dh.platform.channel.dh.widget.WebViewActivity;
import com.dh.platform.channel.esoul.db.DHSigninDBHelper;
import com.dh.platform.channel.kick9.db.Kick9SigninDBHelper;
import com.dh.platform.channel.kick9.ui.Kick9WebViewActivity;
import com.dh.platform.widget.WebBaseActivity;
import com.dh.platform.widget.floatview.FloatBall;
import com.dh.platform.widget.floatview.FloatManager;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.DHServer;

@RunWith(RobolectricTestRunner.class)
public class DHWebTest {
    /**
     * Robolectric's WebView only records loaded URLs, so the page is never fetched.
     */
    private static final String URL = "http://localhost:" + DHServer.PORT + "/forgot";

    private <T extends WebBaseActivity> void opensPageWithBridge(Class<T> screen,
                                                                 Function<Context, String> savedUname) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(screen, new Intent(ctx, screen)
                .putExtra(WebBaseActivity.KEY_URL, URL)).setup().get();
        WebView web = activity.findViewById(activity.getResources().getIdentifier("dh_web", "id", ctx.getPackageName()));
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());
        Object bridge = shadow.getJavascriptInterface("CDLAndroid");
        // Split with -1 keeps the empty values, giving exactly nine strings for the nine String
        // parameters.
        String args = "acc1,9001,,,tok1,LoginType_Common,sig,,Acc One";
        bridge.getClass().getMethod("bindAccountResult", String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class).invoke(bridge, (Object[]) args.split(",", -1));
        // savedUname looks up uid 9001, the bridge's second argument.
        assertEquals("acc1", savedUname.apply(ctx));
        assertEquals("acc1", DHPlatform.getInstance().getSDKCfg().getLoginResult().account);
        bridge.getClass().getMethod("modifyPasswordResult", String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class).invoke(bridge, "acc1", "9001", "", "", "", "", "", "");
        // A password change for the same account removes its saved entry.
        assertNull(savedUname.apply(ctx));

        // Fails a URL other than the first, so the refresh below must reload the failed one.
        shadow.getWebViewClient().onReceivedError(web, -2, "no host", URL + "?x");
        View nodata = activity.findViewById(activity.getResources().getIdentifier("nodata_view", "id", ctx.getPackageName()));
        assertEquals(View.VISIBLE, nodata.getVisibility());
        nodata.findViewById(activity.getResources().getIdentifier("dh_refresh", "id", ctx.getPackageName())).performClick();
        assertEquals(URL + "?x", shadow.getLastLoadedUrl());

        // The close is posted, so the looper must idle before the activity is finishing.
        bridge.getClass().getMethod("webClose").invoke(bridge);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds an event at x with y 100; the listener gets no view.
     */
    private static boolean touch(View.OnTouchListener ball, int action, float x) {
        return ball.onTouch(null, MotionEvent.obtain(0, 0, action, x, 100, 0));
    }

    @Test
    public void floatBallTellsTapsFromDragsAndTucksOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSettings.setCanDrawOverlays(true);
        FloatManager floats = FloatManager.getInstance(activity);
        floats.attachBall(activity, v -> { });
        floats.show2(activity);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        FloatBall ball = (FloatBall) windows.get(windows.size() - 1);
        View.OnTouchListener drag = shadowOf(ball).getOnTouchListener();
        touch(drag, MotionEvent.ACTION_DOWN, 100);
        // Up at the down point is a tap, which the listener leaves unconsumed (false); moving near
        // the right edge is a drag and is consumed.
        assertFalse(touch(drag, MotionEvent.ACTION_UP, 100));
        touch(drag, MotionEvent.ACTION_DOWN, 100);
        assertTrue(touch(drag, MotionEvent.ACTION_UP, floats.getScreenWidth() - 20));

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        // Two seconds of clock let the ball tuck past the right edge, so x exceeds screen width
        // minus ball width.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int tucked = params.x;
        assertTrue(tucked > floats.getScreenWidth() - ball.width);
        floats.hide();
        floats.show2(activity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Hiding and showing again leaves x where the first tuck put it.
        assertEquals(tucked, params.x);
    }

    @Test
    public void kick9WebScreenSavesTheBoundAccount() throws Exception {
        opensPageWithBridge(Kick9WebViewActivity.class, ctx -> {
            // Kick9 screen: reads the Kick9 store.
            var info = Kick9SigninDBHelper.getIntance(ctx).findUserById(ctx, "9001");
            return info == null ? null : info.getUname();
        });
    }

    @Test
    public void dhWebScreenSavesTheBoundAccount() throws Exception {
        opensPageWithBridge(WebViewActivity.class, ctx -> {
            // Dh screen: reads the esoul store.
            var info = DHSigninDBHelper.getIntance(ctx).findUserById(ctx, "9001");
            return info == null ? null : info.getUname();
        });
    }
}
