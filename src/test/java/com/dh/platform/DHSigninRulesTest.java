/*
 * Checks the Kick9 sign-in rules on their own, without starting the game: the name and password
 * field checks and the error they set, the weak-password test, the toast each failure code shows,
 * the saved-account store, and the esoul account database's upgrade from version 1. Every expected
 * message is read from the app's string resources by name, so the tests compare against whatever
 * text the resources hold.
 */
package com.dh.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.dh.platform.channel.esoul.db.DHSigninDBHelper;
import com.dh.platform.channel.esoul.entities.DHSigninInfo;
import com.dh.platform.channel.kick9.Kick9SigninCfg;
import com.dh.platform.channel.kick9.db.Kick9SigninDBHelper;
import com.dh.platform.channel.kick9.entities.Kick9SigninInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DHSigninRulesTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    /**
     * Looks up a string resource by name; the check and toast tests compare against it.
     */
    private String error(String name) {
        return ctx.getString(ctx.getResources().getIdentifier(name, "string", ctx.getPackageName()));
    }

    /** The error that the check sets on the field, or null when it passes. */
    private String check(boolean signup, String name, String pwd) {
        EditText nameView = new EditText(ctx);
        EditText pwdView = new EditText(ctx);
        nameView.setText(name);
        pwdView.setText(pwd);
        // The conditional binds more loosely than &&, so sign-up checks only the name, while
        // sign-in runs checkName && checkPwd; short-circuiting means checkPwd runs only after the
        // name passes.
        boolean ok = signup ? Kick9SigninCfg.checkSignupName(ctx, nameView) : Kick9SigninCfg.checkName(ctx, nameView)
                && Kick9SigninCfg.checkPwd(ctx, nameView, pwdView);
        // The name's error is read first, so when both fields carry one, the name's is returned.
        CharSequence err = nameView.getError() != null ? nameView.getError() : pwdView.getError();
        // Ties the boolean result to the errors: a pass must leave both fields without one.
        assertEquals(ok, err == null);
        return err == null ? null : err.toString();
    }

    @Test
    public void signinAndSignupChecks() {
        // A name of spaces only counts as empty.
        assertEquals(error("dh_err_input_empty"), check(false, "  ", "secret99"));
        assertEquals(error("dh_err_name_num"), check(false, "123456", "secret99"));
        assertEquals(error("dh_err_pwd_no_record"), check(false, "ab", Kick9SigninCfg.DEFAULT_PWD));
        // Five and twenty-one characters both fail the length check.
        assertEquals(error("dh_err_pwd_length"), check(false, "ab", "12345"));
        assertEquals(error("dh_err_pwd_length"), check(false, "ab", "123456789012345678901"));
        // Spaces around the password still pass.
        assertNull(check(false, "ab", " abc123 "));
        // Sign-up rules: five characters is too short, a hyphen is refused, and names of only
        // digits or only underscores are refused; "player_1" passes.
        assertEquals(error("dh_err_name_length"), check(true, "abcde", ""));
        assertEquals(error("dh_err_name_letter_num_underline"), check(true, "abc-def", ""));
        assertEquals(error("dh_err_name_num"), check(true, "1234567", ""));
        assertEquals(error("dh_err_name_underline"), check(true, "______", ""));
        assertNull(check(true, "player_1", ""));

        // Weak: a password holding the name, a descending digit run, a keyboard row in capitals,
        // one repeated letter.
        assertTrue(Kick9SigninCfg.isPwdWeak("player01", "player"));
        assertTrue(Kick9SigninCfg.isPwdWeak("x", "98765"));
        assertTrue(Kick9SigninCfg.isPwdWeak("x", "QWERTY"));
        assertTrue(Kick9SigninCfg.isPwdWeak("x", "zzzzzz"));
        assertFalse(Kick9SigninCfg.isPwdWeak("player01", "Gx7pQ2vk"));
    }

    /**
     * Only the latest toast is read, so the action must show one; otherwise an earlier toast is
     * compared.
     */
    private void toasts(String message, Runnable show) {
        show.run();
        assertEquals(error(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorCodesShowTheirMessages() {
        // Result codes map to messages, but per method: code 5 is a captcha error for sign-in yet
        // a linked-guest error for quick sign-in, and 7 differs between sign-in and link sign-in.
        toasts("dh_err_name_pwd", () -> Kick9SigninCfg.showSigninFail(ctx, "{\"result\":7}"));
        toasts("dh_err_captcha", () -> Kick9SigninCfg.showSigninFail(ctx, "{\"result\":5}"));
        toasts("dh_err_session_timeout", () -> Kick9SigninCfg.showSigninFail(ctx, "{\"result\":12}"));
        // JSON without a result gives the busy message; text that is not JSON gives the generic
        // sign-in failure.
        toasts("dh_err_server_busy", () -> Kick9SigninCfg.showSigninFail(ctx, "{}"));
        toasts("dh_err_signin_fail", () -> Kick9SigninCfg.showSigninFail(ctx, "login check failed"));
        toasts("dh_err_signin_guest_linked", () -> Kick9SigninCfg.showQuickFail(ctx, "{\"result\":5}"));
        toasts("dh_err_account_is_taken", () -> Kick9SigninCfg.showSignupFail(ctx, "{\"result\":-3}"));
        toasts("dh_err_pwd_inconsistent", () -> Kick9SigninCfg.showSignupFail(ctx, "{\"result\":-2}"));
        // A null answer falls back to the generic sign-up failure.
        toasts("dh_err_signup_fail", () -> Kick9SigninCfg.showSignupFail(ctx, null));
        toasts("dh_err_name_pwd", () -> Kick9SigninCfg.showLinkSingninFail(ctx, "{\"result\":3}"));
        toasts("dh_err_link_has_created", () -> Kick9SigninCfg.showLinkSingninFail(ctx, "{\"result\":7}"));
        toasts("dh_err_link", () -> Kick9SigninCfg.showLinkSingninFail(ctx, "{\"result\":9}"));
        toasts("dh_err_server_busy", () -> Kick9SigninCfg.showLinkSignupFail(ctx, "{\"result\":-8}"));
        toasts("dh_err_link_to_max", () -> Kick9SigninCfg.showLinkSignupFail(ctx, "{\"result\":13}"));
    }

    @Test
    public void savedAccountsKeepTheThreeNewest() throws Exception {
        Kick9SigninDBHelper db = Kick9SigninDBHelper.getIntance(ctx);
        db.deleteAll(ctx);
        for (int i = 1; i <= 4; i++) {
            assertTrue(db.add(ctx, "" + i, "user" + i, "tok" + i, "User " + i));
            // Keeps the adds apart in time so the newest-first order is not a tie.
            Thread.sleep(2);
        }
        // Re-adding uid 2 replaces its token and makes it newest; with three kept, the order
        // becomes 2, 4, 3 and uid 1 is gone.
        assertTrue(db.add(ctx, "2", "user2", "tok2b", "User 2"));
        List<Kick9SigninInfo> found = db.find(ctx);
        assertEquals(List.of("2", "4", "3"), found.stream().map(Kick9SigninInfo::getUid).collect(Collectors.toList()));
        assertEquals("tok2b", found.get(0).getToken());
        assertNull(db.findUserById(ctx, "1"));
        // An empty uid deletes nothing and returns false.
        assertFalse(db.delete(ctx, ""));
        assertTrue(db.delete(ctx, "4"));
        assertEquals(2, db.find(ctx).size());
        assertTrue(db.deleteAll(ctx));
        assertTrue(db.find(ctx).isEmpty());
    }

    @Test
    public void versionTwoAddsAccountviewToOldAccounts() {
        ctx.deleteDatabase(DHSigninDBHelper.DB_NAME);
        // Builds a version-1 file by hand: three rows, the third with a NULL uname and time 0.
        SQLiteDatabase old = ctx.openOrCreateDatabase(DHSigninDBHelper.DB_NAME, Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE DHSigninInfo (uid TEXT PRIMARY KEY, uname TEXT, token TEXT, time INTEGER)");
        old.execSQL("INSERT INTO DHSigninInfo VALUES ('1', 'guest@77', 't1', 1), ('2', 'alice', 't2', 2), ('3', NULL, 't3', 0)");
        old.setVersion(1);
        old.close();

        // Opening through DHSigninDBHelper upgrades the file; find returns two of the three rows,
        // alice first, with her uname as accountview.
        List<DHSigninInfo> found = new DHSigninDBHelper(ctx).find(ctx);
        assertEquals(2, found.size());
        assertEquals("alice", found.get(0).getAccountview());
        SQLiteDatabase upgraded = ctx.openOrCreateDatabase(DHSigninDBHelper.DB_NAME, Context.MODE_PRIVATE, null);
        // The stored version now equals VERSION, so the upgrade ran.
        assertEquals(DHSigninDBHelper.VERSION, upgraded.getVersion());
        upgraded.close();
    }
}
