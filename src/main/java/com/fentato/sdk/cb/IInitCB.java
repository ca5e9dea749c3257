/*
 * Has the same one-method shape as ILoginCB, IPayCB and ISubmitCB: onCall taking an Object.
 */
package com.fentato.sdk.cb;

/**
 * The channel's init module; TYRSDK calls it with null.
 */
public interface IInitCB {
    void onCall(Object param);
}
