/*
 * Typed counterpart of NetCallBack: one success payload type T, and failures always arrive as an
 * OnetError.
 */
package com.sdk.tysdk.interfaces;

import com.sdk.tysdk.bean.OnetError;

/**
 * Result of a platform request, delivered on the main thread.
 */
public interface NewNetCallBack<T> {
    void onSuccess(T t);

    void onFail(OnetError error);
}
