/*
 * Robolectric tests of TYRSDK.TYRInit from start to finish. The game activity starts init, the SDK
 * asks the aggregator server and then the platform, and the outcome reaches the game listener as
 * an "init code message" entry in TestEnv.heard. Results are read from static state in TRCore,
 * TYAppService and SwitchChannelHandler. freshSdk clears the singleton and init flags before each
 * test, and restoreConfig reloads the real config file afterwards, so a test that points
 * CONFIG_FILE elsewhere does not leak into the next.
 */
package com.fentato.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fentato.sdk.TYRUtils;
import com.fentato.sdk.switc.SwitchChannelHandler;
import com.sdk.tysdk.ui.TYAppService;
import com.tystub.AggregatorApi;
import com.tystub.StubState;
import com.tystub.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TYRSDKInitTest {

    @Before
    public void freshSdk() {
        // TYRSDK keeps its modules and listener for the whole process: each test starts from a new one.
        ReflectionHelpers.setStaticField(TYRSDK.class, "sTYRSDK", null);
        TestEnv.reset();
        TYAppService.sSDKInit = false;
        TYAppService.sNewInitSdkBean = null;
    }

    @After
    public void restoreConfig() {
        TYRUtils.CONFIG_FILE = "tyrsdk_config.json";
        // Re-reads the restored config file, so the next test sees its values rather than a test's
        // overrides.
        TYRUtils.loadInterfacePara(RuntimeEnvironment.getApplication());
    }

    private static Activity init() throws Exception {
        Activity game = TestEnv.game();
        TYRSDK.getInstance().TYRInit(game, TestEnv.LISTENER);
        // TYRInit returns before the network work ends. Waiting for the listener's first entry
        // makes the assertions below see the finished init.
        TestEnv.waitFor(() -> !TestEnv.heard.isEmpty());
        return game;
    }

    @Test
    public void initReachesThePlatformAndTheGameHearsSuccess() throws Exception {
        // Fields set on the returned config shape the aggregator's reply to the init below. Here
        // pay 1 becomes TRCore.selfPay and usernameshowtime 3 reaches TRCore.
        AggregatorApi.InitConf conf = AggregatorApi.initConf("1001");
        conf.pay = 1;
        conf.usernameshowtime = 3;
        init();

        assertEquals("[init 1 初始化成功]", TestEnv.heard.toString());
        assertTrue(TRCore.isInit);
        assertEquals("http://127.0.0.1:18990", TRCore.server_url);
        assertEquals("1001", TRCore.agent_app_id);
        // The aggregator's reply reaches TRCore, the shipped parameters the platform session.
        assertTrue(TRCore.selfPay);
        assertEquals(3, TRCore.usernameshowtime);
        assertEquals("1001", TYAppService.appid);
        assertEquals("tykey1001", TYAppService.clientKey);
        assertTrue(TYAppService.sIsInitSuccess && TYAppService.sSDKInit);
        assertEquals("我的", TYAppService.sNewInitSdkBean.mainitem.get(0).getContent());
        // Init also starts TYAppService, checked through the application's next started service.
        assertEquals(TYAppService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The shipped parameters matched the platform, so no switched-channel parameters were
        // saved.
        assertFalse(SwitchChannelHandler.is_switch_tyy(TestEnv.game()));
    }

    @Test
    public void eitherServerRefusingReachesTheGameAsZero() throws Exception {
        // The aggregator knows no such app.
        StubState.apps.get("1001").agent_app_id = "9999";
        init();
        assertEquals("[init 0 应用不存在]", TestEnv.heard.toString());
        assertFalse(TRCore.isInit);

        // The aggregator answers, the platform refuses the shipped client id.
        TestEnv.reset();
        StubState.apps.get("1001").clientid = "tyclient2";
        init();
        assertEquals("[init 0 应用不存在]", TestEnv.heard.toString());
        assertFalse(TYAppService.sIsInitSuccess);

        // No server answering (without a config file the address set here stays).
        TestEnv.reset();
        TYRUtils.CONFIG_FILE = "missing.json";
        // Nothing listens on port 1, so the request fails. Only the leading code is checked, since
        // the message depends on the connection error.
        TRCore.server_url = "http://127.0.0.1:1";
        init();
        assertTrue(TestEnv.heard.toString(), TestEnv.heard.get(0).startsWith("init 0 "));
    }

    @Test
    public void switchSavesTheAggregatorsParametersAndThePlatformInitUsesThem() throws Exception {
        // The platform now knows the app only by other client id and key than the shipped ones.
        StubState.App app = StubState.apps.get("1001");
        app.clientid = "tyclient2";
        app.clientkey = "tykey2";
        AggregatorApi.InitConf conf = AggregatorApi.initConf("1001");
        conf.login = 1;
        conf.action = "notice";
        conf.title = "公告";
        conf.content = "今晚维护";
        conf.button = "知道了";
        Activity game = init();

        assertEquals("[init 1 初始化成功]", TestEnv.heard.toString());
        // The aggregator supplied a different client id and key. They are saved per game for later
        // inits and also applied to the current platform session.
        assertTrue(SwitchChannelHandler.is_switch_tyy(game));
        assertEquals("tyclient2", SwitchChannelHandler.get_tyy_param(game).TY_CLIENTID);
        assertEquals("1001", SwitchChannelHandler.get_tyy_agent_app_id(game));
        assertEquals("tyclient2", TYAppService.clientId);
        assertEquals("tykey2", TYAppService.clientKey);

        // login 1 with the notice action makes init show an AlertDialog built from the configured
        // title, content and button text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("公告", shadow.getTitle().toString());
        assertEquals("今晚维护", shadow.getMessage().toString());
        assertEquals("知道了", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void withoutModuleConfigNoModuleLoads() throws Exception {
        // With no config file there is no module list. A toast says so, and none of the four
        // callback modules is created, which is checked by reading TYRSDK's private fields.
        TYRUtils.CONFIG_FILE = "missing.json";
        TYRSDK.getInstance().TYRInit(TestEnv.game(), TestEnv.LISTENER);
        assertEquals("未配置模块信息", ShadowToast.getTextOfLatestToast());
        for (String module : new String[]{"mInitCB", "mLoginCB", "mPayCB", "mSubmitCB"}) {
            assertNull(module, ReflectionHelpers.getField(TYRSDK.getInstance(), module));
        }
        // The aggregator refuses an app without channel parameters; no init module runs.
        TestEnv.waitFor(() -> !TestEnv.heard.isEmpty());
        assertTrue(TestEnv.heard.toString(), TestEnv.heard.get(0).startsWith("init 0 "));
    }
}
