package com.sdk.tysdk.TYEvent;

/**
 * POSTING: delivered on the thread that posts. MAIN: delivered on the main thread.
 */
public enum ThreadMode {
    POSTING, MAIN
}
