/*
 * Each @JavascriptInterface method packs its arguments and passes them to onMain. onMain drops
 * them once destroyed is set; otherwise it posts a wrapper to the UI thread that checks destroyed
 * and foreign again before running. Only session sets foreign, so session must be called for each
 * page load to keep the flag, user agent and headers in step with the page being loaded. setFunc
 * and close reach onCallBack as JSCallBackBean type 1 and type 2, jump and back call OnJSCallBack
 * directly, and payResult reports to AppUtils with the money of the TYPayParam given at
 * construction.
 */
package com.sdk.tysdk.ui;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.sdk.tysdk.bean.JSCallBackBean;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.event.WebViewFuncEvent;
import com.sdk.tysdk.interfaces.OnJSCallBack;
import com.sdk.tysdk.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The page script's way to the app, registered as "Tyysdkapp":
 * <pre>
 * Tyysdkapp.setFunc(isShow, func, text, iconUrl) show (true) or hide the title-bar button; a tap
 *                                                on it calls the page's func('text')
 * Tyysdkapp.jump(action, param)                  open the SDK screen named action (a TYFactory action)
 * Tyysdkapp.back()                               leave the page
 * Tyysdkapp.close()                              close the web window
 * Tyysdkapp.payResult(success, msg)              the web pay page's result (pay pages only)
 * </pre>
 * Calls arrive on the bridge thread and reach OnJSCallBack on the main thread; once destroyed, or
 * while a page on another host shows (see session), they are dropped.
 */
public class TYWebViewJS {

    /**
     * Set when the screen is gone; calls are then ignored.
     */
    public boolean destroyed;

    /**
     * true while the page shown is on another host than the one the SDK opened
     */
    private boolean foreign;

    private ProgressWebView mWebView;
    private Activity mActivity;
    private TYPayParam mParam;
    private OnJSCallBack mCallBack;

    /**
     * Without a TYPayParam, payResult is always ignored.
     */
    public TYWebViewJS(ProgressWebView webView, Activity activity, OnJSCallBack callBack) {
        this(webView, activity, null, callBack);
    }

    public TYWebViewJS(ProgressWebView webView, Activity activity, TYPayParam param, OnJSCallBack callBack) {
        mWebView = webView;
        mActivity = activity;
        mParam = param;
        mCallBack = callBack;
    }

    /**
     * The SDK's session (its headers, agent: the user agent with the token, and this bridge) is for
     * the host of home, the page the SDK opened; a page on any other host gets none of it. Returns
     * the headers a load of page may carry.
     */
    public Map<String, String> session(String home, String agent, String page, Map<String, String> headers) {
        String host = Uri.parse(home).getHost();
        // Hosts are compared ignoring case. A home without a host makes every page foreign, and so
        // does a page without one, such as about:blank.
        foreign = host == null || !host.equalsIgnoreCase(Uri.parse(page).getHost());
        // null restores the WebView's default user agent.
        mWebView.getSettings().setUserAgentString(foreign ? null : agent);
        // A foreign page gets a fresh empty map instead of the SDK headers.
        return foreign ? new HashMap<String, String>() : headers;
    }

    @JavascriptInterface
    public void setFunc(boolean isShow, String func, String text, String iconUrl) {
        JSCallBackBean bean = new JSCallBackBean();
        // Type 1 marks a title-bar button request; the event carries the button's fields.
        bean.type = 1;
        WebViewFuncEvent event = new WebViewFuncEvent();
        event.isShow = isShow;
        event.func = func;
        event.text = text;
        event.icon_url = iconUrl;
        bean.mEvent = event;
        callBack(bean);
    }

    @JavascriptInterface
    public void close() {
        JSCallBackBean bean = new JSCallBackBean();
        // Type 2 carries no event.
        bean.type = 2;
        callBack(bean);
    }

    @JavascriptInterface
    public void jump(final String action, final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.jump(action, param);
                }
            }
        });
    }

    @JavascriptInterface
    public void back() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onWebBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void payResult(final boolean success, final String msg) {
        // This check runs on the bridge thread, before posting; mParam is fixed at construction.
        if (mParam == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    AppUtils.onPayReqSuc(mActivity, msg, mParam.money);
                } else {
                    AppUtils.onPayReqFail(mActivity, msg, mParam.money);
                }
            }
        });
    }

    private void callBack(final JSCallBackBean bean) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onCallBack(bean);
                }
            }
        });
    }

    private void onMain(final Runnable r) {
        // This is an early exit before posting. The wrapper checks again because destroyed or
        // foreign can change before the posted Runnable runs.
        if (destroyed) {
            return;
        }
        Runnable checked = new Runnable() {
            @Override
            public void run() {
                if (!destroyed && !foreign) {
                    r.run();
                }
            }
        };
        // The Activity's UI thread is used when an Activity was given; otherwise the WebView's own
        // handler posts the Runnable.
        if (mActivity != null) {
            mActivity.runOnUiThread(checked);
        } else {
            mWebView.post(checked);
        }
    }
}
