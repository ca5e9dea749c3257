/*
 * Carries an order number, an amount held as text, and two payment configurations of the same
 * type, WFTInfoData, with plain getters and setters and no logic.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;

public class WFTBean implements Serializable {
    private String order_no;
    private String payamount;
    /**
     * spayconfig and nowpayconfig share one type but are separate fields, each null until its
     * setter is called.
     */
    private WFTInfoData spayconfig;
    private WFTInfoData nowpayconfig;

    public WFTInfoData getNowpayconfig() {
        return nowpayconfig;
    }

    public void setNowpayconfig(WFTInfoData nowpayconfig) {
        this.nowpayconfig = nowpayconfig;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPayamount() {
        return payamount;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    public WFTInfoData getSpayconfig() {
        return spayconfig;
    }

    public void setSpayconfig(WFTInfoData spayconfig) {
        this.spayconfig = spayconfig;
    }
}
