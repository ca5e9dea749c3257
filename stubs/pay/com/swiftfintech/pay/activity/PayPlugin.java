// Stand-in for SwiftPass's pay plugin (com.swiftfintech.pay): no pay page opens and nothing is paid; the calling activity gets resultCode "cancel" ("fail" for a request without a token).
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.swiftfintech.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {
    public static final int REQUEST_CODE = 0x5750;

    /**
     * Answers later on the main thread through the activity's onActivityResult, with the extra
     * "resultCode", as when the provider's pay page closes.
     */
    public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
        if (activity == null) {
            return;
        }
        final Intent data = new Intent();
        data.putExtra("resultCode", msg == null || TextUtils.isEmpty(msg.getTokenId()) ? "fail" : "cancel");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    Log.e("PayPlugin", "cannot return the pay result", e);
                }
            }
        });
    }
}
