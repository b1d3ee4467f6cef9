/*
 * Checks the login screen: its buttons, the storage-permission refusal, guest quick login, and the
 * Twitter browser sign-in. Each finished login is recorded through the platform callback. Each
 * test starts the platform in preview mode from a root activity. openLoginScreen catches the
 * activity that login() starts and builds it. waitFor idles the main looper until a check passes,
 * since some steps finish later.
 */
package com.ixnovio.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.KNPlatformListener;
import com.ixnovio.platform.KNPlatformTest;
import com.ixnovio.platform.helper.Constants;
import com.ixnovio.platform.helper.ui.CommonDialog;
import com.ixnovio.platform.login.twitter.TwitterLoginController;
import com.ixnovio.platform.permissions.utils.CheckPermissionUtils;
import com.ixnovio.platform.login.twitter.TwitterModel;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Kick9LoginServer;
import server.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class KNPlatformLoginActivityTest {
    /**
     * Holds one entry per finishLogin call, as {userId, nickname, sessionId, isNew}; the Twitter
     * test reads new entries by index.
     */
    private final List<String[]> logins = new ArrayList<String[]>();
    private Activity root;

    @Before
    public void startPlatform() throws Exception {
        root = KNPlatformTest.startPlatform("preview");
        KNPlatform.getInstance().setKNPlatformCallback(new KNPlatformListener.PlatformCallback() {
            public void finishLogin(String userId, String nickname, String sessionId, String isNew) {
                logins.add(new String[] {userId, nickname, sessionId, isNew});
            }

            public void finishLogout() {
            }

            public void onFacebookFriendInviteData(String s) {
            }

            public void finishGame() {
            }

            public void onFacebookFriendInviteGift(String s) {
            }
        });
    }

    /**
     * login() only asks the root activity to start the login screen; setup() then runs create,
     * start and resume on that intent.
     */
    private ActivityController<KNPlatformLoginActivity> openLoginScreen() {
        KNPlatform.getInstance().login();
        Intent started = shadowOf(root).getNextStartedActivity();
        return Robolectric.buildActivity(KNPlatformLoginActivity.class, started).setup();
    }

    /**
     * Searches depth-first for the first TextView whose text contains text, checking a view before
     * its children, and returns null when none matches. The loop runs only for a ViewGroup, so a
     * leaf that doesn't match ends its branch.
     */
    private static TextView view(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = view(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView view(Activity activity, String text) {
        TextView found = view(activity.getWindow().getDecorView(), text);
        if (found == null) {
            fail("no view shows " + text);
        }
        return found;
    }

    /**
     * Runs check after each idle of the main looper and returns its first non-null result. At 400
     * rounds 25 ms apart, it waits roughly ten seconds before the AssertionError.
     */
    private static <T> T waitFor(Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = check.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void loginScreenShowsItsButtonsAndQuickLoginSignsTheGuestIn() {
        KNPlatformLoginActivity screen = openLoginScreen().get();
        view(screen, "Facebook");
        view(screen, "Sign in with Google");
        view(screen, "Twitter");
        view(screen, "Terms of Service");
        // The denied request code with an empty grant array must not log in and must show the
        // permission dialog.
        screen.onRequestPermissionsResult(CheckPermissionUtils.PERMISSIONS_DENIED, CheckPermissionUtils.permissions, new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logins.isEmpty());
        assertEquals("Logging in needs the storage permission. Allow it in Settings.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The permission is granted only now, so the quick login below can go through.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        view(screen, "Quick Login").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("guest_" + KNPlatform.getInstance().getAndroidId(), logins.get(0)[0]);
        assertEquals(VariableManager.getInstance().getSessionId(), logins.get(0)[2]);
        assertTrue(screen.isFinishing());
    }

    /** The Twitter button, the browser's sign-in as that user, the callback: the finished login. */
    private String[] twitterLogin(String screenName) throws Exception {
        ActivityController<KNPlatformLoginActivity> screen = openLoginScreen();
        view(screen.get(), "Twitter").performClick();
        Intent browser = waitFor(() -> shadowOf(screen.get()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The appended parameter picks the user to sign in as. Redirects are not followed, so the
        // Location header still holds the callback.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString() + "&screen_name=" + screenName).openConnection();
        page.setInstanceFollowRedirects(false);
        Uri callback = Uri.parse(page.getHeaderField("Location"));
        assertEquals("oauth://uskick9k3000000029a3101000001", callback.getScheme() + "://" + callback.getHost());
        int before = logins.size();
        // Handing the callback to the open screen as a new intent completes the login.
        screen.newIntent(new Intent(Intent.ACTION_VIEW, callback));
        // The lambda returns null until a login is added, since waitFor treats null as not ready.
        waitFor(() -> logins.size() > before ? true : null);
        assertTrue(screen.get().isFinishing());
        // The entry at index before is the login this call added.
        return logins.get(before);
    }

    private String dialogAfter(TwitterModel model) throws InterruptedException {
        TwitterLoginController.getInstance().submitUserInfo(root, model);
        // Only a CommonDialog counts, so other alert dialogs don't end the wait.
        return waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof CommonDialog
                ? shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString() : null);
    }

    @Test
    public void twitterSignsANewThenAReturningUserInAndRefusalsShowTheirDialogs() throws Exception {
        TwitterServer twitter = new TwitterServer();
        // Both servers are stopped in the finally block, so a failed assertion doesn't leave them
        // running.
        Kick9LoginServer kick9 = new Kick9LoginServer(80);
        try {
            twitter.useForTwitter4j();
            String[] first = twitterLogin("alice");
            assertEquals("alice", first[1]);
            assertEquals("true", first[3]);
            String[] again = twitterLogin("alice");
            // A second sign-in with the same screen name gets the same user id, marked as not new,
            // and it becomes the current user.
            assertEquals(first[0], again[0]);
            assertEquals("false", again[3]);
            assertEquals(again[0], VariableManager.getInstance().getUserId());

            TwitterModel model = new TwitterModel();
            model.setBasicParams();
            model.setNickname("bob");
            model.setGender(TwitterModel.GENDER.OTHER);
            // The model has no puid set, so the submit is refused and its message shown.
            assertEquals("missing puid", dialogAfter(model));
            // Without this reset, the earlier dialog would still be the latest one and dialogAfter
            // would return its message at once.
            ShadowAlertDialog.reset();
            String host = Constants.PF_LOGIN_DOMAIN;
            // A path that doesn't exist on the login host makes the request fail and shows the
            // network-error dialog; the domain is set back right after.
            Constants.PF_LOGIN_DOMAIN = host + "/nowhere";
            assertEquals("Network error. Please try again.", dialogAfter(model));
            Constants.PF_LOGIN_DOMAIN = host;
            // Neither refused submit added a login.
            assertEquals(2, logins.size());
        } finally {
            twitter.stop();
            kick9.stop();
        }
    }
}
