/*
 * Implementations cast param to TYRPayResult to read the order number, amount and channel data.
 */
package com.fentato.sdk.cb;

/**
 * The channel's pay module; TYRSDK calls it with the order, a TYRPayResult.
 */
public interface IPayCB {
    void onCall(Object param);
}
