/*
 * Each hook receives the Application itself. onAttachBaseContext also gets the base Context, which
 * Android supplies before Application.onCreate runs.
 */
package com.fentato.sdk.cb;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The channel's application module: the game's Application hooks.
 */
public interface IApplicationCB {
    void onCreate(Application application);

    void onAttachBaseContext(Context context, Application application);

    void onConfigurationChanged(Configuration newConfig, Application application);

    void onTerminate(Application application);
}
