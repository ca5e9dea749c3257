/*
 * Hooks the platform channel into the app lifecycle. RR is set up when the app is created, and
 * TYAppService's session data is cleared when it terminates. The base-context and configuration
 * hooks deliberately do nothing.
 */
package com.sdk.tysdk.tyr;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.fentato.sdk.cb.IApplicationCB;
import com.fentato.sdk.u.RR;
import com.sdk.tysdk.ui.TYAppService;

/**
 * The platform channel's application module.
 */
public class TYApplicationCB implements IApplicationCB {

    /**
     * The SDK's resource ids are looked up by name once the app is up.
     */
    @Override
    public void onCreate(Application application) {
        RR.init(application);
    }

    @Override
    public void onAttachBaseContext(Context context, Application application) {
        // Nothing to do before the app is created.
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, Application application) {
        // The SDK window follows configuration changes itself (TYActivity).
    }

    /**
     * The platform session ends with the app.
     */
    @Override
    public void onTerminate(Application application) {
        TYAppService.clearServiceData();
    }
}
