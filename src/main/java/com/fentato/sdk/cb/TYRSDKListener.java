/*
 * GameActivity implements every method by printing its arguments, and it guards only onPayResult's
 * bean against null.
 */
package com.fentato.sdk.cb;

import com.fentato.sdk.bean.TYRLoginBean;
import com.fentato.sdk.bean.TYRPayBean;

/**
 * The game's listener. Codes: init 1 ok / 0 fail; login 2 ok / 3 fail; pay 4 ok / 5 fail /
 * 6 cancelled or unknown.
 */
public interface TYRSDKListener {
    void onInitChange(int code, String msg);

    void onLoginChange(int code, TYRLoginBean bean);

    /**
     * A null bean means the account was logged out.
     */
    void onSwitchAccount(TYRLoginBean bean);

    void onLogout();

    void onPayResult(int code, TYRPayBean bean);
}
