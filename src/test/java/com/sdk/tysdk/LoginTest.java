/*
 * Robolectric tests of the platform login screen and user center, as the game sees them. Each test
 * runs a fresh TYRInit through init(), drives the login dialog with TestEnv helpers, then checks
 * what the game listener heard, the platform session in TYAppService, TRCore's aggregator fields
 * and the server's records. The local listener forwards every callback to TestEnv.LISTENER, which
 * records entries such as "login 2 null". It also keeps the last login or switch bean in got, so
 * tests can compare its ids and token with the server's.
 */
package com.sdk.tysdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.fentato.sdk.bean.TYRLoginBean;
import com.fentato.sdk.bean.TYRPayBean;
import com.fentato.sdk.cb.TYRSDKListener;
import com.fentato.sdk.core.TRCore;
import com.fentato.sdk.core.TYRSDK;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.TYWebViewJS;
import com.sdk.tysdk.utils.Ry;
import com.tystub.AggregatorApi;
import com.tystub.StubState;
import com.tystub.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static com.tystub.TestEnv.heard;
import static com.tystub.TestEnv.logIn;
import static com.tystub.TestEnv.loginScreen;
import static com.tystub.TestEnv.openLogin;
import static com.tystub.TestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The last login or switch bean the game heard. */
    private TYRLoginBean got;

    private final TYRSDKListener listener = new TYRSDKListener() {
        public void onInitChange(int code, String msg) {
            TestEnv.LISTENER.onInitChange(code, msg);
        }

        public void onLoginChange(int code, TYRLoginBean bean) {
            got = bean;
            TestEnv.LISTENER.onLoginChange(code, bean);
        }

        public void onSwitchAccount(TYRLoginBean bean) {
            got = bean;
            TestEnv.LISTENER.onSwitchAccount(bean);
        }

        public void onLogout() {
            TestEnv.LISTENER.onLogout();
        }

        public void onPayResult(int code, TYRPayBean bean) {
            TestEnv.LISTENER.onPayResult(code, bean);
        }
    };

    /** TYRInit against fresh stand-in state; usernameshowtime is the aggregator's for app 1001. */
    private Activity init(int usernameshowtime) throws Exception {
        TestEnv.reset();
        // usernameshowtime must be set before TYRInit so that the aggregator's init reply carries
        // it. The bind-prompt test uses 1 to get a prompt about one second after login.
        AggregatorApi.initConf("1001").usernameshowtime = usernameshowtime;
        Activity game = TestEnv.game();
        TYRSDK.getInstance().TYRInit(game, listener);
        TestEnv.waitFor(() -> !heard.isEmpty());
        // Every test needs a successful init before it uses the login screen.
        assertEquals("init 1 初始化成功", heard.get(0));
        return game;
    }

    @Test
    public void loginReachesTheGameWithTheAggregatorsIdsAndTheFloat() throws Exception {
        Activity game = init(0);
        StubState.Account tester = StubState.accounts.get("tester");
        // These account flags and the avatar come back in the login reply and are checked on
        // TRCore and TYAppService below.
        tester.tastmessage = 1;
        tester.gamecirclemessage = 1;
        tester.avatar = "http://127.0.0.1:18990/avatar.png";
        // Timer threads are counted before the login screen opens, so the count must return to
        // this number once the screen closes.
        long timers = timerThreads();
        Dialog login = openLogin();
        assertNotNull(login.findViewById(Ry.id.tysdkn_login_down));
        logIn(login, "tester", "123456");

        // On success the game hears code 2 with a null message. got holds the bean carrying the
        // aggregator's user id and token.
        assertEquals(Arrays.asList("init 1 初始化成功", "login 2 null"), heard);
        AggregatorApi.User user = AggregatorApi.user(tester.mem_id);
        assertEquals(user.relase_user_id, got.getsID());
        assertEquals(TRCore.relase_token, got.getToken());
        assertFalse(login.isShowing());
        // The login screen's falling flowers stop with it.
        TestEnv.waitFor(() -> timerThreads() == timers);
        assertEquals(timers, timerThreads());
        // The platform session, built from the login reply.
        assertEquals(tester.mem_id, TYAppService.mem_id);
        // The stored session token maps back to the same member, showing that the token belongs to
        // a real session.
        assertEquals(StubState.tokens.get(TYAppService.token), tester.mem_id);
        assertEquals("tester", TYAppService.tyuserinfo.getUsername());
        assertEquals(Integer.parseInt(tester.mem_id), TYAppService.tyuserinfo.getUid());
        assertEquals(tester.avatar, TYAppService.avatar);
        assertEquals(TYAppService.token, TYAppService.tyuserinfo.getLoginbean().getToken());
        assertEquals(1, TRCore.tastmessage);
        assertEquals(1, TRCore.gamecirclemessage);
        // The float over the game opens the SDK window.
        View icon = game.findViewById(Ry.id.tysdkn_float_icon);
        assertNotNull(icon);
        // Clicking the floating icon launches TYActivity from the game.
        icon.performClick();
        assertEquals(TYActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    private static long timerThreads() {
        // Counts live threads whose names start with "Timer-", the default name java.util.Timer
        // gives its thread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void theAggregatorRefusesATokenThatIsNoPlatformSession() throws Exception {
        init(0);
        TYRLoginBean forged = new TYRLoginBean();
        forged.setsID(StubState.accounts.get("tester").mem_id);
        forged.setToken("forged");
        // The forged bean is passed to setLoginResult as a successful login, with a token the
        // platform never issued.
        TYRSDK.getInstance().setLoginResult(true, forged);
        TestEnv.waitFor(() -> heard.size() > 1);
        // The aggregator answers with code 3 and creates no user for that id.
        assertEquals("login 3 r_l登录验证失败1001", heard.get(1));
        assertNull(AggregatorApi.user(forged.getsID()));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnTheScreen() throws Exception {
        init(0);
        Dialog login = openLogin();
        type(login, Ry.id.tysdkn_login_account, "tester");
        type(login, Ry.id.tysdkn_login_pwd, "654321");
        login.findViewById(Ry.id.tysdkn_login_commit).performClick();
        // Waits for the server's message toast, then pumps longer to make sure no later toast or
        // listener entry follows.
        TestEnv.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        TestEnv.pump(300);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        // Only the init entry was heard, and no session token was stored.
        assertEquals(1, heard.size());
        assertEquals("", TYAppService.token);
    }

    @Test
    public void registeringFromTheRegisterViewLogsTheNewAccountIn() throws Exception {
        init(0);
        Dialog login = openLogin();
        login.findViewById(Ry.id.tysdkn_login_to_reg).performClick();
        // The register link swaps the login panel for the register panel within the same dialog.
        assertEquals(View.VISIBLE, login.findViewById(Ry.id.tysdkn_login_reg_panel).getVisibility());
        assertEquals(View.GONE, login.findViewById(Ry.id.tysdkn_login_panel).getVisibility());

        // Account route; an empty password is refused before any request.
        login.findViewById(Ry.id.tysdkn_dialog_regist_account).performClick();
        type(login, Ry.id.tysdkn_reg_dilog_input1, "newbie");
        login.findViewById(Ry.id.tysdkn_reg_dilog_commit).performClick();
        TestEnv.pump(300);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(StubState.accounts.containsKey("newbie"));

        type(login, Ry.id.tysdkn_reg_dilog_input2, "abc123");
        login.findViewById(Ry.id.tysdkn_reg_dilog_commit).performClick();
        TestEnv.waitFor(() -> heard.size() > 1);
        assertEquals("login 2 null", heard.get(1));
        assertEquals("newbie", TYAppService.tyuserinfo.getUsername());
        assertEquals("abc123", StubState.accounts.get("newbie").password);
        assertEquals(AggregatorApi.user(StubState.accounts.get("newbie").mem_id).relase_user_id, got.getsID());
    }

    @Test
    public void aPhoneRegistersWithTheSmsCodeTheServerSent() throws Exception {
        init(0);
        Dialog login = openLogin();
        login.findViewById(Ry.id.tysdkn_login_to_reg).performClick();
        String phone = "13800138000";
        type(login, Ry.id.tysdkn_reg_dilog_input1, phone);
        TestEnv.pump(50);
        // Typing a phone number in the first field switches the form to phone registration and
        // shows the SMS row.
        assertEquals(View.VISIBLE, login.findViewById(Ry.id.tysdkn_dialog_regist_sms_root).getVisibility());
        type(login, Ry.id.tysdkn_reg_dilog_input2, "abc123");
        login.findViewById(Ry.id.tysdkn_reg_dilog_commit).performClick();
        TestEnv.pump(100);
        // Without an SMS code the commit is refused before any request is made.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        login.findViewById(Ry.id.tysdkn_reg_dilog_send_sms).performClick();
        // The server stores the code it sent for each phone, and the test reads it back and types
        // it in as a user would.
        TestEnv.waitFor(() -> StubState.smsCodes.containsKey(phone));
        TestEnv.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(login, Ry.id.tysdkn_reg_dilog_input3, StubState.smsCodes.get(phone));
        login.findViewById(Ry.id.tysdkn_reg_dilog_commit).performClick();
        TestEnv.waitFor(() -> heard.size() > 1);
        assertEquals("login 2 null", heard.get(1));
        assertEquals(phone, TYAppService.tyuserinfo.getPhone());
    }

    @Test
    public void switchingAccountLogsOutAndTheNextLoginIsASwitch() throws Exception {
        Activity game = init(0);
        logIn(openLogin(), "tester", "123456");
        StubState.addAccount("other", "222222");
        game.findViewById(Ry.id.tysdkn_float_icon).performClick();
        // The float only records its intent, so the user center is created by hand from that
        // intent with buildActivity.
        ActivityController<TYActivity> window = Robolectric.buildActivity(TYActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        TYActivity center = window.get();
        TestEnv.pump(100);

        // "切换账户" in the user center.
        center.findViewById(Ry.id.tysdkn_rl_switch_account).performClick();
        TestEnv.pump(100);
        // Switching reports "switch null" to the game, finishes the user center, clears the
        // session and the float, and reopens the login screen.
        assertEquals("switch null", heard.get(2));
        assertTrue(center.isFinishing());
        assertEquals("", TYAppService.token);
        assertNull(TYAppService.tyuserinfo);
        assertNull(game.findViewById(Ry.id.tysdkn_float_icon));
        Dialog login = loginScreen();
        assertNotNull(login);

        logIn(login, "other", "222222");
        String otherId = AggregatorApi.user(StubState.accounts.get("other").mem_id).relase_user_id;
        // (A window an earlier test left open may have heard the switch too.)
        assertEquals("switch " + otherId, heard.get(heard.size() - 1));
        assertEquals("other", TYAppService.tyuserinfo.getUsername());
        // After the next login the float returns, and the game hears a switch carrying the new
        // user's aggregator id rather than a login.
        assertNotNull(game.findViewById(Ry.id.tysdkn_float_icon));
        // Destroying the user center ends it, so it cannot hear events from later tests.
        window.destroy();
    }

    @Test
    public void theAutoLoginFlagIsSavedAndSentToWebPages() throws Exception {
        Activity game = init(0);
        logIn(openLogin(), "tester", "123456");
        game.findViewById(Ry.id.tysdkn_float_icon).performClick();
        ActivityController<TYActivity> window = Robolectric.buildActivity(TYActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        TYActivity center = window.get();
        TestEnv.pump(100);
        // The auto-login preference starts off, and each click on the checkbox toggles it.
        assertFalse(PreferencesUtils.getisShowQuikLogin(center));

        center.findViewById(Ry.id.tysdkn_cb_self_auto_login).performClick();
        TestEnv.pump(100);
        assertTrue(PreferencesUtils.getisShowQuikLogin(center));
        // Opening a web page in the user center sends the saved flag as isautologin, along with
        // switchuser and the session token, as request headers.
        center.OnJump(WebViewFragment.newInstance("http://127.0.0.1:18990/ty/page/reginfo", "协议", center),
                WebViewFragment.TAG, "");
        TestEnv.pump(100);
        WebView web = (WebView) center.findViewById(Ry.id.tysdk_userinfo_progressweb);
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals("1", headers.get("isautologin"));
        assertEquals("1", headers.get("switchuser"));
        assertEquals(TYAppService.token, headers.get("token"));

        // Going back returns to the user center, so the checkbox can be clicked again to restore
        // the saved flag to false.
        center.OnBack();
        TestEnv.pump(100);
        center.findViewById(Ry.id.tysdkn_cb_self_auto_login).performClick();
        TestEnv.pump(100);
        assertFalse(PreferencesUtils.getisShowQuikLogin(center));
        window.destroy();
    }

    @Test
    public void aUsernamelessAccountIsPromptedToBindAfterUsernameshowtime() throws Exception {
        init(1);
        logIn(openLogin(), "tester", "123456");
        assertEquals("login 2 null", heard.get(1));
        // With usernameshowtime 1 the bind prompt is absent at 0.9 s and present by 1.1 s after
        // login, so the value counts seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(bindPrompt());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog prompt = bindPrompt();
        assertNotNull(prompt);

        WebView web = (WebView) prompt.findViewById(Ry.id.tysdkn_dialog_web_view);
        // The prompt loads the bind page from the aggregator server with its token, and sends
        // isautologin 0 because auto login was never turned on.
        assertEquals(TRCore.server_url + "/ty/page/binduser", shadowOf(web).getLastLoadedUrl());
        assertEquals(TRCore.relase_token, shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
        assertEquals("0", shadowOf(web).getLastAdditionalHttpHeaders().get("isautologin"));
        // The page's close call (JSCallBackBean type 2) closes the prompt.
        ((TYWebViewJS) shadowOf(web).getJavascriptInterface("Tyysdkapp")).close();
        TestEnv.pump(100);
        assertFalse(prompt.isShowing());
    }

    private static Dialog bindPrompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog that holds the prompt's WebView counts, so the login dialog or a
        // closed prompt gives null.
        return d != null && d.isShowing() && d.findViewById(Ry.id.tysdkn_dialog_web_view) != null ? d : null;
    }
}
