/*
 * Methods with one argument, and onKeyDown, take the Activity first. The others take it last,
 * after the event data, so a channel module receives the same values the activity got.
 */
package com.fentato.sdk.cb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The game activity's hooks, forwarded to TYRSDK and from there to the channel.
 */
public interface IActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity);

    void onConfigurationChanged(Configuration newConfig, Activity activity);

    /**
     * Both onBackPressed and onKeyDown can see the back key; GameActivity forwards only onKeyDown.
     */
    void onBackPressed(Activity activity);

    /**
     * Returns false when the exit was not handled, so the game runs its own.
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event, ITYRBackCallBack callBack);

    void onAttachedToWindow(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity);

    void onRestoreInstanceState(Bundle savedInstanceState, Activity activity);

    void onSaveInstanceState(Bundle bundle, Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Intent newIntent, Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);
}
