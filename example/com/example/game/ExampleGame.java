/*
 * Drives GameActivity through one scripted session inside a Robolectric test: it resets StubState,
 * starts StubServer, builds the activity, then clicks login, role, pay and the back key in turn.
 * pump and waitFor are the only clock. pump idles the main looper every 10 ms for a fixed time.
 * waitFor polls a condition with pump(20) up to 500 times, about 10 seconds, and then carries on
 * even if the condition never held. The server is stopped in the finally block, so a failing step
 * does not leave it running.
 */
package com.example.game;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.Ry;
import com.tystub.StubServer;
import com.tystub.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric (the Android host here) with the stand-in server up,
 * and plays it as a person would: init, login, role report, pay (then back out of the pay
 * screen), exit. What the game's listener hears is printed. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        StubState.reset();
        StubServer server = StubServer.start(18990);
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // Login starts only after TYAppService.sSDKInit turns true, or after waitFor's limit
            // runs out.
            waitFor(() -> TYAppService.sSDKInit);

            System.out.println("> login as tester");
            game.login.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(Ry.id.tysdkn_login_account)).setText("tester");
            ((EditText) dialog.findViewById(Ry.id.tysdkn_login_pwd)).setText("123456");
            dialog.findViewById(Ry.id.tysdkn_login_commit).performClick();
            // A finished login is taken as tyuserinfo being set and the dialog closed; the
            // following pump gives posted main-thread work another second.
            waitFor(() -> TYAppService.tyuserinfo != null && !dialog.isShowing());
            pump(1000);

            System.out.println("> report the role");
            game.role.performClick();
            pump(1000);

            System.out.println("> pay 6, then back out of the pay screen");
            game.pay.performClick();
            Intent window = null;
            // Polls up to 250 times at 20 ms, about 5 seconds, for the Intent the pay click
            // starts. Robolectric only records started activities, so the pay screen is built here
            // from that Intent by hand.
            for (int i = 0; i < 250 && window == null; i++) {
                pump(20);
                window = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // When no activity was started, the pay-screen steps are skipped and the run goes on
            // to the back key.
            if (window != null) {
                TYActivity pay = Robolectric.buildActivity(TYActivity.class, window).setup().get();
                pump(1500);
                pay.findViewById(Ry.id.tysdkn_game_pay_back).performClick();
                pump(500);
            }

            System.out.println("> back key in the game");
            // Calls onKeyDown directly rather than dispatching a key event, so GameActivity's
            // forwarding to TYRSDK.onKeyDown is what runs.
            game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            pump(500);
            // Confirms whichever AlertDialog was shown last by clicking its positive button.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            pump(200);
            System.out.println("> exit confirmed, game finishing: " + game.isFinishing());
        } finally {
            server.stop();
        }
    }

    private static void pump(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            pump(20);
        }
    }
}
