/*
 * Follows the register-terms link in the login dialog into a second dialog that shows the reginfo
 * page in a web view. Like the window's pages, it checks the headers and user agent it loads with,
 * the title, links on the same host, foreign hosts and the Tyysdkapp bridge. Here the bridge
 * answers only close: jump and back do nothing, and closing leaves the login dialog showing
 * beneath. Bridge calls are made on the test thread, and pump lets posted work run.
 */
package com.sdk.tysdk.handle;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentato.sdk.core.TYRSDK;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.TYWebViewJS;
import com.sdk.tysdk.utils.Ry;
import com.tystub.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebHandlerTest {

    @Test
    public void theRegisterTermsPageLoadsWithHeadersAndClosesOnThePagesCall() throws Exception {
        // initGame does not log in, so login() shows the login dialog.
        TestEnv.initGame();
        TYRSDK.getInstance().login();
        // The dialog shows asynchronously after login().
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(Ry.id.tysdkn_dialog_regist_reginfo).performClick();
        // The terms link opens a second dialog over the login one.
        Dialog page = ShadowDialog.getLatestDialog();
        assertNotSame(login, page);
        assertTrue(page.isShowing());

        WebView web = (WebView) page.findViewById(Ry.id.tysdkn_dialog_web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(TYAppService.sNewInitSdkBean.reginfo, shadow.getLastLoadedUrl());
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals("1001", headers.get("appid"));
        assertEquals("1", headers.get("agentid"));
        assertEquals("tyclient1001", headers.get("clientId"));
        assertEquals("tykey1001", headers.get("clientKey"));
        assertEquals("v4.0.3", headers.get("sdkversion"));
        assertEquals("0", headers.get("istest"));
        // Only the user agent's prefix is checked, since nobody has logged in yet.
        assertTrue(web.getSettings().getUserAgentString().contains(";tianyuyou_logininfo;tysdk:v4.0.3;token="));

        // the title as it comes; a link loads with the same headers
        shadow.getWebChromeClient().onReceivedTitle(web, "注册协议");
        assertEquals("注册协议", ((TextView) page.findViewById(Ry.id.tysdkn_dialog_title)).getText().toString());
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18990/page/more");
        assertEquals("http://127.0.0.1:18990/page/more", shadow.getLastLoadedUrl());
        // The headers equal the first load's map, so every one of them is sent again.
        assertEquals(headers, shadow.getLastAdditionalHttpHeaders());

        // a page on another host gets no headers, and its close is not heard
        TYWebViewJS js = (TYWebViewJS) shadow.getJavascriptInterface("Tyysdkapp");
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x");
        assertTrue(shadow.getLastAdditionalHttpHeaders().isEmpty());
        shadow.getWebViewClient().onPageStarted(web, "http://other.example/x", null);
        // While the foreign page is current, close has no effect.
        js.close();
        TestEnv.pump(50);
        assertTrue(page.isShowing());
        // Back on the own host, so the bridge calls below are heard.
        shadow.getWebViewClient().onPageStarted(web, "http://127.0.0.1:18990/page/more", null);

        // jump and back mean nothing here; close (type 2) closes the page
        js.jump("MineFragment", "");
        js.back();
        TestEnv.pump(50);
        assertTrue(page.isShowing());
        js.close();
        TestEnv.pump(50);
        assertFalse(page.isShowing());
        assertTrue(login.isShowing());
    }
}
