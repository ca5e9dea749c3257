/*
 * Carries one failure text in a public, mutable field.
 */
package com.sdk.tysdk.bean;

/**
 * Failure payload of the game-pay routes (NetHandler.Alipay, WFTpay, TYBPay).
 */
public class ErrorMsg {
    public String msg;

    public ErrorMsg(String msg) {
        this.msg = msg;
    }
}
