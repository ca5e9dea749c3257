package com.tystub;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.fentato.sdk.bean.TYRLoginBean;
import com.fentato.sdk.bean.TYRPayBean;
import com.fentato.sdk.cb.TYRSDKListener;
import com.fentato.sdk.core.TRCore;
import com.fentato.sdk.core.TYRSDK;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.Ry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in server on the config's port with fresh state, a game activity, and a
 * listener that records what the game hears ("init 1 msg", "login 2 …", "pay 4 msg", "switch …",
 * "logout").
 */
public final class TestEnv {

    /**
     * Started by the first reset and never stopped; later resets reuse it on port 18990.
     */
    private static StubServer server;
    public static final List<String> heard = new ArrayList<>();

    public static final TYRSDKListener LISTENER = new TYRSDKListener() {
        public void onInitChange(int code, String msg) {
            heard.add("init " + code + " " + msg);
        }

        public void onLoginChange(int code, TYRLoginBean bean) {
            // A null bean is recorded as the text "null".
            heard.add("login " + code + " " + (bean == null ? null : bean.getMsg()));
        }

        public void onSwitchAccount(TYRLoginBean bean) {
            heard.add("switch " + (bean == null ? null : bean.getsID()));
        }

        public void onLogout() {
            heard.add("logout");
        }

        public void onPayResult(int code, TYRPayBean bean) {
            heard.add("pay " + code + " " + (bean == null ? null : bean.getMsg()));
        }
    };

    /** Fresh stand-in state, routes and session; the server is started once and kept. */
    public static void reset() {
        StubState.reset();
        if (server == null) {
            server = StubServer.start(18990);
        }
        PlatformApi.register(server);
        heard.clear();
        // The SDK's static state is cleared so that a login from an earlier test does not carry
        // over into this one.
        TRCore.clear();
        TYAppService.clearServiceData();
        // A fresh platform SDK: a pay an earlier test left open does not report into this one.
        ReflectionHelpers.setStaticField(TYSDKManager.class, "sInstance", null);
    }

    /** The stand-in server, for a test that swaps a route's answer (reset puts it back). */
    public static StubServer server() {
        return server;
    }

    public static Activity game() {
        // setup() takes the activity through create, start and resume, so it is showing and can
        // host the SDK's dialogs.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** TYRInit against the stand-in; returns once the game heard the init result. */
    public static Activity initGame() throws Exception {
        reset();
        Activity game = game();
        TYRSDK.getInstance().TYRInit(game, LISTENER);
        // reset left heard empty, so any entry means the game has heard the init result.
        waitFor(() -> !heard.isEmpty());
        return game;
    }

    /** Init, then login through the platform's login screen. */
    public static Activity loginGame(String account, String pwd) throws Exception {
        Activity game = initGame();
        login(account, pwd);
        return game;
    }

    /** Login through the login screen after initGame, for tests that set stand-in state first. */
    public static void login(String account, String pwd) throws Exception {
        logIn(openLogin(), account, pwd);
    }

    /** TYRSDK.login(): the platform's login screen, once a new one shows. */
    public static Dialog openLogin() throws Exception {
        // The previous latest dialog is remembered so that a login screen still open from an
        // earlier step is not taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        TYRSDK.getInstance().login();
        waitFor(() -> loginScreen() != null && loginScreen() != before);
        // If no new screen shows within waitFor's five seconds, this gives back the old screen or
        // null.
        return loginScreen();
    }

    /** The login screen when it is the latest dialog and shows, else null. */
    public static Dialog loginScreen() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog counts as the login screen when it holds the commit button; a dismissed one is
        // ignored.
        return d != null && d.isShowing() && d.findViewById(Ry.id.tysdkn_login_commit) != null ? d : null;
    }

    public static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** Types account and password on the login screen d and logs in; returns once the game heard. */
    public static void logIn(Dialog d, String account, String pwd) throws Exception {
        // The count before the click lets the wait end on the first new entry, whichever callback
        // produced it.
        int before = heard.size();
        type(d, Ry.id.tysdkn_login_account, account);
        type(d, Ry.id.tysdkn_login_pwd, pwd);
        d.findViewById(Ry.id.tysdkn_login_commit).performClick();
        waitFor(() -> heard.size() > before);
    }

    public static void pump(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The loop idles the main looper at least once even when ms is 0. It sleeps 5 ms between
        // rounds so work posted from other threads can arrive.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until done answers true, for at most 5 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // On timeout it returns without failing, so the caller's next assertion is what reports
        // the failure.
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            pump(10);
        }
    }
}
