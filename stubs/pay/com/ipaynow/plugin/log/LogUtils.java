// Stand-in for ipaynow's log helper: writes to the Android log.
package com.ipaynow.plugin.log;

import android.util.Log;

public class LogUtils {
    public static void e(String msg) {
        Log.e("ipaynow", String.valueOf(msg));
    }
}
