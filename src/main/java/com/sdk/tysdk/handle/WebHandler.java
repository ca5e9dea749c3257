/*
 * Sets up a ProgressWebView to show a page with the login session attached. A fixed header map is
 * built once, with auto-login, token, app and client ids, switch-user and orientation flags. It is
 * sent with the first load and handed to TYWebViewJS.session on every later navigation. The user
 * agent is extended with a marker and the token. A JavaScript bridge named Tyysdkapp lets the page
 * close the dialog through OnWBClose, and page titles are copied into titletv.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.JSCallBackBean;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.interfaces.OnJSCallBack;
import com.sdk.tysdk.ui.ProgressWebView;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.TYWebViewJS;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.web.ReWebChomeClient;

import java.util.HashMap;
import java.util.Map;

public class WebHandler {
    private Activity mActivity;
    private ProgressWebView mWebView;
    private String url;
    private TextView titletv;
    private OnWBClose onWBClose;
    private String token;
    private TYWebViewJS mWebViewJS;
    /**
     * The user agent with the login token, for pages on the host the dialog opened.
     */
    private String sessionAgent;
    public interface OnWBClose{
        void onClose();
    }


    public WebHandler(Activity activity, ProgressWebView root, String url, TextView titletv, String token, OnWBClose onWBClose){
        mActivity = activity;
        mWebView = root;
        this.titletv = titletv;
        this.url = url;
        this.onWBClose = onWBClose;
        this.token = token;
        init();
    }
    private void init(){
        // Built once and reused: the first load sends it directly, and every later navigation
        // passes it to session to get that page's headers.
        final Map<String,String> extraHeaders = new HashMap<String, String>();
        boolean isShowQuikLogin = PreferencesUtils.getisShowQuikLogin(mActivity);
        // The preference is sent as "1" when true and "0" when false.
        int isAutoLogin = isShowQuikLogin ? 1 : 0;
        extraHeaders.put("isautologin", isAutoLogin + "");
        extraHeaders.put("sdkversion", "v4.0.3");
        extraHeaders.put("token", "" + token);
        extraHeaders.put("appid", "" + TYAppService.appid);
        extraHeaders.put("agentid", "" + TYAppService.agentid);
        extraHeaders.put("clientId", "" + TYAppService.clientId);
        extraHeaders.put("clientKey", "" + TYAppService.clientKey);
        // Sent as 1 only when a switch-user callback has been registered with TYSDKManager.
        extraHeaders.put("switchuser", (TYSDKManager.sSwitchUserCallBack == null ? 0 : 1) + "");
        extraHeaders.put("istest", "0");
        extraHeaders.put("island", "" + (AppUtils.isLand(mActivity) ? 1 : 0));

        mWebView.setContext(mActivity);

        // JavaScript must be on for the page to reach the Tyysdkapp bridge added below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebViewJS = new TYWebViewJS(mWebView, mActivity, new OnJSCallBack() {
            @Override
            public void onCallBack(JSCallBackBean bean) {
                // Only callbacks of type 2 close the dialog; every other type is ignored here.
                if(bean.type == 2){
                    if (onWBClose!=null){
                        onWBClose.onClose();
                    }
                }
            }

            @Override
            public void jump(String action, String actionparam) {

            }

            @Override
            public void onWebBack() {

            }
        });
        mWebView.addJavascriptInterface(mWebViewJS, "Tyysdkapp");
        mWebView.setOnTitleGet(new ReWebChomeClient.OnTitleGet() {
            @Override
            public void get(String title) {
                titletv.setText("" + title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Back and forward too: the session follows the page shown.
                mWebViewJS.session(WebHandler.this.url, sessionAgent, url, extraHeaders);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the host the dialog opened gets the session (TYWebViewJS.session).
                view.loadUrl(url, mWebViewJS.session(WebHandler.this.url, sessionAgent, url, extraHeaders));
                // Returning true means this client has started the load itself, with the headers
                // session returned, so the WebView does not load the URL a second time without
                // them.
                return true;
            }
        });
        // Built from the WebView's default agent before it is replaced, then set before the first
        // loadUrl, so sessionAgent is already filled when onPageStarted first fires.
        sessionAgent = mWebView.getSettings().getUserAgentString() + ";tianyuyou_logininfo;tysdk:" + "v4.0.3" + ";token=" + token;
        mWebView.getSettings().setUserAgentString(sessionAgent);
        mWebView.loadUrl(url, extraHeaders);
        LG.e("oprnUrl", url);
    }
}
