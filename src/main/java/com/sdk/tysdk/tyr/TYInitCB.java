/*
 * Runs when the aggregator asks for init. It calls the platform init on TYRSDK's current Activity
 * and forwards the success flag and message to TYRSDK unchanged.
 */
package com.sdk.tysdk.tyr;

import com.fentato.sdk.cb.IInitCB;
import com.fentato.sdk.core.TYRSDK;
import com.sdk.tysdk.TYFactory;
import com.sdk.tysdk.interfaces.ITYApi;

/**
 * The platform channel's init module: inits the platform SDK and reports the result to TYRSDK.
 */
public class TYInitCB implements IInitCB {

    @Override
    public void onCall(Object param) {
        TYFactory.getTYApi().init(TYRSDK.getInstance().getActivity(), new ITYApi.InitCallBack() {
            @Override
            public void onInit(boolean success, String msg) {
                // Per ITYApi this arrives on the main thread, and TYRSDK gets the platform's
                // message even on failure.
                TYRSDK.getInstance().setInitResult(success, msg);
            }
        });
    }
}
