/*
 * Both constructors run init, which puts a horizontal ProgressBar at the top-left of the page and
 * hands it to a ReWebChomeClient. The two setters reach that client later, so they may be called
 * at any time after construction. A download never loads inside the view; it becomes an
 * ACTION_VIEW intent for its URL, started from the Activity given to setContext when there is one.
 */
package com.sdk.tysdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.sdk.tysdk.handle.WebOpenFIleHandler;
import com.sdk.tysdk.utils.DimensionUtil;
import com.sdk.tysdk.utils.web.ReWebChomeClient;

/**
 * A WebView with a thin progress bar along its top; its ReWebChomeClient reports titles and
 * hands file choosing to a WebOpenFIleHandler. Downloads open outside through the Activity
 * given to setContext.
 */
public class ProgressWebView extends WebView {

    private ProgressBar mProgressBar;
    private ReWebChomeClient mChromeClient;
    private Activity mActivity;

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar runs from 0 to 100, which is the scale of WebView page-load progress.
        mProgressBar.setMax(100);
        // WebView lays out its children as an AbsoluteLayout, so these params place the bar at x
        // 0, y 0, full width and 3 dp high, over the page.
        addView(mProgressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimensionUtil.dip2px(context, 3), 0, 0));
        mChromeClient = new ReWebChomeClient(mProgressBar);
        setWebChromeClient(mChromeClient);
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // The Activity from setContext is preferred; without it the view's own context is
                // used, and that context may not be an Activity.
                Context c = mActivity != null ? mActivity : getContext();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
                    if (!(c instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    c.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    /**
     * Set this before any download can start, so the viewer opens in this activity's task.
     */
    public void setContext(Activity activity) {
        mActivity = activity;
    }

    /**
     * Both setters forward to the client made in init, which exists from construction on.
     */
    public void setOnTitleGet(ReWebChomeClient.OnTitleGet onTitleGet) {
        mChromeClient.setOnTitleGet(onTitleGet);
    }

    public void setWebViewOpenFile(WebOpenFIleHandler handler) {
        mChromeClient.setWebViewOpenFile(handler);
    }
}
