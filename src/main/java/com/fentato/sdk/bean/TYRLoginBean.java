/*
 * Mutable holder with a getter and a setter per field. Nothing is validated, and unset fields are
 * null.
 */
package com.fentato.sdk.bean;

/**
 * A login as the channel reports it (sID, token, its raw reply) and as the game hears it (the
 * aggregator's user id and token, or the failure message).
 */
public class TYRLoginBean {
    private String sID;
    private String token;
    private String msg;
    private String rawJson;

    public String getsID() {
        return sID;
    }

    public void setsID(String sID) {
        this.sID = sID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRawJson() {
        return rawJson;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    /**
     * Prints the token and the raw reply in full, so any log of this bean contains them too.
     */
    @Override
    public String toString() {
        return "TYRLoginBean{" +
                "sID='" + sID + '\'' +
                ", token='" + token + '\'' +
                ", msg='" + msg + '\'' +
                ", rawJson='" + rawJson + '\'' +
                '}';
    }
}
