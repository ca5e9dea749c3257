/*
 * Every config getter opens and parses the whole assets file again, since nothing is cached.
 * Calling the readers is what fills the static fields in TRCore, plus
 * TYAppService.targetSdkVersion. Alongside that it loads channel module classes by name through
 * reflection, checks that the game activity declares its lifecycle methods, shows a non-cancelable
 * wait dialog, and keeps per-key timestamps in shared preferences.
 */
package com.fentato.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.fentato.sdk.bean.TYRModelP;
import com.fentato.sdk.core.TRCore;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.JsonUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Reads the assets config (server, channel parameters, module names) and the app's and device's
 * details; each reader also keeps its value in TRCore, from where the aggregator requests send it.
 */
public class TYRUtils {
    private static final String TAG = "TYRUtils";
    /**
     * The assets file read; a test may point it at another (or a missing) file.
     */
    public static String CONFIG_FILE = "tyrsdk_config.json";
    /**
     * Name of the shared preferences file holding the timestamps kept by setIsBlockNewMsgTime.
     */
    private static final String MSG_TIME = "tyr_msg_time";
    /**
     * All seven must be found for detectionLifeCycle to return true, including onRestart.
     */
    private static final String[] LIFE_CYCLE = {"onCreate", "onStart", "onResume", "onRestart", "onPause", "onStop", "onDestroy"};

    /**
     * The config as json, null when the file is missing or bad.
     */
    private static JSONObject config(Context context) {
        // A null context gives null, the same as a missing file, so callers treat both as
        // unconfigured.
        if (context == null) return null;
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads in 1 KB chunks until read returns -1. The bytes are decoded as UTF-8 only once
            // all of them are in, so a multi-byte character split across chunks stays whole.
            for (int n; (n = in.read(buf)) != -1; ) {
                bos.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(bos.toString("UTF-8"));
        } catch (Exception e) {
            // Any failure (missing asset, read error, bad json) is logged and turned into null.
            Log.e(TAG, "config " + CONFIG_FILE + ": " + e.getMessage());
            return null;
        }
    }

    private static JSONObject sdkPara(Context context) {
        JSONObject config = config(context);
        // optJSONObject gives null when sdk_para is missing or is not an object.
        return config == null ? null : config.optJSONObject("sdk_para");
    }

    public static void loadInterfacePara(Context context) {
        JSONObject config = config(context);
        // A missing or empty server key leaves TRCore.server_url as it was.
        if (config != null && !TextUtils.isEmpty(config.optString("server"))) {
            TRCore.server_url = config.optString("server");
        }
    }

    /**
     * The channel parameters as json text, "" when not configured.
     */
    public static String getSDKPara(Context context) {
        JSONObject para = sdkPara(context);
        // For example, sdk_para {"agent_id":"7"} comes back as that object's json text; a missing
        // object gives "".
        return para == null ? "" : para.toString();
    }

    public static String getAgentID(Context context) {
        JSONObject para = sdkPara(context);
        // TRCore.agent_id is overwritten even when there is no config, with "". optString also
        // gives "" for an absent key.
        TRCore.agent_id = para == null ? "" : para.optString("agent_id");
        return TRCore.agent_id;
    }

    public static String getagent_app_id(Context context) {
        JSONObject para = sdkPara(context);
        TRCore.agent_app_id = para == null ? "" : para.optString("agent_app_id");
        return TRCore.agent_app_id;
    }

    /**
     * The module config, null when absent.
     */
    public static TYRModelP getModelPName(Context context) {
        JSONObject config = config(context);
        JSONObject model = config == null ? null : config.optJSONObject("model");
        // The model object is turned back into text for JsonUtil.parseJsonToBean, which builds the
        // TYRModelP.
        return model == null ? null : JsonUtil.parseJsonToBean(model.toString(), TYRModelP.class);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Any lookup failure becomes null, and the version getters then store 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Stores 0 when the package info cannot be read.
        TRCore.version_code = info == null ? 0 : info.versionCode;
        return TRCore.version_code;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        TRCore.version_name = info == null || info.versionName == null ? "" : info.versionName;
        return TRCore.version_name;
    }

