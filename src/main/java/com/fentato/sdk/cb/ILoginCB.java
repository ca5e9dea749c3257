/*
 * Implementations get no data through param and must not rely on it.
 */
package com.fentato.sdk.cb;

/**
 * The channel's login module; TYRSDK calls it with null.
 */
public interface ILoginCB {
    void onCall(Object param);
}
