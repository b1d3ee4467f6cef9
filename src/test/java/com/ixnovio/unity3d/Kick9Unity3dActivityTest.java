/*
 * Tests the Unity bridge activity end to end: each kick9_unity3d_* call on the activity, and the
 * reply it sends to Unity, read back from the "Unity" log tag. Before each test, the platform and
 * game-service singletons are reset and the activity is built and initialised with a US sandbox
 * configuration. The log is then cleared, so each test sees only its own output. Helpers turn
 * single-quoted JSON into real JSON, pick Unity's replies by method name, sign a user in through a
 * chosen network, and tap, fill and search views on the login screen.
 */
package com.ixnovio.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.KNPlatformListener;
import com.ixnovio.platform.api.dashboard.Dashboard;
import com.ixnovio.platform.gameservice.googleplay.KNPlatformGooglePlayGameServcieManager;
import com.ixnovio.platform.helper.Constants;
import com.ixnovio.platform.login.KNPlatformLoginActivity;
import com.ixnovio.platform.login.LoginController;
import com.ixnovio.platform.login.VariableManager;
import com.ixnovio.platform.login.googleplus.GooglePlusLoginController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Kick9Unity3dActivityTest {
    /**
     * Kept so tests can drive the activity's lifecycle after setup.
     */
    private ActivityController<Kick9Unity3dActivity> controller;
    private Kick9Unity3dActivity unity;

    /** JSON written with single quotes. */
    private static String q(String json) {
        return json.replace('\'', '"');
    }

    /** What Unity got through this method, in order. */
    private static List<String> unity(String method) {
        // The trailing space keeps a method name from matching a longer one that starts with it. A
        // line "KNPlatformCallback kick9_unity_finish_game_method success" yields "success".
        String prefix = "KNPlatformCallback " + method + " ";
        return ShadowLog.getLogsForTag("Unity").stream().filter(l -> l.msg.startsWith(prefix))
                .map(l -> l.msg.substring(prefix.length())).collect(Collectors.toList());
    }

    /**
     * Fails the test when Unity got nothing through this method; otherwise returns the newest
     * reply.
     */
    private static String last(String method) {
        List<String> got = unity(method);
        assertFalse("Unity got no " + method, got.isEmpty());
        return got.get(got.size() - 1);
    }

    private static JSONObject json(String method) throws JSONException {
        return new JSONObject(last(method));
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** A new app start: the platform and the game-service manager as yet unmade. */
    @Before
    public void start() throws Exception {
        // Clearing the static "manager" field of each singleton makes the next getInstance build a
        // new one. getDeclaredField throws if a class has no such field.
        for (Class<?> singleton : new Class<?>[] {KNPlatform.class, KNPlatformGooglePlayGameServcieManager.class}) {
            Field manager = singleton.getDeclaredField("manager");
            manager.setAccessible(true);
            manager.set(null, null);
        }
        controller = Robolectric.buildActivity(Kick9Unity3dActivity.class).setup();
        unity = controller.get();
        // Init comes before any other bridge call, since the tests read the configuration and root
        // activity it sets.
        unity.kick9_unity3d_init_method(q("{'appid':'3000000029','appkey':'k9-appkey-3000000029','region':'us','servertype':'sandbox'}"));
        KNPlatformListener.getInstance().getPlatformCallback(KNPlatformListener.TYPE.LOGOUT);
        // Clearing drops what setup and init wrote, so unity() and logged() see only the test's
        // own calls.
        ShadowLog.clear();
    }

    /** The user signs in with this network (LoginController.signIn, as its login stand-ins do). */
    private void signIn(String network, String id) {
        LoginController.signIn(unity, new Handler(Looper.getMainLooper()), network, id);
    }

    private static View touchable(View root, String text) {
        // Only touchable views count, and get() throws when none shows the text.
        return root.getTouchables().stream()
                .filter(v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)).findFirst().get();
    }

    private Intent opened() {
        return shadowOf(unity).getNextStartedActivity();
    }

    @Test
    public void initTakesTheK9ConfigurationSetsTheCallbacksAndGetsTheLifecycle() throws Exception {
        KNPlatform platform = KNPlatform.getInstance();
        assertTrue(platform.isInit());
        assertTrue(platform.isUS());
        // The appid given to init is kept in the configuration, and the "us" region puts PF_DOMAIN
        // on the US host.
        assertEquals("3000000029", platform.getConfiguration().getAppId());
        assertTrue(Constants.PF_DOMAIN.contains(".us.sdkhost.example"));
        assertEquals(unity, platform.getRootActivity());

        KNPlatformListener listener = KNPlatformListener.getInstance();
        // Each platform callback forwards to its own Unity method: finishGame as "success", and
        // the invite data, gift object id and message counts inside JSON objects.
        listener.getPlatformCallback(KNPlatformListener.TYPE.FINISH).finishGame();
        listener.getPlatformCallback(KNPlatformListener.TYPE.FINISH).onFacebookFriendInviteData("gift-data");
        listener.getPlatformCallback(KNPlatformListener.TYPE.FINISH).onFacebookFriendInviteGift("obj-1");
        listener.getPlatformSystemMessageCallback().onNewSystemMessages(3);
        listener.getPlatformCustomServiceCallback().onNewCustomeServiceMessages(2);
        assertEquals("success", last("kick9_unity_finish_game_method"));
        assertEquals("gift-data", json("kick9_unity_facebook_friend_invite_data_method").getString("data"));
        assertEquals("obj-1", json("kick9_unity_facebook_friend_invite_gift_method").getString("objectid"));
        assertEquals(3, json("kick9_unity_on_system_message_method").getInt("messageCount"));
        assertEquals(2, json("kick9_unity_on_custom_service_message_method").getInt("messageCount"));

        // The frame bound stays hidden after init.
        assertEquals(View.GONE, platform.getFrameBound().getVisibility());
        controller.pause().resume();
        // Resuming reports app activation with the Facebook app id.
        assertTrue(logged("AppEventsLogger", "activateApp(k9-facebook-appid)"));
        unity.kick9_unity3d_show_dashboard_button_method();
        // Destroying the activity dismisses the dashboard button shown just before.
        controller.pause().stop().destroy();
        assertFalse(Dashboard.popupWin.isShowing());
    }

    @Test
    public void loginOpensTheLoginScreenAndTheFinishedLoginReachesUnity() throws Exception {
        unity.kick9_unity3d_login_method();
        // The intent that the login call started opens the login screen built here.
        KNPlatformLoginActivity screen = Robolectric.buildActivity(KNPlatformLoginActivity.class, opened()).setup().get();
        // Quick Login needs the storage permission, so it is granted first.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        touchable(screen.getWindow().getDecorView(), "Quick Login").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject login = json("kick9_unity_finish_login_method");
        assertEquals("guest_" + KNPlatform.getInstance().getAndroidId(), login.getString("userid"));
        // A guest's nickname is its user id.
        assertEquals(login.getString("userid"), login.getString("nickname"));
        assertEquals(VariableManager.getInstance().getSessionId(), login.getString("sessionid"));
        // The session then counts as valid.
        assertTrue(unity.kick9_unity3d_session_is_valid_method());
    }

    /** A finger's tap on the view where it shows on the screen. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Finds the centre of the view in window coordinates; an 80×40 view at (100, 200) is
        // tapped at (140, 220).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN then UP at the same point are dispatched from the root, so the view under that
            // point gets the click as a real touch would.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // One second of simulated time lets delayed posts from the tap run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The login screen's email link: the email sign-in view, filled in and sent with this button. */
    private KNPlatformLoginActivity emailSignIn(KNPlatformLoginActivity screen, String email, String password, String button) {
        // With no screen given, a new login screen is opened and its email link tapped; otherwise
        // the form already shown is reused.
        if (screen == null) {
            unity.kick9_unity3d_login_method();
            screen = Robolectric.buildActivity(KNPlatformLoginActivity.class, opened()).setup().get();
            tap(withText(screen, "Log in with email").get(0));
        }
        View form = screen.getWindow().getDecorView();
        for (View field : form.getTouchables()) {
            // An EditText whose hint is "Email" gets the email, and every other one gets the
            // password.
            if (field instanceof EditText) {
                ((EditText) field).setText("Email".equals(((EditText) field).getHint().toString()) ? email : password);
            }
        }
        tap(touchable(form, button));
        return screen;
    }

    /** The screen's views that show this text. */
    private static ArrayList<View> withText(KNPlatformLoginActivity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose shown text contains text.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static boolean shows(KNPlatformLoginActivity screen, String text) {
        return !withText(screen, text).isEmpty();
    }

    @Test
    public void theEmailLinkSignsANewEmailUpAndLogsItInAgain() throws Exception {
        KNPlatformLoginActivity screen = emailSignIn(null, "ann@mail.example", "s3cret-pw", "Sign Up");
        // The new account's id matches the signed-in user's.
        String userId = json("kick9_unity_finish_login_method").getString("userid");
        assertEquals(VariableManager.getInstance().getUserId(), userId);
        assertTrue(screen.isFinishing());

        // Cleared so the next check reads only the second login's reply.
        ShadowLog.clear();
        // Logging in with the same email and password gives the same user id.
        screen = emailSignIn(null, "ann@mail.example", "s3cret-pw", "Log In");
        assertEquals(userId, json("kick9_unity_finish_login_method").getString("userid"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theEmailSignInShowsEachRefusalAndSignsNobodyIn() throws Exception {
        KNPlatformLoginActivity screen = emailSignIn(null, "bo@mail.example", "first-pw", "Sign Up");
        // Cleared after the successful sign-up, so the later check for no login reply covers only
        // the refused attempts.
        ShadowLog.clear();
        screen = emailSignIn(null, "bo@mail.example", "wrong-pw", "Log In");
        assertTrue(shows(screen, "Wrong email or password."));
        // Reusing the screen keeps the email form open, so each refusal's message is checked on
        // the same view.
        emailSignIn(screen, "nobody@mail.example", "first-pw", "Log In");
        assertTrue(shows(screen, "Wrong email or password."));
        emailSignIn(screen, "bo@mail.example", "other-pw", "Sign Up");
        assertTrue(shows(screen, "This email already has an account."));
        // An empty email gives the missing-fields message.
        emailSignIn(screen, "", "first-pw", "Log In");
        assertTrue(shows(screen, "Enter your email and password."));
        assertTrue(unity("kick9_unity_finish_login_method").isEmpty());
        assertFalse(screen.isFinishing());

        // Back leaves the email form for the login choices without finishing the screen.
        screen.onBackPressed();
        assertTrue(shows(screen, "Quick Login"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void peopleAnswerForTheSignedInUserAndGameInfoIsSubmitted() throws Exception {
        unity.kick9_unity3d_get_current_user_method();
        // With nobody signed in, the current-user call fails with 401.
        assertEquals(401, json("kick9_unity_get_user_error_method").getInt("code"));

        signIn("guest", "g1");
        unity.kick9_unity3d_get_current_user_method();
        assertEquals("guest_g1", json("kick9_unity_get_user_complete_method").getString("userid"));
        unity.kick9_unity3d_get_user_method(q("{'userid':'guest_other'}"));
        // An unknown user id gives 404, while the signed-in user's own id succeeds, making two
        // complete replies.
        assertEquals(404, json("kick9_unity_get_user_error_method").getInt("code"));
        unity.kick9_unity3d_get_user_method(q("{'userid':'guest_g1'}"));
        assertEquals(2, unity("kick9_unity_get_user_complete_method").size());

        unity.kick9_unity3d_get_game_info(q("{'gameRoleId':'r1','gameRoleName':'Hero','gameRoleLevel':12,'gameServerId':'s1'}"));
        // The first People log line is the submitted extras, led by the signed-in user id.
        String submitted = ShadowLog.getLogsForTag("People").get(0).msg;
        assertTrue(submitted, submitted.startsWith("submitExtras guest_g1 "));
        // gameServerName is sent even though the input left it out.
        assertTrue(submitted, submitted.contains("gameRoleLevel=12") && submitted.contains("gameServerName="));
    }

    @Test
    public void localNotificationShowsAfterItsIntervalAndTellsUnityUnlessCancelled() throws Exception {
        NotificationManager manager = (NotificationManager) unity.getSystemService(Context.NOTIFICATION_SERVICE);
        unity.kick9_unity3d_local_notification_method(q("{'title':'Energy','message':'Full','barmessage':'Energy full','notifyid':7,'interval':60,'callbackparams':'energy'}"));
        // 59 seconds is one short of the 60-second interval, so nothing is shown yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Full", shown.extras.getString(Notification.EXTRA_TEXT));
        // Showing the notification also sends its callbackparams to Unity.
        assertEquals("energy", json("kick9_unity_local_notification_complete_method").getString("callbackparams"));

        unity.kick9_unity3d_local_notification_method(q("{'title':'Later','notifyid':8,'interval':30,'callbackparams':'later'}"));
        // Cancelling with an empty JSON object stops the pending notification. After 31 seconds
        // nothing is shown and Unity still has one complete reply.
        unity.kick9_unity3d_local_notification_cancel_method("{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(1, unity("kick9_unity_local_notification_complete_method").size());
    }

    @Test
    public void dashboardPagesOpenTheirUrlsAndTheButtonShowsAndHides() {
        signIn("guest", "g2");
        unity.kick9_unity3d_dashboard_method(q("{'page':'userprofile'}"));
        Intent page = opened();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The profile page URL carries the app id and the signed-in user id as query parameters.
        assertEquals(Constants.PF_DOMAIN + "/userprofile?appid=3000000029&userid=guest_g2", page.getDataString());
        unity.kick9_unity3d_dashboard_method(q("{'page':'forumcenter'}"));
        assertTrue(opened().getDataString().startsWith(Constants.FORUM_DOMAIN + "?"));
        unity.kick9_unity3d_dashboard_method(q("{'page':'detailpage','url':'http://forum.example/t/1'}"));
        // A detail page opens the given url with the query string added after '?'.
        assertTrue(opened().getDataString().startsWith("http://forum.example/t/1?"));
        unity.kick9_unity3d_set_sns_go_bind_method();
        // The SNS bind call opens the account edit page.
        assertTrue(opened().getDataString().startsWith(Constants.PF_DOMAIN + "/accountedit?"));
        unity.kick9_unity3d_dashboard_method(q("{'page':'nosuchpage'}"));
        // An unknown page name starts no activity, so opened() returns null.
        assertNull(opened());

        unity.kick9_unity3d_show_dashboard_button_method();
        assertTrue(Dashboard.popupWin.isShowing());
        // Clicking the dashboard button opens the profile page.
        Dashboard.popupWin.getContentView().performClick();
        assertTrue(opened().getDataString().startsWith(Constants.PF_DOMAIN + "/userprofile?"));
        unity.kick9_unity3d_hide_dashboard_button_method();
        assertFalse(Dashboard.popupWin.isShowing());
    }

    @Test
    public void billingAnswersUnpaidAndAdsGoByPosition() throws Exception {
        unity.kick9_unity3d_get_balance_method();
        // Balance needs a signed-in user, so the first call fails with 401.
        assertEquals(401, json("kick9_unity_get_balance_error_method").getInt("code"));

        signIn("guest", "g3");
        unity.kick9_unity3d_get_balance_method();
        // A new guest's balance is 0.
        assertEquals(0, json("kick9_unity_get_balance_complete_method").getLong("balance"));
        unity.kick9_unity3d_direct_charge_method(q("{'orderid':'o1','productid':'coins100'}"));
        // A direct charge answers 402.
        assertEquals(402, json("kick9_unity_direct_charge_error_method").getInt("code"));
        unity.kick9_unity3d_transaction_purchase_item_method(q("{'thirdbillingid':'b1','productid':'sword','productname':'Sword','unitprice':99,'quantity':1}"));
        // With every field given, the purchase reply is a cancel with "success". Leaving out the
        // billing id, name and quantity gives 400.
        assertEquals("success", last("kick9_unity_transaction_purchase_item_cancel_method"));
        unity.kick9_unity3d_transaction_purchase_item_method(q("{'productid':'sword','unitprice':99}"));
        assertEquals(400, json("kick9_unity_transaction_purchase_item_error_method").getInt("code"));

        unity.kick9_unity3d_show_adview_method(q("{'position':'top'}"));
        unity.kick9_unity3d_show_adview_method(q("{'position':'center'}"));
        unity.kick9_unity3d_show_adview_method(q("{'position':'bottom'}"));
        unity.kick9_unity3d_show_adview_method(q("{'place':'top'}"));
        // Positions map to indexes top 1, center 0 and bottom 2, logged in call order. The call
        // keyed "place" instead of "position" logs nothing.
        assertEquals("[popupAd 1: no ad, popupAd 0: no ad, popupAd 2: no ad]", ShadowLog.getLogsForTag("AdView").stream()
                .map(l -> l.msg).collect(Collectors.toList()).toString());
    }

    @Test
    public void facebookInvitesRequestsAndFriendsGoThroughTheSignedInFacebookUser() throws Exception {
        signIn("guest", "g4");
        // A guest sign-in doesn't count as a Facebook login, so the invite answers 401.
        assertFalse(unity.kick9_unity3d_facebook_is_logined_method());
        unity.kick9_unity3d_share_facebook_invite_friends(q("{'to':'bob','message':'hi'}"));
        assertEquals(401, json("kick9_unity_facebook_friend_invite_error_method").getInt("code"));

        signIn("facebook", "ann");
        assertTrue(unity.kick9_unity3d_facebook_is_logined_method());
        unity.kick9_unity3d_share_facebook_app_invite_friends(q("{'appLinkUrl':'https://app.example/link'}"));
        assertEquals("success", last("kick9_unity_facebook_app_invite_complete_method"));
        // The title is the string "null", and the second invite's data is JSON null.
        unity.kick9_unity3d_share_facebook_invite_friends(q("{'title':'null','to':'bob','message':'first','data':'gift'}"));
        unity.kick9_unity3d_share_facebook_invite_friends(q("{'to':'bob','message':'second','data':null}"));
        // The invite reply holds "success" followed by the request id.
        assertTrue(last("kick9_unity_facebook_friend_invite_complete_method").startsWith("success,requestId="));

        signIn("facebook", "bob");
        unity.kick9_unity3d_get_facebook_request_method();
        // The recipient's request call returns the first invite, showing the earlier Facebook user
        // as its sender.
        JSONObject first = json("kick9_unity_get_facebook_request_complete_method").getJSONObject("result");
        assertEquals("first", first.getString("message"));
        assertEquals("ann", first.getString("fromId"));

        unity.kick9_unity3d_facebook_get_request_detail_method(q("{'requestId':'" + first.getString("id") + "'}"));
        JSONObject detail = json("kick9_unity_facebook_get_request_detail_complete_method");
        assertEquals("gift", detail.getString("data"));
        assertEquals("bob", detail.getString("toId"));
        // The request detail carries the gift data, the recipient and the Facebook app id.
        assertEquals("k9-facebook-appid", detail.getString("applicationId"));
        unity.kick9_unity3d_facebook_delete_request_method(q("{'requestId':'" + first.getString("id") + "'}"));
        assertEquals("success", last("kick9_unity_facebook_delete_request_complete_method"));
        unity.kick9_unity3d_facebook_get_request_detail_method(q("{'requestId':'" + first.getString("id") + "'}"));
        // After deletion, the same id gives 404 and the next request fetched is the second invite.
        assertEquals(404, json("kick9_unity_facebook_get_request_detail_error_method").getInt("code"));
        unity.kick9_unity3d_get_facebook_request_method();
        JSONObject second = json("kick9_unity_get_facebook_request_complete_method").getJSONObject("result");
        assertEquals("second", second.getString("message"));
        // Its null data comes back as an empty string.
        assertEquals("", second.getString("data"));
    }

    @Test
    public void friendListReplyCarriesOffsetTotalAndTheFriendsAsText() throws Exception {
        signIn("facebook", "cat");
        // One invite to a comma-separated pair of ids makes both of them friends of the sender.
        unity.kick9_unity3d_share_facebook_invite_friends(q("{'to':'dan,eve','message':'join'}"));
        unity.kick9_unity3d_facebook_get_friend_list_method(q("{'limit':'1','offset':'1'}"));
        JSONObject reply = json("kick9_unity_facebook_get_friend_list_complete_method");
        // offset and total come back as strings. With limit 1 from offset 1, the page holds just
        // the second of two friends.
        assertEquals("1", reply.getString("offset"));
        assertEquals("2", reply.getString("total"));
        // The friends field is JSON array text, so it is parsed a second time here.
        JSONArray friends = new JSONArray(reply.getString("friends"));
        assertEquals(1, friends.length());
        assertEquals("eve", friends.getJSONObject(0).getString("id"));

        signIn("facebook", "eve");
        unity.kick9_unity3d_facebook_get_friend_list_method(q("{'limit':'10','offset':'0'}"));
        // The friendship shows from the recipient's side too, with the name built from the network
        // and the id.
        JSONObject cat = new JSONArray(json("kick9_unity_facebook_get_friend_list_complete_method").getString("friends")).getJSONObject(0);
        assertEquals("cat", cat.getString("id"));
        assertEquals("facebook_cat", cat.getString("name"));
    }

    @Test
    public void shareTypesGoToTheirOwnUnityMethods() throws Exception {
        signIn("guest", "g5");
        unity.kick9_unity3d_share_facebook_public_feed(q("{'type':'1','contentUrl':'https://game.example'}"));
        // A guest sign-in can't share, so the link share fails with 401.
        assertEquals(401, json("kick9_unity_facebook_share_link_error_method").getInt("code"));

        signIn("facebook", "fay");
        // Types 1, 2 and 3 go to the link, photo and video Unity methods.
        unity.kick9_unity3d_share_facebook_public_feed(q("{'type':'1','contentUrl':'https://game.example','peopleIds':[1,2],'placeId':'p'}"));
        unity.kick9_unity3d_share_facebook_public_feed(q("{'type':'2','photos':['file:///sdcard/shot.png']}"));
        unity.kick9_unity3d_share_facebook_public_feed(q("{'type':'3','videoUrl':'file:///sdcard/clip.mp4'}"));
        assertEquals("success", last("kick9_unity_facebook_share_link_complete_method"));
        assertEquals("success", last("kick9_unity_facebook_share_photo_complete_method"));
        assertEquals("success", last("kick9_unity_facebook_share_video_complete_method"));
        unity.kick9_unity3d_share_facebook_public_feed(q("{'type':'2','photos':[]}"));
        // A photo share with an empty list answers 400.
        assertEquals(400, json("kick9_unity_facebook_share_photo_error_method").getInt("code"));
        int before = ShadowLog.getLogsForTag("Unity").size();
        unity.kick9_unity3d_share_facebook_public_feed(q("{'type':'4','contentUrl':'https://game.example'}"));
        // An unknown type sends nothing to Unity, so the count of Unity lines stays the same.
        assertEquals(before, ShadowLog.getLogsForTag("Unity").size());
    }

    @Test
    public void kick9IdsAreFoundFromTheNestedIdsInput() throws Exception {
        // The ids list sits in an object under "ids". The entry with an empty id is dropped,
        // leaving two, and each kick9 id is "facebook_" plus the Facebook id.
        unity.kick9_unity3d_find_kick9Ids_from_facebookIds_method(q("{'ids':{'ids':[{'id':'11'},{'id':''},{'id':'12'}]}}"));
        JSONArray found = new JSONArray(last("kick9_unity_find_kick9id_from_facebookid_complete_method"));
        assertEquals(2, found.length());
        assertEquals("facebook_12", found.getJSONObject(1).getString("kick9id"));

        unity.kick9_unity3d_find_kick9Ids_from_facebookIds_method(q("{'ids':{'ids':[]}}"));
        // An empty list gives 400.
        assertEquals(400, json("kick9_unity_find_kick9id_from_facebookid_error_method").getInt("code"));
    }

    @Test
    public void bindsAndTheirCallbacksReachUnityAndTheLikeButtonShowsAndHides() throws Exception {
        unity.kick9_unity3d_facebook_bind_method();
        // Binding needs a signed-in user, so both binds answer 401 before sign-in.
        assertEquals(401, json("kick9_unity_facebook_bind_error_method").getInt("code"));
        unity.kick9_unity3d_twitter_bind_callback_method();
        unity.kick9_unity3d_twitter_bind_method();
        assertEquals(401, json("kick9_unity_twitter_bind_error_method").getInt("code"));

        signIn("guest", "g6");
        unity.kick9_unity3d_set_sns_bind_callback_method();
        unity.kick9_unity3d_twitter_bind_method();
        // Exactly one twitter bind complete reply reaches Unity after the bind callback is set.
        assertEquals("[success]", unity("kick9_unity_twitter_bind_complete_method").toString());
        unity.kick9_unity3d_googleplus_bind_method();
        assertEquals("success", last("kick9_unity_googleplus_bind_complete_method"));
        unity.kick9_unity3d_facebook_bind_callback_method();
        unity.kick9_unity3d_facebook_bind_method();
        assertEquals("success", last("kick9_unity_facebook_bind_complete_method"));

        unity.kick9_unity3d_facebook_create_like_button_method(10, 20, 100, 40, "https://game.example");
        View like = touchable(unity.getWindow().getDecorView(), "Like");
        // The like button's y argument becomes its top margin.
        assertEquals(20, ((FrameLayout.LayoutParams) like.getLayoutParams()).topMargin);
        unity.kick9_unity3d_facebook_hide_like_button_method();
        // Hiding removes the button from its parent.
        assertNull(like.getParent());
    }

    @Test
    public void gameServicesSignInThroughTheListenerAndAchievementsNeedTheirIds() {
        unity.kick9_unity3d_google_game_service_signin();
        assertEquals("success", last("kick9_unity_google_game_service_signin_success_method"));
        unity.kick9_unity3d_unlock_achievement(q("{'achievementid':'first_win'}"));
        unity.kick9_unity3d_unlock_achievement(q("{'id':'second_win'}"));
        unity.kick9_unity3d_increment_achievement(q("{'incrementachievementid':'ten_wins','step':'3'}"));
        assertTrue(logged("Games", "unlock(first_win)"));
        // Only the achievement keyed "achievementid" is unlocked; the one keyed "id" is not passed
        // on, so there is just one unlock line.
        assertEquals(1, ShadowLog.getLogsForTag("Games").stream().filter(l -> l.msg.startsWith("unlock(")).count());
        // The step, given as the string "3", is read as the increment.
        assertTrue(ShadowLog.getLogsForTag("Games").stream().anyMatch(l -> l.msg.startsWith("increment(ten_wins, 3)")));

        unity.kick9_unity3d_display_achievement();
        ShadowActivity.IntentForResult shown = shadowOf(unity).getNextStartedActivityForResult();
        // The achievements screen is started with request code 9999.
        assertEquals(9999, shown.requestCode);
        unity.kick9_unity3d_google_game_service_signout();
        assertTrue(logged("Games", "signOut()"));
    }

    @Test
    public void marketsAndTheGoogleSignIn() {
        assertFalse(unity.kick9_unity3d_is_amazonmarket());
        // kick9_unity3d_is_amazonmarket is false and the Google Play check is true.
        assertTrue(unity.kick9_unity3d_is_googleplaymarket());
        GooglePlusLoginController.getInstance().signIn(unity, new Handler(Looper.getMainLooper()));
        // After the Google sign-in, the bridge reports the user as signed in.
        assertTrue(unity.kick9_unity3d_is_googleplus_logined());
    }
}
