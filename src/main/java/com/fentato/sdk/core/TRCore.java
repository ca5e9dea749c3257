/*
 * Static fields give every class one shared copy with no locking, so a reader sees whatever the
 * last writer left. TYRNetHandler copies the app and device fields into each request and puts the
 * token into orders and chat uploads. TYSDKManager sets the message flags after a platform login.
 */
package com.fentato.sdk.core;

import org.json.JSONObject;

/**
 * Process-wide core state: the server, what the init reply and the config readers set, and the
 * aggregator session.
 */
public class TRCore {
    // From tyrsdk_config.json (TYRUtils.loadInterfacePara).
    public static String server_url = "";
    public static JSONObject sub_sdk_param;

    // Set by TYRUtils' readers; sent with every aggregator request.
    public static String packageName = "";
    public static String agent_id = "";
    public static String agent_app_id = "";
    public static int version_code;
    public static String version_name = "";
    public static String android_id = "";
    public static String ua = "";

    public static boolean installTYY;
    public static boolean isInit;

    // From the aggregator's init reply: pay 1 routes pay to the web ("otherpay") route.
    public static boolean selfPay;
    /**
     * Copied from the aggregator's init reply by TYRNetHandler.init, along with mobileshowtime.
     */
    public static int usernameshowtime;
    public static int mobileshowtime;

    // The aggregator session and the platform's message flags.
    public static String relase_token;
    /**
     * Set from the platform user in TYSDKManager.onLogin; clear() puts both flags back to 0.
     */
    public static int gamecirclemessage;
    public static int tastmessage;

    public static void setpackageName(String name) {
        packageName = name;
    }

    /**
     * Ends the session; what init and the config set is kept.
     */
    public static void clear() {
        relase_token = null;
        gamecirclemessage = 0;
        tastmessage = 0;
    }
}
