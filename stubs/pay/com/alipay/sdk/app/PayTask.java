package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay client library's PayTask (the app's native Alipay payment): no payment
 * provider is reached. pay answers in the client's result-string form, "cancelled" (6001).
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Both arguments are ignored here; Alipay's own PayTask.pay runs its payment flow and blocks
     * the calling thread until that flow ends.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
