/*
 * Opens a pay url in a full-window WebView with JavaScript and DOM storage turned on. jumpWebPay
 * puts the url in an intent extra, and onCreate reads it back and loads it. http and https links
 * load in place. Any other scheme goes to whichever app takes it. Back steps through the page
 * history before it closes the window.
 */
package com.fentato.sdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentato.sdk.TYRL;

/**
 * Shows the aggregator's own pay page (self pay) in a WebView. The page's result reaches the game
 * through the game's server, not through this window.
 */
public class PorxyAct extends Activity {

    /**
     * The key both jumpWebPay and onCreate use; the two must agree or onCreate loads a null url.
     */
    private static final String EXTRA_PAY_URL = "pay_url";

    private WebView mWebView;

    /**
     * Nothing opens without an activity or a url.
     */
    public static void jumpWebPay(Activity activity, String payUrl) {
        if (activity == null || TextUtils.isEmpty(payUrl)) {
            return;
        }
        Intent intent = new Intent(activity, PorxyAct.class);
        intent.putExtra(EXTRA_PAY_URL, payUrl);
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Web links stay in this window; other schemes (a pay app's) go to the app that takes them.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web pages itself; a url with a pay app's
                // own scheme falls through to the intent below.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    TYRL.e("no app for " + url);
                }
                // True in both branches, so a non-web url never loads in the WebView, even when no
                // app took it.
                return true;
            }
        });
        setContentView(mWebView);
        // The client is set before this load, so even the first redirect to a non-web scheme is
        // routed out.
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_PAY_URL));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, so a user several pages into a pay flow goes back one
        // page instead of losing the window.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is made in onCreate and held only in this private field, so this is where it
        // is released.
        mWebView.destroy();
        super.onDestroy();
    }
}
