/*
 * Carries only a message; GameActivity prints getMsg, or null when the bean is null.
 */
package com.fentato.sdk.bean;

/**
 * A pay result as the game hears it.
 */
public class TYRPayBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "TYRPayBean{msg='" + msg + "'}";
    }
}
