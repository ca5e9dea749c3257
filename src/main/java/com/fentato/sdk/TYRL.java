package com.fentato.sdk;

import android.util.Log;

public class TYRL {

    private static final String TAG = "TRLog";

    /**
     * Always logs, unlike TYLog.e; only the first two arguments appear, joined by one space.
     */
    public static void e(String... msg){
        String e = handleMsg(msg);
        Log.e(TAG, e);
    }

    private static String handleMsg(String... msg){
        String o1 = "";
        String o2 = "";
        if( msg !=null && msg.length>=1){
            o1 = msg[0] + "";
        }
        if( msg !=null && msg.length>=2){
            o2 = msg[1] + "";
        }
        return o1+" "+o2;
    }

}
