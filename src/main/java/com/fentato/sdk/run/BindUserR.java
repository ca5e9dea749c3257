/*
 * When run, opens the platform's username-binding page with the token given at construction.
 * showBindPage is the shared opener that BindTelR also uses. The page url is built from
 * TRCore.server_url when run, not when constructed, so a server url set later still applies.
 */
package com.fentato.sdk.run;

import android.app.Activity;

import com.fentato.sdk.core.TRCore;
import com.sdk.tysdk.utils.AppUtils;

/**
 * Prompts the user to bind a username to the account: the platform's bind page in a dialog.
 */
public class BindUserR implements Runnable {
    private String relase_token;
    private Activity mActivity;

    public BindUserR(String relase_token, Activity activity) {
        this.relase_token = relase_token;
        mActivity = activity;
    }

    @Override
    public void run() {
        showBindPage(mActivity, TRCore.server_url + "/ty/page/binduser", "绑定账号", relase_token);
    }

    /**
     * Shows url on the main thread, run by WebHandler with token. The page's close call, the close
     * button or back closes it.
     */
    static void showBindPage(final Activity activity, final String url, final String title, final String token) {
        // A null or finishing activity ends the call quietly, and the caller gets no sign of it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Posted to the UI thread, so run() may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.openWebView(activity, url, title, token);
            }
        });
    }
}
