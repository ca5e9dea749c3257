/*
 * Filled from the WXPay reply, and from tyb_wxpay when payway is officialweixin.
 */
package com.sdk.tysdk.bean;

/**
 * An official WeChat order: the pay config (a URI), the order number and the amount to pay.
 */
public class WXGFBean {
    public String officialweixinconfig;
    public String order_no;
    public double payamount;
}
