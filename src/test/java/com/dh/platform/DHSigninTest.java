/*
 * Runs the sign-in flows end to end in the game DHGame starts against the local server, pressing
 * the Kick9 dialogs' buttons by view id and reading what native got from the log. Before each test
 * a fresh MainActivity starts, and after it that activity is paused, stopped and destroyed. The
 * tests cover sign-up with later automatic and history sign-in, failures kept inside the dialog,
 * hiding and reshowing, guest sign-in then linking, and the Dianhun, quick and quit calls.
 */
package com.dh.platform;

import static com.dh.platform.DHGame.logins;
import static com.dh.platform.DHGame.logs;
import static com.dh.platform.DHGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.dh.platform.channel.esoul.DHSigninHelper;
import com.dh.platform.channel.kick9.Kick9SigninCfg;
import com.dh.platform.channel.kick9.ui.Kick9WebViewActivity;
import com.dh.platform.widget.DHPlatformBaseDialog;
import com.dh.platform.widget.WebBaseActivity;
import com.melletor.allm3.MainActivity;
import com.melletor.util.KunLunSdkInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DHSigninTest {
    private ActivityController<MainActivity> game;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        game = DHGame.start();
        main = game.get();
    }

    @After
    public void stop() {
        game.pause().stop().destroy();
    }

    /**
     * Commits pending fragment work first, and returns the view only while the dialog is showing,
     * so a hidden or dismissed dialog reads as null.
     */
    private View dialog(String tag) {
        main.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getDialog().isShowing() ? dialog.getView() : null;
    }

    private View fill(String tag, String name, String pwd) {
        View view = dialog(tag);
        assertNotNull(view);
        field(view, "kick9_signin_name").setText(name);
        field(view, "kick9_signin_pwd").setText(pwd);
        return view;
    }

    private EditText field(View dialog, String name) {
        // The generic findViewById result is assigned as EditText, so a view of another type fails
        // with ClassCastException.
        return dialog.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName()));
    }

    private void click(View dialog, String name) {
        dialog.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName())).performClick();
    }

    private String string(String name) {
        return main.getString(main.getResources().getIdentifier(name, "string", main.getPackageName()));
    }

    @Test
    public void newPlayerSignsUpThenSignsInFromHistoryAndAgainAfterLogout() throws Exception {
        String name = "player" + System.nanoTime() % 100000;
        KunLunSdkInterface.LoginKunlun();
        click(fill(Kick9SigninCfg.TAG_SIGNIN_DIALOG, name, "Gx7pQ2vk"), "kick9_signup");
        waitFor(() -> logins().contains("2, "));
        List<String> got = logins();
        // Native gets three calls: -2 with the account data, 1 with one of its fields, and 2.
        assertEquals(3, got.size());
        // substring(4) drops "-2, "; the -1 limit keeps trailing empty fields so all twelve count.
        String[] fields = got.get(0).substring(4).split("@#", -1);
        assertTrue(got.get(0).startsWith("-2, LoginType_Common@#k9@#" + name + "@#"));
        assertEquals(12, fields.length);
        // Field 11 holds 1340, the same value saved as dh_channel_id.
        assertEquals("1340", fields[11]);
        assertEquals("1, " + fields[9], got.get(1));
        // A successful sign-up closes the dialog.
        assertNull(dialog(Kick9SigninCfg.TAG_SIGNIN_DIALOG));
        assertEquals(1340, main.getSharedPreferences("dh_sdk", Context.MODE_PRIVATE).getInt("dh_channel_id", 0));

        // Clearing the log makes logins() see only the next login.
        ShadowLog.clear();
        KunLunSdkInterface.LoginKunlun();
        // The second LoginKunlun signs in without showing the dialog.
        assertNull(dialog(Kick9SigninCfg.TAG_SIGNIN_DIALOG));
        waitFor(() -> logins().contains("2, "));
        assertTrue(logins().get(0).startsWith("-2, LoginType_Common@#k9@#" + name + "@#"));

        KunLunSdkInterface.LoginOut();
        ShadowLog.clear();
        KunLunSdkInterface.LoginKunlun();
        View view = dialog(Kick9SigninCfg.TAG_SIGNIN_DIALOG);
        click(view, "kick9_signin_history");
        // The history button opens an alert list; item 0 fills the name field with the saved
        // account.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(name, field(view, "kick9_signin_name").getText().toString());
        click(view, "kick9_signin");
        waitFor(() -> logins().contains("2, "));
        assertTrue(logins().get(0).startsWith("-2, LoginType_Common@#k9@#" + name + "@#"));
    }

    @Test
    public void dialogShowsEachFailureAndNativeGetsOnlyTheClose() throws Exception {
        String name = "taken" + System.nanoTime() % 100000;
        KunLunSdkInterface.LoginKunlun();
        View view = fill(Kick9SigninCfg.TAG_SIGNIN_DIALOG, name, "Gx7pQ2vk");
        click(view, "kick9_signup");
        // Registers the name first so the failures below have an existing account.
        waitFor(() -> logins().contains("2, "));
        KunLunSdkInterface.LoginOut();
        ShadowLog.clear();

        KunLunSdkInterface.LoginKunlun();
        view = fill(Kick9SigninCfg.TAG_SIGNIN_DIALOG, name, "wrongpass");
        click(view, "kick9_signin");
        // A wrong password and a second sign-up of the same name both end in toasts from the
        // server's answers.
        waitFor(() -> string("dh_err_name_pwd").equals(ShadowToast.getTextOfLatestToast()));
        click(view, "kick9_signup");
        waitFor(() -> string("dh_err_account_is_taken").equals(ShadowToast.getTextOfLatestToast()));
        field(view, "kick9_signin_name").setText("");
        click(view, "kick9_signin");
        // An empty name and a three-character password are caught on the device and set field
        // errors.
        assertEquals(string("dh_err_input_empty"), field(view, "kick9_signin_name").getError().toString());
        fill(Kick9SigninCfg.TAG_SIGNIN_DIALOG, name, "abc");
        click(view, "kick9_signin");
        assertEquals(string("dh_err_pwd_length"), field(view, "kick9_signin_pwd").getError().toString());
        // None of these failures reach native.
        assertTrue(logins().isEmpty());
        click(view, "kick9_forgot_pwd");
        // Forgot-password opens the Kick9 web screen on the local server's page while the dialog
        // stays.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Kick9WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:18080/forgot", web.getStringExtra(WebBaseActivity.KEY_URL));
        assertNotNull(dialog(Kick9SigninCfg.TAG_SIGNIN_DIALOG));
        click(view, "dh_close");
        // Closing the dialog is the only thing native hears: status 3.
        assertEquals(List.of("3, "), logins());
    }

    @Test
    public void hiddenSigninDialogShowsAgain() {
        KunLunSdkInterface.LoginKunlun();
        assertNotNull(dialog(Kick9SigninCfg.TAG_SIGNIN_DIALOG));
        DHPlatformBaseDialog signin = (DHPlatformBaseDialog) main.getFragmentManager().findFragmentByTag(Kick9SigninCfg.TAG_SIGNIN_DIALOG);
        // hideDialog keeps the fragment but stops showing it; reShowDialog shows the same fragment
        // again.
        signin.hideDialog();
        assertNull(dialog(Kick9SigninCfg.TAG_SIGNIN_DIALOG));
        signin.reShowDialog();
        assertNotNull(dialog(Kick9SigninCfg.TAG_SIGNIN_DIALOG));
    }

    @Test
    public void guestStartsThenLinksToANewAccount() throws Exception {
        KunLunSdkInterface.LoginKunlun();
        click(dialog(Kick9SigninCfg.TAG_SIGNIN_DIALOG), "dh_signin_guest");
        waitFor(() -> logins().contains("2, "));
        // A guest login carries empty account fields after k9.
        assertTrue(logins().get(0).startsWith("-2, LoginType_Quick_Visitor@#k9@#@#@#"));

        List<String> linked = new ArrayList<>();
        // Linking with "kick9" opens the link dialog; the callback records request and result as
        // "request result".
        DHPlatform.getInstance().link(main, "kick9", (request, result, data) -> linked.add(request + " " + result));
        String name = "linked" + System.nanoTime() % 100000;
        click(fill(Kick9SigninCfg.TAG_SIGNIN_LINK_DIALOG, name, "Gx7pQ2vk"), "kick9_signup");
        waitFor(() -> !linked.isEmpty());
        assertEquals("23 0", linked.get(0));
        // After linking, the current login result carries the new name.
        assertEquals(name, DHPlatform.getInstance().getSDKCfg().getLoginResult().account);
    }

    @Test
    public void guestLinksToANewAccountWhenTheConfigHasNoRegistrationCode() throws Exception {
        // A fresh ANDROID_ID per run, and the manifest's dh_regCode removed, so the config has no
        // registration code.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "device" + System.nanoTime());
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
                .applicationInfo.metaData.remove("dh_regCode");
        KunLunSdkInterface.LoginKunlun();
        click(dialog(Kick9SigninCfg.TAG_SIGNIN_DIALOG), "dh_signin_guest");
        waitFor(() -> logins().contains("2, "));

        List<String> linked = new ArrayList<>();
        DHPlatform.getInstance().link(main, "kick9", (request, result, data) -> linked.add(request + " " + result));
        click(fill(Kick9SigninCfg.TAG_SIGNIN_LINK_DIALOG, "linked" + System.nanoTime() % 100000, "Gx7pQ2vk"), "kick9_signup");
        waitFor(() -> !linked.isEmpty());
        assertEquals("23 0", linked.get(0));
        // The esoul helper's link sign-up reaches the server too, which refuses the guest linked above.
        DHSigninHelper.getInstance().guestLinkSignup(main, "esoul" + System.nanoTime() % 100000, "Gx7pQ2vk",
                (request, result, data) -> linked.add(request + " " + result));
        waitFor(() -> linked.size() == 2);
        // The second answer has the same request with result 1.
        assertEquals("23 1", linked.get(1));
    }

    @Test
    public void loginQuickLoginDianhunAndQuitThroughTheSdkExit() {
        KunLunSdkInterface.LoginDianhun();
        // LoginDianhun only logs and sends native nothing.
        assertTrue(logs("debug").contains("mainLoginDianhun"));
        assertTrue(logins().isEmpty());
        KunLunSdkInterface.LoginQuick();
        // LoginQuick answers at once, so no waitFor is needed.
        assertEquals("-2, quaisudengru", logins().get(0));
        assertTrue(logins().get(1).startsWith("1, "));

        KunLunSdkInterface.Quit();
        // Idling the main looper runs the queued exit before finishing is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(logs("DHLog").stream().anyMatch(m -> m.startsWith("setGameUserInfo EXIT_GAME")));
        assertTrue(main.isFinishing());
        // Quitting does not init the SDK again.
        assertFalse(logs("DHLog").contains("DHSDK init code=1"));
    }
}