    public static int targetSdkVersion_get(Context context) {
        // Writes to TYAppService instead of TRCore.
        TYAppService.targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        return TYAppService.targetSdkVersion;
    }

    public static String getAndroid_id(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id is stored as "", so TRCore.android_id is not null after this call.
        TRCore.android_id = id == null ? "" : id;
        return TRCore.android_id;
    }

    /**
     * The web user agent; the system's http agent when there is no activity yet.
     */
    public static String getUA(Activity activity) {
        String ua = null;
        if (activity != null) {
            try {
                // A RuntimeException here is logged, and the http.agent fallback below is used.
                ua = WebSettings.getDefaultUserAgent(activity);
            } catch (RuntimeException e) {
                Log.e(TAG, "getUA " + e.getMessage());
            }
        }
        if (ua == null) {
            ua = System.getProperty("http.agent", "");
        }
        // TRCore.ua is updated even with the fallback, which may be "".
        TRCore.ua = ua;
        return ua;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Whether the platform's own SDK is built into this app.
     */
    public static boolean isInstallTYY(Context context) {
        // Only tests that the class can be loaded and initialised through the context's class
        // loader.
        return getObjectClass(context, "com.sdk.tysdk.TYSDKManager") != null;
    }

    private static Class<?> getObjectClass(Context context, String className) {
        if (TextUtils.isEmpty(className)) return null;
        try {
            // With a null context, this class's own loader is used. The true flag runs the class's
            // static initialisers on first load.
            ClassLoader loader = context == null ? TYRUtils.class.getClassLoader() : context.getClassLoader();
            return Class.forName(className, true, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * A new instance of the class by its full name, null when it cannot be made. showError also
     * toasts the failure.
     */
    public static Object getObjectByFullPackageName(Context context, String className, boolean showError) {
        Class<?> c = getObjectClass(context, className);
        try {
            // newInstance needs an accessible no-argument constructor. Any exception it throws is
            // logged, and the method falls through to the failure path.
            if (c != null) return c.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "new " + className + ": " + e);
        }
        // Reached both when the class was not found and when it could not be instantiated. The log
        // is written either way; the toast only with showError.
        Log.e(TAG, "模块加载失败 " + className);
        if (showError) {
            TYRT.show_e(context, "模块加载失败 " + className);
        }
        return null;
    }

    public static Object getObjectByFullPackageName(Context context, String className) {
        // Defaults to no toast.
        return getObjectByFullPackageName(context, className, false);
    }

    public static ProgressDialog showWaitDialog(Activity activity, String msg) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        // When the activity is finishing, the dialog is still returned but never shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Warns about each lifecycle method the game activity does not override, since it cannot then
     * forward it to TYRSDK. True when all are there.
     */
    public static boolean detectionLifeCycle(Activity activity) {
        if (activity == null) return false;
        boolean all = true;
        for (String name : LIFE_CYCLE) {
            // Every missing method is logged, not just the first, before false is returned.
            if (!overrides(activity.getClass(), name)) {
                Log.w(TAG, activity.getClass().getName() + " 未接入 " + name);
                all = false;
            }
        }
        return all;
    }

    private static boolean overrides(Class<?> c, String name) {
        // Walks up from the activity's class and stops at the first android.* class, so Activity's
        // own methods do not count. A declared method with a matching name counts, whatever its
        // parameters.
        for (; c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name)) return true;
            }
        }
        return false;
    }

    public static void setIsBlockNewMsgTime(Context context, long time, String key) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getIsBlockNewMsgTime sees the new value right away.
        context.getSharedPreferences(MSG_TIME, Context.MODE_PRIVATE).edit().putLong(key, time).apply();
    }

    public static long getIsBlockNewMsgTime(Context context, String key) {
        // A key never set reads as 0.
        return context.getSharedPreferences(MSG_TIME, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
