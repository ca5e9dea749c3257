/*
 * Connects WebView chrome events to the SDK's UI: load progress drives an optional ProgressBar,
 * received titles go to an optional OnTitleGet, and file-input requests go to an optional
 * WebOpenFIleHandler. Each of these comes from the constructor or a setter and is null-checked on
 * every callback, so any of them may be left unset.
 */
package com.sdk.tysdk.utils.web;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sdk.tysdk.handle.WebOpenFIleHandler;

/**
 * Shows the load progress on a ProgressBar, reports page titles, and hands file choosing
 * (input type=file) to a WebOpenFIleHandler.
 */
public class ReWebChomeClient extends WebChromeClient {

    public interface OnTitleGet {
        void get(String title);
    }

    private ProgressBar mProgressBar;
    private OnTitleGet mOnTitleGet;
    private WebOpenFIleHandler mOpenFileHandler;

    public ReWebChomeClient(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setOnTitleGet(OnTitleGet onTitleGet) {
        mOnTitleGet = onTitleGet;
    }

    public void setWebViewOpenFile(WebOpenFIleHandler handler) {
        mOpenFileHandler = handler;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
            // The bar is hidden once progress reaches 100, and any lower value, such as 40 on the
            // next load, makes it visible again.
            mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mOnTitleGet != null) {
            mOnTitleGet.get(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Without a handler the base class decides. With one, the handler's return value tells
        // WebView whether it took the callback.
        if (mOpenFileHandler == null) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return mOpenFileHandler.openFile(filePathCallback, fileChooserParams);
    }
}
