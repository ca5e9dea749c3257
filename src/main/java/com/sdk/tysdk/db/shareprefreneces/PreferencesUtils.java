/*
 * Reads and writes boolean flags in Android SharedPreferences. Each method opens a named
 * preference file in private mode and reads or writes one key. The fixed files are PRE_DIR,
 * PRE_DIR_2 and COUPON_FLAG, and the flag overloads also use whatever file name the caller passes.
 * Reads return false for keys never written, except in isFirst, which uses its own file and
 * defaults to true.
 */
package com.sdk.tysdk.db.shareprefreneces;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds only static members, so it is never instantiated.
 */
public final class PreferencesUtils {

    public final static String PRE_DIR = "game_pay_sdk";
    public final static String PRE_DIR_2 = "tysdk_user";
    public final static String INIT_STATUS = "INIT_STATUS";
    public final static String FLOAT_NOTICE = "IS_NOTICE";
    public final static String QUIK_LOGIN = "IS_QUIK_LOGIN";

    /**
     * 礼券 消息  标志
     */
    public final static String COUPON_FLAG = "coupon_gift";
    public final static String NEWS_READ_FLAG = "news_read";

    /**
     * COUPON_FLAG serves here as the preference file name, and type is the key. commit writes
     * synchronously on the calling thread, and its boolean result is ignored.
     */
    public static void putBoolean(Context context, boolean is, String type) {
        SharedPreferences preferences = context
                .getSharedPreferences(COUPON_FLAG, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(type, is)
                .commit();
    }


    /**
     * Reads from the same COUPON_FLAG file that the three-argument putBoolean writes to.
     */
    public static boolean getBoolean(Context context, String type) {
        SharedPreferences preferences = context
                .getSharedPreferences(COUPON_FLAG, Context.MODE_PRIVATE);

        return preferences.getBoolean(type, false);
    }

    /**
     * Unlike the overload above, the boolean comes last and flag names the preference file, so the
     * same key in different files holds independent values.
     */
    public static void putBoolean(Context context, String flag, String type, boolean is) {

        SharedPreferences preferences = context
                .getSharedPreferences(flag, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(type, is)
                .commit();

    }

    /**
     * Must be given the same flag and type used in the write. A different file name reads a
     * separate file and returns false.
     */
    public static boolean getBoolean(Context context, String flag, String type) {

        SharedPreferences preferences = context
                .getSharedPreferences(flag, Context.MODE_PRIVATE);

        return preferences.getBoolean(type, false);
    }


    /**
     * 存储是否显示快速登录
     */
    public static void saveisShowQuikLogin(Context context, boolean is) {
        // Stored in PRE_DIR_2, not PRE_DIR, so it is kept apart from the init and float-notice
        // flags.
        SharedPreferences preferences = context
                .getSharedPreferences(PRE_DIR_2, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(QUIK_LOGIN, is)
                .commit();
    }

    public static boolean getisShowQuikLogin(Context context) {

        SharedPreferences preferences = context
                .getSharedPreferences(PRE_DIR_2, Context.MODE_PRIVATE);

        return preferences.getBoolean(QUIK_LOGIN, false);

    }

    /**
     * Only ever writes true; no method here sets FLOAT_NOTICE back to false.
     */
    public static void savefloatnotice(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PRE_DIR, Context.MODE_PRIVATE);

        preferences.edit().putBoolean(FLOAT_NOTICE, true)
                .commit();
    }

    public static boolean getfloatnotice(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PRE_DIR, Context.MODE_PRIVATE);

        return preferences.getBoolean(FLOAT_NOTICE, false);
    }

    /**
     * Takes the boolean before the Context, the reverse of the other write methods.
     */
    public static void saveInitedStatus(boolean bool, Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PRE_DIR, Context.MODE_PRIVATE);

        preferences.edit().putBoolean(INIT_STATUS, bool)
                .commit();
    }


    public static boolean getInitStatus(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(PRE_DIR, Context.MODE_PRIVATE);
        return preferences.getBoolean(INIT_STATUS, false);
    }

    /**
     * 判断是否为第一次进入
     */
    public static boolean isFirst(Context context) {

        String key = "isfirst";
        String prefName = "yby_icon_fisrt";
        SharedPreferences preferences = context.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        // Example: on the first call the key is absent, so the default true is read, false is
        // written, and true is returned. Every later call reads false and returns false. The write
        // uses apply, which stores in the background, unlike the commit calls above.
        boolean isfirst = preferences.getBoolean(key, true);
        if (isfirst) {
            preferences.edit().putBoolean(key, false).apply();
        }
        return isfirst;
    }

}
