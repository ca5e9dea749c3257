package com.fentato.sdk.run;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentato.sdk.core.TRCore;
import com.sdk.tysdk.handle.WebHandler;
import com.sdk.tysdk.ui.CommonDialog;
import com.sdk.tysdk.ui.ProgressWebView;
import com.sdk.tysdk.utils.Ry;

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
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                final CommonDialog dialog = new CommonDialog.Builder(activity)
                        .setView(Ry.layout.tysdkn_dialog_web)
                        .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setNoTitle(true)
                        .setCancelable(true)
                        .create();
                final ProgressWebView webView = (ProgressWebView) dialog.getView(Ry.id.tysdkn_dialog_web_view);
                TextView titletv = (TextView) dialog.getView(Ry.id.tysdkn_dialog_title);
                titletv.setText(title);
                dialog.getView(Ry.id.tysdkn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        webView.destroy();
                    }
                });
                new WebHandler(activity, webView, url, titletv, token, new WebHandler.OnWBClose() {
                    @Override
                    public void onClose() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
