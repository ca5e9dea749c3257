/*
 * Mutable order passed to the pay module. It carries the aggregator order number, role, amount and
 * product name, the game's side as a TYRCPUI, and the channel's order data as text. Its order
 * number, cp_userinfo and agent_orderinfo match the fields of TYRRPayBean, which has no setters.
 * amount is held as text here, while GameActivity sets the amount on TYRPayGameParams as the int
 * 6.
 */
package com.fentato.sdk.bean;

/**
 * An aggregator order handed to the channel's pay module.
 */
public class TYRPayResult {
    private String release_order_no;
    private String roleid;
    private String amount;
    private String product_name;
    private TYRCPUI cp_userinfo;
    private String agent_orderinfo;

    public String getRelease_order_no() {
        return release_order_no;
    }

    public void setRelease_order_no(String release_order_no) {
        this.release_order_no = release_order_no;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public TYRCPUI getCp_userinfo() {
        return cp_userinfo;
    }

    public void setCp_userinfo(TYRCPUI cp_userinfo) {
        this.cp_userinfo = cp_userinfo;
    }

    public String getAgent_orderinfo() {
        return agent_orderinfo;
    }

    public void setAgent_orderinfo(String agent_orderinfo) {
        this.agent_orderinfo = agent_orderinfo;
    }

    /**
     * cp_userinfo is printed through TYRCPUI's own toString, or as null when it is unset.
     */
    @Override
    public String toString() {
        return "TYRPayResult{" +
                "release_order_no='" + release_order_no + '\'' +
                ", roleid='" + roleid + '\'' +
                ", amount='" + amount + '\'' +
                ", product_name='" + product_name + '\'' +
                ", cp_userinfo=" + cp_userinfo +
                ", agent_orderinfo='" + agent_orderinfo + '\'' +
                '}';
    }
}
