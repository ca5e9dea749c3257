/*
 * Declares the platform calls a channel module makes: init, login and pay. Each reports back
 * through its own callback interface.
 */
package com.sdk.tysdk.interfaces;

import android.app.Activity;

import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.bean.TYUserInfo;

/**
 * The platform SDK as the channel modules see it (TYFactory.getTYApi()). Every result arrives on
 * the main thread.
 */
public interface ITYApi {

    interface InitCallBack {
        void onInit(boolean success, String msg);
    }

    interface LoginCallBack {
        void onLoginSuccess(TYUserInfo userInfo);

        void onLoginFail(String msg);
    }

    interface PayCallBack {
        void onPayResult(boolean success, String msg);
    }

    void init(Activity activity, InitCallBack callBack);

    void login(Activity activity, LoginCallBack callBack);

    /**
     * The result carries only a flag and a message; TYPayCB reads the message text to tell pending
     * and cancelled payments apart from failures.
     */
    void pay(Activity activity, TYPayParam param, PayCallBack callBack);
}
