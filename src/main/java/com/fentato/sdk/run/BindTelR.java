/*
 * When run, opens the platform's phone-binding page with the token given at construction. It goes
 * through BindUserR.showBindPage, so the same activity check and main-thread switch apply.
 */
package com.fentato.sdk.run;

import android.app.Activity;

import com.fentato.sdk.core.TRCore;

/**
 * Prompts the user to bind a phone to the account: the platform's bind page in a dialog.
 */
public class BindTelR implements Runnable {
    private String relase_token;
    private Activity mActivity;

    public BindTelR(String relase_token, Activity activity) {
        this.relase_token = relase_token;
        mActivity = activity;
    }

    @Override
    public void run() {
        BindUserR.showBindPage(mActivity, TRCore.server_url + "/ty/page/bindtel", "绑定手机", relase_token);
    }
}
