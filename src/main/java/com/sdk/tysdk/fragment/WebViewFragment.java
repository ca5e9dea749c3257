/*
 * Shows an SDK web page in a ProgressWebView inside a fragment, with a title bar, a back control
 * and an optional function button that the page can configure. onCreateView reads the url, title
 * and optional pay parameters from the arguments. initView then wires the views, and InitData
 * builds the headers, settings, JS bridge and WebViewClient and loads the page. Navigation is
 * tracked in two parallel stacks: urls grows when the client loads a link, and titles grows when a
 * page title arrives; the back handlers pop both together. TYWebViewJS calls back into onCallBack,
 * jump and onWebBack, and onDestroy disables the bridge and destroys the WebView after a delay.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.JSCallBackBean;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.event.ClosAllEvent;
import com.sdk.tysdk.event.WebViewFuncEvent;
import com.sdk.tysdk.handle.WebOpenFIleHandler;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.interfaces.OnJSCallBack;
import com.sdk.tysdk.ui.ProgressWebView;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.TYWebViewJS;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.Ry;
import com.sdk.tysdk.utils.web.ReWebChomeClient;

import org.greenrobot.eventbus.EventBus;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lint's ValidFragment check is suppressed because the only constructor takes a listener, so
 * instances are meant to come from newInstance, which also sets the arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class WebViewFragment extends NewBaseF implements OnJSCallBack {

    public static final String TAG = WebViewFragment.class.getSimpleName();

    /**
     * Appends the current time in milliseconds to TAG, so screens of this class created at
     * different moments get different tags.
     */
    public static String tag() {
        return TAG + System.currentTimeMillis();
    }

    TextView mLeftTitle;

    public ProgressWebView mWebView;

    /**
     * url starts as the argument value, gets the pay path appended when pay parameters exist, and
     * is cleared in onDestroy.
     */
    private String title, url;

    private TYWebViewJS mWebViewJS;

    private TYPayParam mParam;

    private View mFunc;

    private TextView mFunc_text;

    private ImageView mFunc_icon;

    /**
     * The user agent with the login token, for pages on the host this screen opened.
     */
    private String sessionAgent;

    public static WebViewFragment newInstance(String url, String title, OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        WebViewFragment instance = new WebViewFragment(onFragJumpListener);
        instance.setArguments(args);
        return instance;
    }

    /**
     * The pay variant also stores the TYPayParam, which turns on caching and DOM storage in
     * InitData and is handed to the JS bridge.
     */
    public static WebViewFragment newInstance(String url, String title, TYPayParam param, OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putSerializable("param", param);
        WebViewFragment instance = new WebViewFragment(onFragJumpListener);
        instance.setArguments(args);
        return instance;
    }

    public WebViewFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the fragment was built by newInstance; without arguments bundle is null and the
        // next line throws.
        Bundle bundle = getArguments();
        title = bundle.getString("title", "");
        url = bundle.getString("url", "");
        mParam = (TYPayParam) bundle.getSerializable("param");
        if (mParam != null) {
            url += mParam.getPayUrl();
        }
        View convertView = inflater.inflate(Ry.layout.tysdkn_webview_f, null, false);
        initView(convertView);
        InitData();
        // A clickable root consumes taps, so they do not reach views lying beneath this fragment.
        convertView.setClickable(true);
        return convertView;
    }


    /**
     * Gets an entry every time the chrome client reports a title, so it can hold more entries than
     * urls.
     */
    ArrayList<String> titles = new ArrayList<>();

    /**
     * Holds only the links loaded through shouldOverrideUrlLoading; the start url is never added,
     * so an empty list means the history is back at the first page.
     */
    ArrayList<String> urls = new ArrayList<>();

    private void initView(View convertView) {
        convertView.findViewById(Ry.id.tysdk_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With urls [A, B] and titles [T0, T1, T2], one press goes back and leaves urls
                // [A] and titles [T0, T1], then shows T1. If the WebView has history but urls is
                // empty, ClosAllEvent is posted; with no history at all, onBack is called.
                if (mWebView.canGoBack()) {
                    if (urls.size() > 0) {
                        mWebView.goBack();
                        urls.remove(urls.size() - 1);
                        if (titles.size() > 0) {
                            titles.remove(titles.size() - 1);
                            if (titles.size() > 0) {
                                mLeftTitle.setText(titles.get(titles.size() - 1));
                            }
                        }
                    } else {
                        EventBus.getDefault().post(new ClosAllEvent());
                    }
                } else {
                    onBack();
                }
            }
        });
        mFunc_icon = (ImageView) convertView.findViewById(Ry.id.tysdkn_webview_icon);
        mFunc_text = (TextView) convertView.findViewById(Ry.id.tysdkn_webview_func_text);
        mFunc = convertView.findViewById(Ry.id.tysdkn_webview_func);

        mLeftTitle = (TextView) convertView.findViewById(Ry.id.tysdk_center_user_views_title);
        mWebView = (ProgressWebView) convertView.findViewById(Ry.id.tysdk_userinfo_progressweb);

        convertView.findViewById(Ry.id.tysdkn_webview_click)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mWebView != null) {
                            // Invokes the page's own webviewmuneclick function in the page
                            // currently shown.
                            mWebView.loadUrl("javascript: webviewmuneclick()");
                        }
                    }
                });
        mLeftTitle.setText(title);
    }

    /**
     * Pops the stacks the same way the back button does, but returns true only when it actually
     * stepped back, never posts ClosAllEvent, and returns false on any exception, leaving the
     * caller to handle back itself.
     */
    public boolean webBack() {
        if (mWebView == null) return false;
        try {
            if (mWebView.canGoBack()) {
                if (urls.size() > 0) {
                    mWebView.goBack();
                    urls.remove(urls.size() - 1);
                    if (titles.size() > 0) {
                        titles.remove(titles.size() - 1);
                        if (titles.size() > 0) {
                            mLeftTitle.setText(titles.get(titles.size() - 1));
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception exception) {
        }
        return false;
    }

    boolean loadDataWithBaseURL;

    /**
     * Limits the script redirect below to the first tenpay URL this fragment sees.
     */
    boolean firstVisitWXH5PayUrl = true;

    /**
     * 配置WebView、请求头和JS接口，并加载网页
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void InitData() {
        // Sent with the initial load and passed to every session call; the tenpay branch writes
        // Referer into it again.
        final Map<String, String> extraHeaders = new HashMap<>();

        // 自动登录字段
        int isautologin = PreferencesUtils.getisShowQuikLogin(getActivity()) ? 1 : 0;
        // 1 when quick login is set to show, otherwise 0.
        extraHeaders.put("isautologin", isautologin + "");
        // sdk版本号
        extraHeaders.put("sdkversion", "v4.0.3");
        // 登录Token
        extraHeaders.put("token", TYAppService.token + "");
        // 游戏的标识
        extraHeaders.put("appid", TYAppService.appid + "");
        // 游戏渠道的标识
        extraHeaders.put("agentid", TYAppService.agentid + "");
        extraHeaders.put("clientId", TYAppService.clientId + "");
        extraHeaders.put("clientKey", TYAppService.clientKey + "");
        // 切换账号字段
        extraHeaders.put("switchuser", (TYSDKManager.sSwitchUserCallBack == null ? 0 : 1) + "");
        extraHeaders.put("istest", "0");
        // 是否横屏
        extraHeaders.put("island", (AppUtils.isLand(getActivity()) ? 1 : 0) + "");

        // 指定Referer
        extraHeaders.put("Referer", "http://sdkvendor.example");
        // The context is set before the settings are read and the bridge is created.
        mWebView.setContext(getActivity());
        WebSettings webSettings = mWebView.getSettings();
        // 启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 加载图片
        webSettings.setLoadsImagesAutomatically(true);
        if (mParam != null) {
            // 1024 * 1024 * 20 = 20,971,520 bytes. Only pay screens get the app cache and DOM
            // storage; other screens bypass the cache entirely with LOAD_NO_CACHE.
            mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 20);
            mWebView.getSettings().setAppCacheEnabled(true);//开启缓存
            mWebView.getSettings().setDomStorageEnabled(true);//开启本地dom存储
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据。
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // 编码utf-8
        webSettings.setDefaultTextEncodingName("UTF-8");

        // The bridge gets this fragment as its OnJSCallBack, and page scripts reach it under the
        // name Tyysdkapp.
        mWebViewJS = new TYWebViewJS(mWebView, getActivity(), mParam, this);
        mWebView.addJavascriptInterface(mWebViewJS, "Tyysdkapp");

        mWebView.setOnTitleGet(new ReWebChomeClient.OnTitleGet() {
            @Override
            public void get(String title) {
                // Each reported title replaces the bar text and is pushed, which is what the back
                // handlers later pop.
                mLeftTitle.setText("" + title);
                titles.add(title + "");
            }
        });

        // 加载网页
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Back and forward too: the session follows the page shown.
                mWebViewJS.session(WebViewFragment.this.url, sessionAgent, url, extraHeaders);
            }

            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never tries to load the app scheme
                // itself; a failed launch only shows a message.
                if (url.startsWith("weixin://")) { // 如果是微信URL
                    try {
                        if (loadDataWithBaseURL) return true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        loadDataWithBaseURL = true;
                        return true;
                    } catch (Exception excep) {
                        show("该手机没有安装微信");
                        return true;
                    }
                } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } catch (Exception e) {
                        show("您未安装支付宝客户端！");
                        return true;
                    }
                } else if (url.startsWith("intent://")) { // 自定义的Scheme
                    try {
                        // Adds the browsable category and clears the component and selector, so
                        // the intent resolves only by its data and category. Parse or launch
                        // failures fall through and load the URL in the WebView below.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivityForResult(intent, -1);
                        return true;
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // Only the host this screen opened gets the session (TYWebViewJS.session).
                Map<String, String> headers = mWebViewJS.session(WebViewFragment.this.url, sessionAgent, url, extraHeaders);
                // 处理http和https开头的url
                if (url.startsWith("http") || url.startsWith("https")) {
                    // 微信支付连接处理
                    if (url.contains("wx.tenpay.com")) {
                        String referer = "http://sdkvendor.example";
                        // On these three releases, a small page whose base URL is the referer runs
                        // a script that sets location to the pay URL, and only the first time. On
                        // other releases the URL is loaded with a one-entry Referer map and the
                        // method returns true.
                        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE) || "6.0.1".equals(Build.VERSION.RELEASE)) {
                            // 这些系统版本上通过loadDataWithBaseURL带上Referer跳转
                            if (firstVisitWXH5PayUrl) {
                                view.loadDataWithBaseURL(referer,
                                        "<script>window.location.href=\"" + url
                                                + "\";</script>",
                                        "text/html", "utf-8", null);
                                firstVisitWXH5PayUrl = false;
                            }

                            return false;
                        } else {
                            HashMap<String, String> map = new HashMap<String, String>(1);
                            extraHeaders.put("Referer", referer);
                            map.put("Referer", referer);
                            view.loadUrl(url, map);
                            return true;
                        }
                    } else {
                        // Other http(s) links are loaded explicitly with the session headers and
                        // pushed onto urls.
                        view.loadUrl(url, headers);
                        urls.add(url);
                        return false;
                    }
                } else {
                    // 其它scheme格式的url也在WebView中加载
                    view.loadUrl(url, headers);
                    urls.add(url);
                    return true;
                }
            }
        });
        // Built from the default agent plus an SDK marker, version and token, and set before the
        // first loadUrl so that the initial request already carries it.
        sessionAgent = mWebView.getSettings().getUserAgentString() + ";sdkvendor_logininfo;tysdk:" + "v4.0.3" + ";token=" + TYAppService.token;
        mWebView.getSettings().setUserAgentString(sessionAgent);

        // The initial load uses extraHeaders directly instead of a map returned by the session
        // call.
        mWebView.loadUrl(url, extraHeaders);
        LG.e("oprnUrl", url);
        // File picking requested by the page is handled by WebOpenFIleHandler.
        mWebView.setWebViewOpenFile(new WebOpenFIleHandler(getActivity()));
    }

    @Override
    public void onCallBack(JSCallBackBean bean) {
        // Only type 1, which shows or hides the function button, is handled; every other type is
        // ignored.
        switch (bean.type) {
            case 1:
                WebViewFuncEvent event = bean.mEvent;
                final boolean isShow = event.isShow;
                if (isShow) {
                    final String func = event.func;
                    final String text = event.text;
                    final String icon_url = event.icon_url;
                    if (getActivity() != null) {
                        // View changes are posted to the UI thread because the callback may arrive
                        // from a thread other than the main one.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mFunc.setVisibility(View.VISIBLE);

                                mFunc_text.setText("" + text);
                                if (!TextUtils.isEmpty(icon_url)) {
                                    // The icon loads only when a URL is given; otherwise the
                                    // previous icon stays.
                                    HttpUtils.loadImage(mFunc_icon, icon_url, 2);
                                }
                            }
                        });
                    }
                    // A tap calls the page function with the text as a single-quoted argument:
                    // func "share" and text "Go" run javascript: share('Go'). An empty func does
                    // nothing.
                    mFunc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(func)) {
                                mWebView.loadUrl("javascript: " + func + "('" + text + "')");
                            }
                        }
                    });
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // INVISIBLE keeps the button's layout space while hiding it and
                                // dropping its handler.
                                mFunc.setVisibility(View.INVISIBLE);
                                mFunc.setOnClickListener(null);
                                mFunc_text.setText("");
                            }
                        });
                    }

                }

                break;

            default:
                break;
        }
    }

    @Override
    public void jump(String action, String actionparam) {
        // Forwards to onJump with a null first argument.
        onJump(null, action, actionparam);
    }

    @Override
    public void onWebBack() {
        onBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebViewJS != null) {
            // The bridge is flagged as destroyed and JavaScript is turned off before the WebView
            // itself is destroyed.
            mWebViewJS.destroyed = true;
        }
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
        }
        url = "";
        if (mWebView != null) {
            // destroy() runs only after the zoom controls timeout, posted on a Handler, not during
            // onDestroy.
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.destroy();
                }
            }, timeout);
        }

    }
}
