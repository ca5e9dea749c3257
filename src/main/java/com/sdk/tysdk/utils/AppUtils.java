/*
 * Collects the SDK's Android helpers: toasts from any thread, orientation checks, a full-screen
 * web dialog, launching the companion app or its download page, money rounding, pay-result
 * reporting to TYSDKManager, installed-app checks and app label and icon lookup. The static
 * main-thread Handler is the only shared state; show relies on it for calls made off the main
 * thread. The pay-result methods route their message through show before reporting it.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.handle.WebHandler;
import com.sdk.tysdk.ui.CommonDialog;
import com.sdk.tysdk.ui.ProgressWebView;
import com.sdk.tysdk.ui.TYAppService;

import java.math.BigDecimal;

public class AppUtils {

    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String WEIXIN_PACKAGE = "com.tencent.mm";
    /**
     * 打开伴侣APP的action，页面参数(JSON)放在EXTRA_JSON里
     */
    public static final String ACTION_OPEN_APP = "com.sdk.tysdk.action.OPEN_APP";
    public static final String EXTRA_JSON = "json";

    /**
     * Bound to the main looper when the class loads, so a post from any thread runs on the UI
     * thread.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Toast; a null context or empty text shows nothing, and a call off the main thread is posted
     * to it.
     */
    public static void show(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Prefer the application context, which outlives an activity that a posted runnable may
        // outlast; use context itself when it has none.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Toast needs a looper thread, so off the main thread the same toast is posted to it
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static boolean isLand(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * orientation: "land" or "port" as the game declared it; anything else ("" = unknown) is
     * measured: the screen is landscape when it is wider than high.
     */
    public static boolean isLand(Activity activity, String orientation) {
        // The declared orientation wins over measurement, so "land" gives true even on a portrait
        // screen.
        if ("land".equals(orientation)) {
            return true;
        }
        if ("port".equals(orientation) || activity == null) {
            return false;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Example: with "" a 1080×1920 screen gives false and a 2340×1080 screen gives true; a
        // square screen counts as portrait.
        return dm.widthPixels > dm.heightPixels;
    }

    /**
     * Opens url in a full-screen dialog with the SDK's web view (headers, title and the page's
     * close call by WebHandler).
     */
    public static void openWebView(Activity activity, String url) {
        // TYAppService.token is read at call time, so the page gets whatever token is current
        // then.
        openWebView(activity, url, null, TYAppService.token);
    }

    /**
     * The same with a title shown until the page gives its own (null: none) and the token the
     * page's headers carry.
     */
    public static void openWebView(Activity activity, String url, String titleText, String token) {
        // A finishing activity cannot host a new window, so nothing opens; an empty url opens
        // nothing either.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        final CommonDialog dialog = new CommonDialog.Builder(activity)
                .setView(Ry.layout.tysdkn_dialog_web)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setNoTitle(true)
                .setCancelable(true)
                .create();
        final ProgressWebView webView = (ProgressWebView) dialog.getView(Ry.id.tysdkn_dialog_web_view);
        TextView title = (TextView) dialog.getView(Ry.id.tysdkn_dialog_title);
        // Only a non-null title overwrites the layout's own text.
        if (titleText != null) {
            title.setText(titleText);
        }
        dialog.getView(Ry.id.tysdkn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The cancel button, a back press (the dialog is cancelable) and the page's close callback
        // all end in dismiss, so the web view is destroyed here on every path.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                webView.destroy();
            }
        });
        // The WebHandler is not stored here; its close callback dismisses the dialog, which then
        // runs the destroy above.
        new WebHandler(activity, webView, url, title, token, new WebHandler.OnWBClose() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the companion app at the page named in json (a StartAppJson); when no app answers,
     * its download page (init config tyyappdownloadurl) opens in the browser.
     */
    public static void newOpenApp(Activity activity, String json) {
        if (activity == null) {
            return;
        }
        // The implicit action lets whichever installed app declares it answer;
        // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
        Intent intent = new Intent(ACTION_OPEN_APP);
        // An empty json, as Dialogs.toAppPayDialog passes, sends no extra at all.
        if (!TextUtils.isEmpty(json)) {
            intent.putExtra(EXTRA_JSON, json);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolveActivity first avoids ActivityNotFoundException when no app handles the
        // action.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            return;
        }
        // Init config may not be loaded yet; then, as with an empty url, the player only gets the
        // install toast.
        String downUrl = TYAppService.sNewInitSdkBean == null ? null : TYAppService.sNewInitSdkBean.tyyappdownloadurl;
        if (TextUtils.isEmpty(downUrl)) {
            show(activity, "请先安装APP");
            return;
        }
        // No browser may handle the url, so the catch falls back to the same toast.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl)));
        } catch (ActivityNotFoundException e) {
            show(activity, "请先安装APP");
        }
    }

    /**
     * Two decimals, half up: 80 → 80.00, 0.125 → 0.13.
     */
    public static BigDecimal double2BigDecimal(double d) {
        // Going through Double.toString rounds the decimal text the double prints as: 2.675 gives
        // "2.675" and then 2.68, whereas new BigDecimal(2.675) would round its binary value to
        // 2.67.
        return new BigDecimal(Double.toString(d)).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public static void onPayReqSuc(Activity activity, String msg, Double money) {
        // Logged at error level whatever the outcome; a null money prints as "null".
        LG.e("pay success", msg + " " + money);
        show(activity, msg);
        // The toast comes first and the result then goes to TYSDKManager; a null or empty msg
        // skips the toast but is still reported.
        TYSDKManager.getInstance().onPayFinish(activity, true, msg);
    }

    /**
     * msg may be null; "取消支付" means the player cancelled.
     */
    public static void onPayReqFail(Activity activity, String msg, Double money) {
        LG.e("pay fail", msg + " " + money);
        show(activity, msg);
        TYSDKManager.getInstance().onPayFinish(activity, false, msg);
    }

    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, ALIPAY_PACKAGE);
    }

    public static boolean isWeixinAvailable(Context context) {
        return isInstalled(context, WEIXIN_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // flag 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The pay button's look: white text on a red rounded rectangle.
     */
    public static void setTextViewBackground(TextView textView) {
        if (textView == null) {
            return;
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#E6454A"));
        // The corner radius is 4dp converted to pixels for this view's screen.
        bg.setCornerRadius(DimensionUtil.dip2px(textView.getContext(), 4));
        textView.setBackgroundDrawable(bg);
        textView.setTextColor(Color.WHITE);
    }

    public static String getApplicationName(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        // Concatenating with "" turns the CharSequence label into a String.
        return "" + pm.getApplicationLabel(context.getApplicationInfo());
    }

    public static Drawable getAppIcon(Context context) {
        if (context == null) {
            return null;
        }
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }
}
