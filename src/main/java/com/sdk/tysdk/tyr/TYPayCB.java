/*
 * Converts the aggregator's order into a TYPayParam, calls the platform pay, and maps the outcome
 * back to TYRSDK. The amount is parsed as a double, and a bad amount fails at once without opening
 * the pay screen. The outcome is read from the flag plus the message text. Success reports paid,
 * certain provider messages mean pending or cancelled, and anything else, including a null
 * message, goes through fail.
 */
package com.sdk.tysdk.tyr;

import com.fentato.sdk.bean.TYRPayBean;
import com.fentato.sdk.bean.TYRPayResult;
import com.fentato.sdk.cb.IPayCB;
import com.fentato.sdk.core.TYRSDK;
import com.sdk.tysdk.TYFactory;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.interfaces.ITYApi;
import com.sdk.tysdk.ui.TYAppService;

/**
 * The platform channel's pay module: runs the aggregator's order (a TYRPayResult) through the
 * platform pay screen and reports paid (4), failed (5), or cancelled / unknown (6).
 */
public class TYPayCB implements IPayCB {

    @Override
    public void onCall(Object param) {
        // param must be a TYRPayResult; any other type throws here.
        TYRPayResult order = (TYRPayResult) param;
        TYPayParam payParam = new TYPayParam();
        try {
            // For example, "6.00" gives 6.0, while a null amount or non-numeric text throws and
            // lands in the catch.
            payParam.money = Double.valueOf(order.getAmount());
        } catch (RuntimeException e) {
            fail("金额错误 " + order.getAmount());
            return;
        }
        payParam.order_no = order.getRelease_order_no();
        payParam.roleid = order.getRoleid();
        // Taken from the last role submission (TYSubmitCB), not from the order itself.
        payParam.serverid = TYAppService.server_id;
        payParam.productname = order.getProduct_name();
        // The product name doubles as the description.
        payParam.productdesc = order.getProduct_name();
        // Passed through to the platform's pay notice, which thereby names the aggregator's order.
        payParam.attach = order.getRelease_order_no();
        TYFactory.getTYApi().pay(TYRSDK.getInstance().getActivity(), payParam, new ITYApi.PayCallBack() {
            @Override
            public void onPayResult(boolean success, String msg) {
                if (success) {
                    TYRPayBean bean = new TYRPayBean();
                    // msg + "" turns a null message into the text "null" instead of passing null
                    // on.
                    bean.setMsg(msg + "");
                    TYRSDK.getInstance().setPayResult(true, bean);
                } else if (msg != null && (msg.equals("支付结果确认中") || msg.startsWith("交易状态:未知"))) {
                    // The provider has not confirmed the payment yet.
                    TYRSDK.getInstance().setPayUnknown();
                } else if (msg != null && msg.startsWith("交易状态:取消")) {
                    TYRSDK.getInstance().setPayCancel();
                } else {
                    // Messages that matched neither pending nor cancelled, including null, end up
                    // here as a failure.
                    fail(msg);
                }
            }
        });
    }

    private static void fail(String msg) {
        TYRPayBean bean = new TYRPayBean();
        bean.setMsg(msg + "");
        TYRSDK.getInstance().setPayResult(false, bean);
    }
}
