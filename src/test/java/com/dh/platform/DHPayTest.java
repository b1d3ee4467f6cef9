/*
 * Runs the whole game against the local DH server through a sign-up and one purchase, then checks
 * the order the server stored and the answer the SDK logged. The test signs up a fresh account in
 * the Kick9 dialog, waits until native gets login status 2, sets server id 21 and calls DoPay.
 * Once a DHLog line holding B10001 appears, it compares the newest stored order with the DoPay
 * arguments and the current login, and matches the logged answer to that order's dh_order.
 */
package com.dh.platform;

import static com.dh.platform.DHGame.logins;
import static com.dh.platform.DHGame.logs;
import static com.dh.platform.DHGame.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.dh.platform.channel.kick9.Kick9SigninCfg;
import com.melletor.allm3.MainActivity;
import com.melletor.util.KunLunSdkInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DHPayTest {
    /**
     * Resolves a view id from its resource name in the app's package; getIdentifier returns 0 when
     * no such id exists, and findViewById then gives null.
     */
    private static int id(MainActivity main, String name) {
        return main.getResources().getIdentifier(name, "id", main.getPackageName());
    }

    @Test
    public void payCreatesAnOrderAndMolAnswersUnpaid() throws Exception {
        ActivityController<MainActivity> game = DHGame.start();
        MainActivity main = game.get();
        KunLunSdkInterface.LoginKunlun();
        // Commits the dialog fragment that LoginKunlun added, so findFragmentByTag can see it.
        main.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag(Kick9SigninCfg.TAG_SIGNIN_DIALOG);
        View view = dialog.getView();
        ((EditText) view.findViewById(id(main, "kick9_signin_name"))).setText("payer" + System.nanoTime() % 100000);
        ((EditText) view.findViewById(id(main, "kick9_signin_pwd"))).setText("Gx7pQ2vk");
        // The nanoTime suffix keeps each run's name distinct.
        view.findViewById(id(main, "kick9_signup")).performClick();
        // "2, " is logins() output for status 2 with empty text.
        waitFor(() -> logins().contains("2, "));

        KunLunSdkInterface.SetKunlunServerId("21");
        KunLunSdkInterface.DoPay("Gems", "gem100", 499, "cp-order-7", "");
        waitFor(() -> logs("DHLog").stream().anyMatch(m -> m.contains("B10001")));
        // The last stored order is taken as the one DoPay made.
        JSONObject order = DHGame.server.orders.get(DHGame.server.orders.size() - 1);
        assertEquals("cp-order-7", order.getString("memo"));
        assertEquals(499, order.getInt("price"));
        assertEquals(DHPlatform.getInstance().getSDKCfg().getLoginResult().accountid, order.getString("uid"));
        assertEquals("1098", order.getString("channelid"));
        String answer = logs("DHLog").stream().filter(m -> m.contains("B10001")).findFirst().get();
        // The logged answer must name the server's dh_order as its referenceId.
        assertEquals(true, answer.contains("referenceId=" + order.getString("dh_order")));
        game.pause().stop().destroy();
    }
}
