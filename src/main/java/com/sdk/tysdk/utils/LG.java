/*
 * Logs at error level, turning a null tag or message into "null".
 */
package com.sdk.tysdk.utils;

import android.util.Log;

public class LG {

    public static void e(String tag, String msg) {
        Log.e("" + tag, "" + msg);
    }
}
