/*
 * Keeps the channel-switch flag, the platform's app parameters and the agent ids in one private
 * SharedPreferences file, so they outlive the process. TYSDKManager.init reads the flag, and reads
 * the parameters only while the flag is true. It falls back to the shipped ones when get_tyy_param
 * gives null. Writes use apply, so later reads in the process see them at once while the disk
 * write finishes in the background.
 */
package com.fentato.sdk.switc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sdk.tysdk.bean.TYParam;

/**
 * Keeps whether the aggregator switched this app to the platform channel, with the platform
 * parameters it gave, for the platform's init to read back.
 */
public class SwitchChannelHandler {
    /**
     * The file every accessor uses; renaming it loses what earlier runs saved.
     */
    private static final String PREF = "tyr_switch";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static void set_switch_tyy(Context context, boolean isSwitch) {
        sp(context).edit().putBoolean("switch_tyy", isSwitch).apply();
    }

    public static boolean is_switch_tyy(Context context) {
        return sp(context).getBoolean("switch_tyy", false);
    }

    /**
     * A null param removes the saved one.
     */
    public static void set_tyy_param(Context context, TYParam param) {
        SharedPreferences.Editor editor = sp(context).edit();
        // The three keys are removed or written together, so this method never leaves a partial
        // set.
        if (param == null) {
            editor.remove("ty_appid").remove("ty_clientid").remove("ty_clientkey");
        } else {
            editor.putString("ty_appid", param.TY_APPID)
                    .putString("ty_clientid", param.TY_CLIENTID)
                    .putString("ty_clientkey", param.TY_CLIENTKEY);
        }
        editor.apply();
    }

    /**
     * The saved parameters, null when none (no appid) were saved.
     */
    public static TYParam get_tyy_param(Context context) {
        SharedPreferences sp = sp(context);
        String appid = sp.getString("ty_appid", "");
        // Absence is judged by appid alone: a saved empty appid reads back as null, while an empty
        // client id and key still give a TYParam.
        if (TextUtils.isEmpty(appid)) {
            return null;
        }
        TYParam param = new TYParam();
        param.TY_APPID = appid;
        param.TY_CLIENTID = sp.getString("ty_clientid", "");
        param.TY_CLIENTKEY = sp.getString("ty_clientkey", "");
        return param;
    }

    public static void set_tyy_agentid(Context context, String agentid) {
        sp(context).edit().putString("agent_id", agentid).apply();
    }

    public static String get_tyy_agentid(Context context) {
        // An empty string, never null, when nothing was saved.
        return sp(context).getString("agent_id", "");
    }

    public static void set_tyy_agent_app_id(Context context, String agent_app_id) {
        sp(context).edit().putString("agent_app_id", agent_app_id).apply();
    }

    public static String get_tyy_agent_app_id(Context context) {
        return sp(context).getString("agent_app_id", "");
    }
}
