/*
 * Writes one Android error-level log line under a fixed tag, built from at most the first two
 * arguments joined by a space; any extra arguments are dropped.
 */
package com.fentato.sdk;

import android.util.Log;

public class TYRL {

    private static final String TAG = "TRLog";

    public static void e(String... msg){
        String e = handleMsg(msg);
        Log.e(TAG, e);
    }

    private static String handleMsg(String... msg){
        String first = "";
        String second = "";
        if( msg !=null && msg.length>=1){
            first = msg[0] + "";
        }
        if( msg !=null && msg.length>=2){
            second = msg[1] + "";
        }
        return first+" "+second;
    }

}
