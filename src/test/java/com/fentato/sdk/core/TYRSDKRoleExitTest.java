/*
 * Robolectric tests of TYRSDK's calls after init: role reports and their field checks, chat
 * upload, lifecycle hooks, the back key, the exit dialog and the notice window with its roll
 * limits. Several tests log in first through TestEnv.loginGame, then read the aggregator's record
 * of the user or the platform session in TYAppService. TYRSDK records each hook it saw in a
 * TYRDetectionBean, which markers() reads by reflection. The singleton is cleared before and after
 * every test, so a listener set here reaches no other test.
 */
package com.fentato.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fentato.sdk.bean.TYRDetectionBean;
import com.fentato.sdk.bean.TYRUploadInfo;
import com.fentato.sdk.cb.IActivityListener;
import com.fentato.sdk.cb.ITYRBackCallBack;
import com.fentato.sdk.constan.UserUploadType;
import com.fentato.sdk.u.RR;
import com.sdk.tysdk.run.PublicNoticeRun;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.Ry;
import com.tystub.AggregatorApi;
import com.tystub.StubState;
import com.tystub.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TYRSDKRoleExitTest {

    /**
     * Names of the methods the proxy channel listener received, in call order.
     */
    private final List<String> channel = new ArrayList<>();
    /**
     * The value the proxy returns from boolean methods such as onKeyDown. true means the channel
     * handled the back key itself.
     */
    private boolean channelExits;

    @Before
    @After
    public void freshSdk() {
        // TYRSDK keeps its listeners and markers for the whole process: each test starts from a new one.
        ReflectionHelpers.setStaticField(TYRSDK.class, "sTYRSDK", null);
    }

    /** A channel's activity listener that records each call; its onKeyDown answers channelExits. */
    private IActivityListener channelListener() {
        // Implements IActivityListener through a dynamic proxy so that every interface method is
        // recorded without writing each one. Methods that do not return boolean get null back.
        return (IActivityListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IActivityListener.class},
                (proxy, m, args) -> {
                    channel.add(m.getName());
                    return m.getReturnType() == boolean.class ? channelExits : null;
                });
    }

    /** A full report, with the named field left empty. */
    private static TYRUploadInfo info(String empty) {
        TYRUploadInfo info = new TYRUploadInfo();
        info.setType(UserUploadType.JOIN_SERVER);
        // A name that matches no field, such as "" or "type", gives a fully filled report.
        info.setRoleid(empty.equals("roleid") ? "" : "r1");
        info.setRolename(empty.equals("rolename") ? "" : "勇者");
        // rolelevel is left null rather than empty, yet the SDK reports it with the same "为 null"
        // message as the empty fields.
        info.setRolelevel(empty.equals("rolelevel") ? null : "12");
        info.setZoneid(empty.equals("zoneid") ? "" : "s7");
        info.setZonename(empty.equals("zonename") ? "" : "七区");
        info.setVip("3");
        return info;
    }

    private static TYRDetectionBean markers() {
        return ReflectionHelpers.getField(TYRSDK.getInstance(), "detectionBean");
    }

    @Test
    public void roleReportIsStoredAndReachesTheSubmitModule() throws Exception {
        TestEnv.loginGame("tester", "123456");
        AggregatorApi.User user = AggregatorApi.user(TYAppService.mem_id);
        try {
            // A missing zonename makes reportedRoleInfo throw NullPointerException naming the
            // field, before anything is sent.
            TYRSDK.getInstance().reportedRoleInfo(info("zonename"));
            fail();
        } catch (NullPointerException e) {
            assertEquals("zonename 为 null", e.getMessage());
        }
        // Pumping lets any background request finish, showing that the refused report reached no
        // server.
        TestEnv.pump(300);
        assertTrue(user.roles.isEmpty());

        TYRSDK.getInstance().reportedRoleInfo(info(""));
        // The report is uploaded asynchronously, and TYAppService.server_id being set signals that
        // it has finished.
        TestEnv.waitFor(() -> TYAppService.server_id != null);
        Map<String, String> role = user.roles.get("r1");
        assertEquals("勇者", role.get("rolename"));
        assertEquals("七区", role.get("zonename"));
        assertEquals("JOIN_SERVER", role.get("type"));
        assertEquals("3", role.get("vip"));
        // The report's zone id becomes the platform session's server id.
        assertEquals("s7", TYAppService.server_id);
        assertEquals("reportedRoleInfo", markers().getReportedRoleInfo());
    }

    @Test
    public void reportChecksThrowAsWritten() {
        String[][] cases = {{"roleid", "roleid 为 null"}, {"rolename", "rolename 为 null"},
                {"rolelevel", "rolelevel 为 null"}, {"zoneid", "zoneid 为 null"}, {"zonename", "zonename 为 null"},
                {"type", "角色信息场景未设置 UNDEFINED"}, {"info", "角色信息为 null"}};
        for (String[] c : cases) {
            // The "info" case passes null for the whole report.
            TYRUploadInfo info = c[0].equals("info") ? null : info(c[0]);
            // type is the one field info() cannot empty, so it is set to UNDEFINED here instead.
            if (c[0].equals("type")) info.setType(UserUploadType.UNDEFINED);
            try {
                TYRSDK.getInstance().reportedRoleInfo(info);
                fail(c[0]);
            } catch (NullPointerException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
        // Even a refused report counts for the pay check.
        assertEquals("reportedRoleInfo", markers().getReportedRoleInfo());
    }

    @Test
    public void chatIsHeldByTheAggregator() throws Exception {
        TestEnv.loginGame("tester", "123456");
        AggregatorApi.User user = AggregatorApi.user(TYAppService.mem_id);
        // Chat is stored on the aggregator under the logged-in user. The arguments are role id,
        // role name, type name and content, compared in that order below.
        TYRSDK.getInstance().uploadChatInfo("r1", "勇者", "world", "大家好");
        TestEnv.waitFor(() -> !user.chats.isEmpty());
        Map<String, String> chat = user.chats.get(0);
        assertEquals("r1|勇者|world|大家好", chat.get("roleid") + "|" + chat.get("rolename") + "|"
                + chat.get("typename") + "|" + chat.get("content"));
    }

    @Test
    public void lifecycleHooksSetTheirMarkersAndReachTheChannelAndApplicationModule() {
        // Only the hooks are exercised, so a reset environment without a login is enough.
        TestEnv.reset();
        TYRSDK sdk = TYRSDK.getInstance();
        Activity game = TestEnv.game();
        Application app = game.getApplication();
        sdk.setIActivityListener(channelListener());
        // Application-level hooks set their markers but are not forwarded to the channel listener,
        // which records only the activity calls listed below.
        sdk.onAppAttachBaseContext(app, app);
        sdk.onAppCreate(app);
        sdk.onCreate(game);
        sdk.onStart(game);
        sdk.onResume(game);
        sdk.onPause(game);
        sdk.onStop(game);
        sdk.onRestart(game);
        sdk.onConfigurationChanged(new Configuration(), game);
        sdk.onActivityResult(1, Activity.RESULT_OK, null, game);
        sdk.onBackPressed(game);
        sdk.onDestroy(game);
        assertEquals("[onCreate, onStart, onResume, onPause, onStop, onRestart, onConfigurationChanged, "
                + "onActivityResult, onBackPressed, onDestroy]", channel.toString());
        // onConfigurationChanged, onActivityResult, onBackPressed and onDestroy are forwarded to
        // the channel, but no marker is checked for them here.
        TYRDetectionBean m = markers();
        assertEquals("onAppAttachBaseContext onAppCreate onCreate onStart onResume onPause onStop onRestart",
                m.getAppAttachBaseContext() + " " + m.getAppOnCreate() + " " + m.getOnCreate() + " " + m.getOnStart()
                        + " " + m.getOnResume() + " " + m.getOnPause() + " " + m.getOnStop() + " " + m.getOnRestart());

        // onTerminate reaches the platform's application module, which ends the platform session.
        TYAppService.token = "t1";
        sdk.onTerminate(app);
        assertEquals("", TYAppService.token);
    }

    @Test
    public void backKeyBranches() {
        TestEnv.reset();
        Activity game = TestEnv.game();
        int[] exits = {0};
        ITYRBackCallBack cb = () -> exits[0]++;
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        TYRSDK sdk = TYRSDK.getInstance();

        // With no channel listener, a first back press runs the game's exit callback and reports
        // the key as handled.
        assertTrue(sdk.onKeyDown(game, KeyEvent.KEYCODE_BACK, back, cb));
        assertEquals(1, exits[0]);
        // A repeated back event (repeat count 1) and any other key are not handled and do not call
        // the exit callback.
        assertFalse(sdk.onKeyDown(game, KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(back, 0, 1), cb));
        assertFalse(sdk.onKeyDown(game, KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU), cb));
        assertEquals(1, exits[0]);

        // A channel listener that shows its own exit keeps the game's from running; one that declines does not.
        sdk.setIActivityListener(channelListener());
        channelExits = true;
        // The channel handled the key, so it counts as handled but the game's callback is skipped
        // and exits stays at 1.
        assertTrue(sdk.onKeyDown(game, KeyEvent.KEYCODE_BACK, back, cb));
        assertEquals(1, exits[0]);
        channelExits = false;
        assertTrue(sdk.onKeyDown(game, KeyEvent.KEYCODE_BACK, back, cb));
        assertEquals(2, exits[0]);
        assertEquals("[onKeyDown, onKeyDown]", channel.toString());
    }

    @Test
    public void exitConfirmFinishesTheGameAndRemovesTheFloat() throws Exception {
        Activity game = TestEnv.loginGame("tester", "123456");
        assertNotNull(game.findViewById(Ry.id.tysdkn_float_icon));
        assertNotNull(TRCore.relase_token);

        // CommonExitDialog asks for confirmation. Its negative button closes it and leaves the
        // game running.
        TYRSDK.CommonExitDialog(game);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestEnv.pump(50);
        assertFalse(game.isFinishing());

        TYRSDK.CommonExitDialog(game);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming finishes the game activity, removes the floating icon and clears
        // TRCore.relase_token, the token the game received at login.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.pump(50);
        assertFalse(confirm.isShowing());
        assertTrue(game.isFinishing());
        assertNull(game.findViewById(Ry.id.tysdkn_float_icon));
        assertNull(TRCore.relase_token);
    }

    @Test
    public void noticeFromThePlatformShowsInTheWindowAndClosesAfterItsRollTimes() throws Exception {
        Activity game = TestEnv.initGame();
        StubState.App app = StubState.apps.get("1001");
        // Markup in the notice is stripped, so the window shows only its text, and notice_roll 2
        // sets how long it stays open.
        app.notice_content = "<b>今晚</b>维护";
        app.notice_roll = 2;
        new PublicNoticeRun(game).run();
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog window = ShadowDialog.getLatestDialog();
        assertEquals("今晚维护", ((TextView) window.findViewById(Ry.id.tysdkn_window_msg_text)).getText().toString());
        // With 2 rolls the window is still open at 1.9 s and closed by 2.1 s, about one second per
        // roll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(window.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(window.isShowing());
    }

    @Test
    public void windowLimitCases() {
        Activity game = TestEnv.game();
        RR.init(game);
        TYRSDK sdk = TYRSDK.getInstance();
        // Limit -1 gives a marquee repeat limit of 0 and limit 0 gives -1. In both cases only the
        // dismiss button closes the window, even after five minutes.
        int[] repeats = {0, -1};
        int[] limits = {-1, 0};
        for (int i = 0; i < limits.length; i++) {
            sdk.setWindowMsg("通知", game, limits[i]);
            Dialog window = ShadowDialog.getLatestDialog();
            TextView text = (TextView) window.findViewById(Ry.id.tysdkn_window_msg_text);
            assertEquals(repeats[i], text.getMarqueeRepeatLimit());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            assertTrue(window.isShowing());
            window.findViewById(Ry.id.tysdkn_window_msg_dismiss).performClick();
            assertFalse(window.isShowing());
        }
        // A positive limit closes the window after that many seconds: with 3 it is open at 2.9 s
        // and closed by 3.1 s.
        sdk.setWindowMsg("通知", game, 3);
        Dialog window = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(window.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(window.isShowing());
    }
}
