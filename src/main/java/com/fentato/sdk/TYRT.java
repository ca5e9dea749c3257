/*
 * Shows short or long toasts from any thread. A null context or empty message is dropped, and the
 * toast itself always runs on the main looper.
 */
package com.fentato.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * Toasts, from any thread (they are shown on the main thread).
 */
public class TYRT {

    public static void show(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * An error: shown longer and logged.
     */
    public static void show_e(Context context, String msg) {
        // Logging happens before toast's empty check, so a null message is still logged as "null"
        // but not shown.
        Log.e("TYRT", "" + msg);
        toast(context, msg, Toast.LENGTH_LONG);
    }

    private static void toast(Context context, final String msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Prefers the application context and falls back to the given one when it has none.
        final Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, duration).show();
            }
        };
        // On the main thread the toast shows at once; from any other thread it is posted and shows
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
