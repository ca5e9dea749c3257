/*
 * Checks WebViewFragment inside the SDK window: what it loads, with which headers and user agent,
 * and how titles, links and back behave. It also checks what a page's script can do through the
 * Tyysdkapp bridge. open starts TYActivity with an action and a JSON param and builds it by hand.
 * current, web, js and text then read whatever screen is on top, so they work only after open.
 * Headers, the user agent's token and the bridge apply only on the SDK's own host. The last test
 * turns web pay on in StubState and follows a game pay into the pay page.
 */
package com.sdk.tysdk.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentato.sdk.bean.TYRPayGameParams;
import com.fentato.sdk.core.TYRSDK;
import com.sdk.tysdk.TYFactory;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.TYWebViewJS;
import com.sdk.tysdk.utils.Ry;
import com.tystub.StubState;
import com.tystub.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static com.tystub.TestEnv.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    /**
     * PAGE's host counts as the SDK's own: links to it keep the session headers, while
     * other.example gets none.
     */
    private static final String PAGE = "http://127.0.0.1:18990/page/event";
    /**
     * Set by each test before open, which passes it to TYActivity.start.
     */
    private Activity game;
    private TYActivity host;

    /** The SDK window the game opens (TYActivity.start), on the screen TYFactory builds. */
    private void open(String action, String param) throws Exception {
        TYActivity.start(game, action, param);
        // The game only asks for the window, so the recorded intent is taken and a TYActivity is
        // built from it here.
        host = Robolectric.buildActivity(TYActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        TestEnv.pump(50);
    }

    private Fragment current() {
        return host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content);
    }

    private WebView web() {
        // The web view on the screen now on top; after a jump, this is that screen's own view.
        return (WebView) current().getView().findViewById(Ry.id.tysdk_userinfo_progressweb);
    }

    private TYWebViewJS js() {
        return (TYWebViewJS) shadowOf(web()).getJavascriptInterface("Tyysdkapp");
    }

    private String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    /** As the page's script calls: on the bridge's own thread. */
    private static void fromScript(Runnable call) throws Exception {
        Thread t = new Thread(call);
        t.start();
        // join waits for the call to return, and pump then runs whatever it posted to the main
        // thread.
        t.join();
        TestEnv.pump(50);
    }

    @Test
    public void aPageOpenedByTYFactoryLoadsWithTheHeaders() throws Exception {
        game = TestEnv.loginGame("tester", "123456");
        // The param is JSON holding the page's url and title, and TYFactory turns it into a
        // WebViewFragment.
        open(WebViewFragment.TAG, "{\"url\":\"" + PAGE + "\",\"title\":\"活动\"}");
        assertTrue(current() instanceof WebViewFragment);
        ShadowWebView web = shadowOf(web());
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals("活动", text(Ry.id.tysdk_center_user_views_title));
        String token = TYAppService.token;
        // A real token is needed because its value must show up both in the token header and in
        // the user agent.
        assertFalse(token.isEmpty());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals(token, headers.get("token"));
        assertEquals("1001", headers.get("appid"));
        assertEquals("1", headers.get("agentid"));
        assertEquals("tyclient1001", headers.get("clientId"));
        assertEquals("tykey1001", headers.get("clientKey"));
        assertEquals("v4.0.3", headers.get("sdkversion"));
        assertEquals("0", headers.get("istest"));
        // island is 0 in portrait; the landscape run below expects 1.
        assertEquals("0", headers.get("island"));
        assertTrue(web().getSettings().getUserAgentString().endsWith(";sdkvendor_logininfo;tysdk:v4.0.3;token=" + token));

        // titles come as the pages load; a link loads with the same headers; back steps through them
        web.getWebChromeClient().onReceivedTitle(web(), "第一页");
        assertEquals("第一页", text(Ry.id.tysdk_center_user_views_title));
        // A link on the same host is loaded by the fragment itself, and the headers are sent
        // again.
        web.getWebViewClient().shouldOverrideUrlLoading(web(), PAGE + "/2");
        web.getWebChromeClient().onReceivedTitle(web(), "第二页");
        assertEquals(PAGE + "/2", web.getLastLoadedUrl());
        assertEquals(token, web.getLastAdditionalHttpHeaders().get("token"));
        // The shadow keeps no history of its own, so the ability to go back is set by hand.
        web.setCanGoBack(true);
        // With history, back goes back inside the web view instead of leaving, and the title shown
        // returns to the first page's.
        host.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals("第一页", text(Ry.id.tysdk_center_user_views_title));
        assertFalse(host.isFinishing());
        // no more history of its own: back leaves the page, here the window's first screen
        host.onBackPressed();
        assertTrue(host.isFinishing());

        // landscape is told to the page
        RuntimeEnvironment.setQualifiers("+land");
        open(WebViewFragment.TAG, "{\"url\":\"" + PAGE + "\",\"title\":\"活动\"}");
        assertEquals("1", shadowOf(web()).getLastAdditionalHttpHeaders().get("island"));

        // an app link that no app answers leaves the page as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The intent: URL names a package that is not installed, so nothing resolves and the
        // fragment must stay.
        shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), "intent://open#Intent;scheme=tyapp;package=com.none;end");
        assertTrue(current() instanceof WebViewFragment);
    }

    @Test
    public void theScriptsCallsThroughTheBridge() throws Exception {
        game = TestEnv.loginGame("tester", "123456");
        open(WebViewFragment.TAG, "{\"url\":\"" + PAGE + "\",\"title\":\"活动\"}");
        final TYWebViewJS js = js();

        // type 1: show the title-bar button with its text; a tap calls the page's function
        View func = current().getView().findViewById(Ry.id.tysdkn_webview_func);
        // The button stays INVISIBLE until the page asks for it.
        assertEquals(View.INVISIBLE, func.getVisibility());

        // a link to another host loads without the session, and that page's script is not heard
        ShadowWebView shadow = shadowOf(web());
        // Leaving the host drops the headers, and the token is also taken out of the user agent.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web(), "http://other.example/x");
        assertEquals("http://other.example/x", shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastAdditionalHttpHeaders().isEmpty());
        // String.valueOf keeps the check working even if the user agent is null.
        assertFalse(String.valueOf(web().getSettings().getUserAgentString()).contains(TYAppService.token));
        // onPageStarted is where the fragment learns which host the current page is on; bridge
        // calls are ignored while that host is foreign.
        shadow.getWebViewClient().onPageStarted(web(), "http://other.example/x", null);
        fromScript(() -> js.setFunc(true, "share", "分享", ""));
        assertEquals(View.INVISIBLE, func.getVisibility());
        // back on the SDK's own page, it is heard again
        shadow.getWebViewClient().onPageStarted(web(), PAGE, null);
        // The token goes back into the user agent once a page on the own host starts.
        assertTrue(web().getSettings().getUserAgentString().endsWith(";token=" + TYAppService.token));
        fromScript(() -> js.setFunc(true, "share", "分享", ""));
        assertEquals(View.VISIBLE, func.getVisibility());
        assertEquals("分享", text(Ry.id.tysdkn_webview_func_text));
        // The tap calls the function named in setFunc, passing the button's text as the argument.
        func.performClick();
        assertEquals("javascript: share('分享')", shadowOf(web()).getLastLoadedUrl());
        // The title bar's menu button always calls the page's webviewmuneclick function.
        current().getView().findViewById(Ry.id.tysdkn_webview_click).performClick();
        assertEquals("javascript: webviewmuneclick()", shadowOf(web()).getLastLoadedUrl());
        // type 1 hide
        fromScript(() -> js.setFunc(false, "", "", ""));
        assertEquals(View.INVISIBLE, func.getVisibility());
        // Hiding the button also clears its text.
        assertEquals("", text(Ry.id.tysdkn_webview_func_text));

        // back: a page opened over the first leaves, and its bridge is dead from then on
        Fragment first = current();
        // An instance given to OnJump is shown as it is, on top of the first page.
        host.OnJump(WebViewFragment.newInstance(PAGE + "/help", "帮助", host), WebViewFragment.TAG, "");
        TestEnv.pump(50);
        final TYWebViewJS second = js();
        // back from this page's bridge pops the page and marks that bridge destroyed.
        fromScript(second::back);
        assertSame(first, current());
        assertTrue(second.destroyed);

        // jump: the user center
        final TYWebViewJS again = js();
        fromScript(() -> again.jump(MineFragment.TAG, ""));
        assertTrue(current() instanceof MineFragment);
    }

    @Test
    public void tyFactoryWithPayDataOpensTheWebPayPage() throws Exception {
        game = TestEnv.loginGame("tester", "123456");
        // The pay data is a JSON param; while web pay is off, TYFactory returns no screen for it.
        String pay = "{\"money\":6.0,\"roleid\":\"r 1\",\"productname\":\"月卡\"}";
        // web pay off in the init config: no page
        assertFalse(TYAppService.sNewInitSdkBean.payCanWeb());
        assertNull(TYFactory.getFragment(null, WebViewFragment.TAG, pay, null));

        // the platform turns web pay on; the game's pay opens the pay page with the order's query
        StubState.apps.get("1001").paywebview = 1;
        // Init runs again so that the new paywebview value reaches TYAppService; the bean replaces
        // the one from startup.
        NetHandler.initSdk(new NewNetCallBack<NewInitSdkBean>() {
            public void onSuccess(NewInitSdkBean bean) {
                TYAppService.sNewInitSdkBean = bean;
            }

            public void onFail(OnetError e) {
            }
        });
        TestEnv.waitFor(() -> TYAppService.sNewInitSdkBean.payCanWeb());
        // The pay page's url comes from the refreshed config.
        String page = TYAppService.sNewInitSdkBean.paygame;
        // heard collects what the game's listener is told; it is cleared so that only the pay
        // result ends up in it.
        heard.clear();
        TYRPayGameParams params = new TYRPayGameParams();
        params.setRoleid("r1");
        params.setServerId("s1");
        params.setCporder_sn("cp1");
        params.setAmount(6.0);
        params.setProduct_name("月卡");
        // The SDK's pay asks the game to start the window, which is then built by hand from the
        // recorded intent.
        TYRSDK.getInstance().pay(params);
        TestEnv.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        host = Robolectric.buildActivity(TYActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        TestEnv.pump(50);
        String url = shadowOf(web()).getLastLoadedUrl();
        // The query is built from the params, starting with money and then roleid.
        assertTrue(url, url.startsWith(page + "?money=6.0&roleid=r1&"));
        // The product name is sent URL-encoded.
        assertTrue(url, url.contains("&productname=%E6%9C%88%E5%8D%A1"));
        assertEquals("支付", text(Ry.id.tysdk_center_user_views_title));

        // the page tells its result: the window closes and the game hears it
        final TYWebViewJS js = js();
        // payResult closes the window and hands the result to the game's listener, message text
        // included.
        fromScript(() -> js.payResult(false, "支付失败"));
        assertTrue(host.isFinishing());
        assertEquals("[pay 5 支付失败]", heard.toString());
    }
}
