// Stand-in for ipaynow's payment plugin (IpaynowPlugin): it takes no money; pay answers "02" (cancelled).
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();

    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * Answers the receiver later on the main thread, as the plugin does when its pay page closes.
     */
    public void pay(String payInfo) {
        final ReceivePayResult target = receiver;
        final ResponseParams params = new ResponseParams();
        if (TextUtils.isEmpty(payInfo)) {
            params.respCode = "01";
            params.errorCode = "PE001";
            params.respMsg = "支付信息为空";
        } else {
            params.respCode = "02";
            params.errorCode = "";
            params.respMsg = "用户取消支付";
        }
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onIpaynowTransResult(params);
            }
        });
    }
}
