package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay client library's PayTask (the app's native Alipay payment): no payment
 * provider is reached. pay answers in the client's result-string form, "cancelled" (6001) unless a
 * test has called setResultStatus.
 */
public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next payments answer ("9000" paid, "8000" pending, ...). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        String memo = "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "支付未完成";
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
