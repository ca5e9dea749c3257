package com.sdk.tysdk.interfaces;

/**
 * Result of a platform request whose payload type depends on the route (a URL, WFTData, WXGFBean;
 * an ErrorMsg or OnetError on failure, as each NetHandler method says). Delivered on the main
 * thread.
 */
public interface NetCallBack {
    <T> void onInitSuccess(T t);

    <T> void onInitFail(T t);
}
