package com.fentato.sdk.bean;

/**
 * The aggregator's order reply. pay_url is set for the web ("otherpay") route; agent_orderinfo is
 * the channel's order data as JSON text.
 */
public class TYRRPayBean {
    private String pay_url;
    private String release_order_no;
    private TYRCPUI cp_userinfo;
    private String agent_orderinfo;

    public String getPay_url() {
        return pay_url;
    }

    public String getRelease_order_no() {
        return release_order_no;
    }

    public TYRCPUI getCp_userinfo() {
        return cp_userinfo;
    }

    public String getAgent_orderinfo() {
        return agent_orderinfo;
    }
}
