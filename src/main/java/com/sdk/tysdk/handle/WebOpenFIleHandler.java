/*
 * Bridges a WebView's file input to the system chooser. openFile launches a chooser Intent and
 * records this handler and the page's callback in the static sPending. The host Activity feeds
 * results into the static onActivityResult, which turns the returned Intent into a Uri array and
 * hands it to that handler's deliver. Only one chooser is tracked at a time: opening a new one
 * first answers the previous callback with null, so no page is left waiting.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * File choosing for a web page: starts a chooser Intent and hands the picked Uri back to the
 * page. The host Activity forwards its results: in onActivityResult call
 * WebOpenFIleHandler.onActivityResult(requestCode, resultCode, data).
 */
public class WebOpenFIleHandler {

    /**
     * onActivityResult consumes every result carrying this request code while something is
     * pending, so the host should not use the same code for its own requests.
     */
    public static final int REQUEST_CODE = 0x7301;

    /**
     * The handler whose chooser is open, until its result comes.
     */
    private static WebOpenFIleHandler sPending;

    private Activity mActivity;
    /**
     * Set only after the chooser has started, and cleared by deliver, so the page's callback gets
     * at most one answer.
     */
    private ValueCallback<Uri[]> mCallback;

    public WebOpenFIleHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * Opens the chooser; false (and the callback untouched) when it cannot.
     */
    public boolean openFile(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (mActivity == null || callback == null) {
            return false;
        }
        // An earlier chooser that never returned is answered with null before sPending is
        // overwritten; otherwise its callback would never be called.
        if (sPending != null) {
            sPending.deliver(null);
        }
        Intent intent;
        if (params != null) {
            // createIntent builds the Intent from the page's accepted types and its
            // multiple-selection setting.
            intent = params.createIntent();
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }
        try {
            mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No app can handle the Intent. mCallback and sPending stay unset, so the caller still
            // owns the callback.
            return false;
        }
        // Stored only after a successful start, so a failed start leaves no pending state.
        mCallback = callback;
        sPending = this;
        return true;
    }

    /**
     * True when the result was the chooser's and went to the page (null = nothing picked).
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or results arriving with nothing pending (such as a
        // second delivery), are left for the host to handle.
        if (requestCode != REQUEST_CODE || sPending == null) {
            return false;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // A multiple selection arrives as ClipData with one item per file, and a single pick
            // only through getData. Picking three files gives a 3-element array built from the
            // clip.
            if (clip != null && clip.getItemCount() > 0) {
                result = new Uri[clip.getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = clip.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        // A cancel, RESULT_OK without data, or no Uri at all delivers null, which the page reads
        // as nothing picked.
        sPending.deliver(result);
        return true;
    }

    private void deliver(Uri[] result) {
        // Cleared only if it still points here, so a stale handler cannot drop a newer pending
        // one.
        if (sPending == this) {
            sPending = null;
        }
        if (mCallback != null) {
            // The field is cleared before the call, so a reentrant deliver cannot answer the same
            // callback twice.
            ValueCallback<Uri[]> callback = mCallback;
            mCallback = null;
            callback.onReceiveValue(result);
        }
    }
}
