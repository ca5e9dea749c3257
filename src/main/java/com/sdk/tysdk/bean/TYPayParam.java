/*
 * Serializable payment request: role, server, product, amount and pass-through fields, plus an
 * order number, a real amount and a rate. getPayUrl turns the request fields into a query string,
 * and isEmpty reports whether any of them is set.
 */
package com.sdk.tysdk.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.sdk.tysdk.utils.LG;

import java.io.Serializable;

public final class TYPayParam implements Serializable {
    public String order_no;
    public String real_amount;//真实的金额

    public String roleid;//角色id
    public Double money;//充值金额
    public String serverid;//服务器id
    public String productname;//商品名称（商品类型，如月卡、周卡等）
    public String productdesc;//商品描述
    public String attach;//扩展参数（透传到支付回调地址）
    public String remark;//扩展字段
    public float rate;

    /**
     * toString leaves out order_no, real_amount and rate.
     */
    @Override
    public String toString() {
        return "TYPayParam{" +
                "roleid='" + roleid + '\'' +
                ", money=" + money +
                ", serverid='" + serverid + '\'' +
                ", productname='" + productname + '\'' +
                ", productdesc='" + productdesc + '\'' +
                ", attach='" + attach + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    /**
     * 获取支付网页的地址
     */
    public String getPayUrl() {
        // getPayUrl builds only the query part, starting with ?. money is always added as Double
        // text; each other field is added only when non-empty, Uri-encoded. So money 6.0 and
        // roleid "r 1" give ?money=6.0&roleid=r%201.
        String url = "";
        url += "?money=" + money;

        if (!TextUtils.isEmpty(roleid)) {
            url += "&roleid=" + Uri.encode(roleid);
        }

        if (!TextUtils.isEmpty(serverid)) {
            url += "&serverid=" + Uri.encode(serverid);
        }

        if (!TextUtils.isEmpty(productname)) {
            url += "&productname=" + Uri.encode(productname);
        }

        if (!TextUtils.isEmpty(productdesc)) {
            url += "&productdesc=" + Uri.encode(productdesc);
        }

        if (!TextUtils.isEmpty(attach)) {
            url += "&attach=" + Uri.encode(attach);
        }

        if (!TextUtils.isEmpty(remark)) {
            url += "&remark=" + Uri.encode(remark);
        }

        LG.e("pay web param", url);
        return url;
    }

    /**
     * isEmpty is true only when all seven request fields are null or empty; order_no, real_amount
     * and rate are not checked.
     */
    public boolean isEmpty() {
        return !(!TextUtils.isEmpty(roleid) || money != null || !TextUtils.isEmpty(productname)
                || !TextUtils.isEmpty(productdesc) || !TextUtils.isEmpty(attach) || !TextUtils.isEmpty(remark)
                || !TextUtils.isEmpty(serverid));
    }
}
