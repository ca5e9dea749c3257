/*
 * Mutable holder for a game's payment request: role, server, product and order fields as strings,
 * a double amount, and a free-form string map. Every string field starts empty rather than null,
 * and toString prints every field for logging. No method checks or links the fields, so callers
 * fill them through the setters before reading them back.
 */
package com.fentato.sdk.bean;

import java.util.HashMap;

public class TYRPayGameParams {
    /**
     * Starts as an empty map; setParas replaces the reference, so passing null makes getParas
     * return null and toString print null.
     */
    private HashMap<String, String> paras = new HashMap<>();

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null, so toString does not throw on
        // unset values.
        return "TYRPayGameParams{" +
                "paras=" + paras +
                ", buyNum='" + buyNum + '\'' +
                ", CoinNum='" + CoinNum + '\'' +
                ", product_id='" + product_id + '\'' +
                ", product_des='" + product_des + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", rolename='" + rolename + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vip='" + vip + '\'' +
                ", roleid='" + roleid + '\'' +
                ", cporder_sn='" + cporder_sn + '\'' +
                ", amount=" + amount +
                ", product_name='" + product_name + '\'' +
                ", attach='" + attach + '\'' +
                '}';
    }

    private String buyNum = "";//购买的东西的数量

    private String CoinNum = "";//购买的游戏币数量

    private String product_id = "";//商品id或档位id

    private String product_des = "";//商品描述

    private String roleLevel = "";//用户等级

    private String rolename = "";//角色名

    private String serverId = "";//区服id

    private String serverName = "";//区服名

    private String vip = "";//vip等级

    private String roleid = "";//角色id
    private String cporder_sn = "";
    /**
     * Stored as a plain double with no currency or rounding; it is 0 until set.
     */
    private double amount = 0;

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    private String product_name = "";
    /**
     * attach is declared after its accessors; field order has no effect on behaviour or on the
     * empty-string default.
     */
    private String attach = "";


    public HashMap<String, String> getParas() {
        return paras;
    }

    public void setParas(HashMap<String, String> paras) {
        this.paras = paras;
    }

    public String getBuyNum() {
        return buyNum;
    }

    /**
     * The int overload converts by concatenation, so setBuyNum(3) stores "3".
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum + "";
    }

    public void setBuyNum(String buyNum) {
        // Appending an empty string turns a null argument into the text "null" instead of keeping
        // null.
        this.buyNum = buyNum + "";
    }

    public String getCoinNum() {
        return CoinNum;
    }

    public void setCoinNum(String coinNum) {
        // Unlike setBuyNum, this keeps null as null, so getCoinNum returns null after
        // setCoinNum(null).
        CoinNum = coinNum;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_des() {
        return product_des;
    }

    public void setProduct_des(String product_des) {
        this.product_des = product_des;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getCporder_sn() {
        return cporder_sn;
    }

    public void setCporder_sn(String cporder_sn) {
        this.cporder_sn = cporder_sn;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        // Any double is accepted, including negative values and NaN.
        this.amount = amount;
    }

    public String getProduct_name() {
        return product_name;
    }

    /**
     * Stores the reference as given, so null is kept.
     */
    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
