/*
 * TYRABean declares no fields, so the call itself is the only information passed.
 */
package com.fentato.sdk.cb;

import com.fentato.sdk.bean.TYRABean;

/**
 * Extra calls for an activity listener that also wants the game's logout.
 */
public interface IOtherCB {
    void onGameLogout(TYRABean bean);
}
