/*
 * On success the reply bean, such as TYRRPayBean, arrives typed; a failure brings a message and an
 * int code instead.
 */
package com.fentato.sdk.cb;

/**
 * Result of an aggregator request, delivered on the main thread.
 */
public interface NetCB<T> {
    void onSuc(T t);

    void onFail(String msg, int code);
}
