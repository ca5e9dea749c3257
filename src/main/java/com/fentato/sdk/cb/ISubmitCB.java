/*
 * Implementations cast param to TYRUploadInfo, whose type tells which role event was reported.
 */
package com.fentato.sdk.cb;

/**
 * The channel's submit module; TYRSDK calls it with the stored role, a TYRUploadInfo.
 */
public interface ISubmitCB {
    void onCall(Object param);
}
