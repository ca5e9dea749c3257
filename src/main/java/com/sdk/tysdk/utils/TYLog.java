/*
 * Writes error-level log lines only when a marker file exists at the root of external storage, and
 * checks for that file again on every call. A message keeps only its first two arguments, joined
 * by a space.
 */
package com.sdk.tysdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class TYLog {
    private static final String TAG = "TRLog__";

    //如果在sd卡里建立此文件log日志就会输出
    private static String fileName="tyysdklogshow20180609922";

    /**
     * <br>Description:是否输出日志
     */
    public static boolean isOutPutLog() {
        // Each check logs its result whatever it finds, so every e call writes a line even when
        // output is off.
        String sdStatus = Environment.getExternalStorageDirectory().getAbsolutePath()+"";
        File f2 = new File(sdStatus+File.separator+fileName);
        boolean exists = f2.exists();
        Log.e(TAG,"存在sd卡" + exists);
        return exists;
    }

    public static void e(String... msg){

        boolean outPutLog = isOutPutLog();
        if (outPutLog == false){
            return;
        }

        String e = handleMsg(msg);
        Log.e(TAG, e);
    }

    private static String handleMsg(String... msg) {
        String first = "";
        String second = "";
        if (msg != null && msg.length >= 1) {
            first = msg[0] + "";
        }
        if (msg != null && msg.length >= 2) {
            second = msg[1] + "";
        }
        return first + " " + second;
    }
}
