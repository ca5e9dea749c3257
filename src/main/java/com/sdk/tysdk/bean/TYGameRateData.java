/*
 * Holds the payment options for a game: a rate, the list of allowed pay way codes, and a bonus and
 * a scene value. Each canX method passes one fixed code to isCan, which scans payway for an exact
 * match. Availability therefore depends only on which strings the list holds.
 */
package com.sdk.tysdk.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public final class TYGameRateData implements Serializable {
    public float rate;
    public List<String> payway;
    public List<String> tyb_payway;

    /**
     * These codes are matched verbatim against payway entries; canGoAppWechat and canGoAppAlipay
     * check the two NO_ codes below the same way.
     */
    public static final String ZFB = "alipay";
    public static final String WX = "officialweixin";
    public static final String WFT = "weixin";
    public static final String YB = "gamepay";
    public static final String NOWPAY = "nowweixin";
    public static final String ALIPAYH5 = "alipayh5";
    public static final String SPAY_SMALL = "spay_small"; //小程序

    public static final String NO_WECHAT = "nowechat";
    public static final String NO_ALIPAY = "noalipay";

    private float bonus_points;
    private int scene;
//    payway   list      充值方式数组:["alipay","officialweixin"] alipay=支付宝,
// officialweixin=微信

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public float getBonus_points() {
        return bonus_points;
    }

    public void setBonus_points(float bonus_points) {
        this.bonus_points = bonus_points;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public List<String> getPayway() {
        return payway;
    }

    public void setPayway(List<String> payway) {
        this.payway = payway;
    }

    public boolean canZFB() {
        return isCan(ZFB);
    }

    public boolean canWX() {
        return isCan(WX);
    }

    public boolean canYB() {
        return isCan(YB);
    }

    public boolean canWFT() {
        return isCan(WFT);
    }

    public boolean canNOW() {
        return isCan(NOWPAY);
    }

    public boolean canSmall() {
        return isCan(SPAY_SMALL);
    }

    /**
     * 是否使用APP前往支付宝支付
     */
    public boolean canGoAppAlipay() {
        return isCan(NO_ALIPAY);
    }

    /**
     * 是否使用APP前往微信支付
     */
    public boolean canGoAppWechat() {
        return isCan(NO_WECHAT);
    }

    /**
     * 是否可现在H5支付宝支付
     */
    public boolean canAlipayH5() {
        return isCan(ALIPAYH5);
    }

    /**
     * isCan returns false for a null list or an empty code, and otherwise true on the first equal
     * entry, case-sensitive. With payway ["alipay","officialweixin"], canZFB is true but canWFT is
     * false, since weixin never equals officialweixin.
     */
    private boolean isCan(String payType) {
        if (payway == null) {
            return false;
        }

        if (TextUtils.isEmpty(payType)) {
            return false;
        }

        // equals is called on payType, which is non-empty here, so a null list entry simply fails
        // to match.
        for (String item : payway) {
            if (payType.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
