/*
 * GameActivity implements this by opening TYRSDK.CommonExitDialog, the same dialog as its exit
 * button.
 */
package com.fentato.sdk.cb;

/**
 * The game's own exit, run when the channel does not handle the back key.
 */
public interface ITYRBackCallBack {
    void onGameExcit();
}
