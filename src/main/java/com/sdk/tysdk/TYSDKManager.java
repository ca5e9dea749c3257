/*
 * Runs the platform SDK flow as one lazily made instance. init picks the app parameters and
 * fetches the init config. login shows a full-screen dialog, and its LoginHandler reports success
 * into onLogin. pay opens TYActivity on one of two screens, and onPayFinish and switchAccount
 * close it. Session data goes into TYAppService's static fields; the pay callback and the game
 * activity are held here between calls. login is refused until init succeeds and pay until a login
 * sets the token, so the calls must come in that order.
 */
package com.sdk.tysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fentato.sdk.TYRL;
import com.fentato.sdk.TYRUtils;
import com.fentato.sdk.core.TRCore;
import com.fentato.sdk.core.TYRSDK;
import com.fentato.sdk.switc.SwitchChannelHandler;
import com.sdk.tysdk.bean.Loginbean;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYParam;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.fragment.GamePayFragment;
import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.handle.LoginHandler;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.ITYApi;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.run.NewMsgNoticeRun;
import com.sdk.tysdk.run.PublicNoticeRun;
import com.sdk.tysdk.ui.CommonDialog;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.Ry;

/**
 * The platform SDK: init, login, pay and the account switch. The platform session lives in
 * TYAppService's static fields.
 */
public class TYSDKManager implements ITYApi {

    /**
     * Created on the first getInstance and kept for the life of the process.
     */
    private static TYSDKManager sInstance;

    /**
     * Where the login after an account switch goes (set by the login module). While it is null
     * the web pages get the header switchuser=0 and a switch only logs the game out.
     */
    public static ITYApi.LoginCallBack sSwitchUserCallBack;

    // The game's activity: the login screen and the float show over it.
    private Activity mActivity;
    /**
     * The last login dialog shown, kept so a new login can close one that is still open instead of
     * stacking two.
     */
    private CommonDialog mLoginDialog;
    /**
     * The callback of the pay in progress; a new pay replaces it, and onPayFinish or endSession
     * clears it.
     */
    private ITYApi.PayCallBack mPayCallBack;

    private TYSDKManager() {
    }

    public static TYSDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new TYSDKManager();
        }
        return sInstance;
    }

    /**
     * The app's parameters are those the aggregator's init saved when it switched this app to the
     * platform, else the shipped channel parameters.
     */
    @Override
    public void init(final Activity activity, final InitCallBack callBack) {
        // Kept for switchAccount, which removes the float and reopens login on this activity.
        mActivity = activity;
        // The saved parameters are used only while the switch flag is set and an appid was saved;
        // otherwise the shipped config applies.
        TYParam param = SwitchChannelHandler.is_switch_tyy(activity) ? SwitchChannelHandler.get_tyy_param(activity) : null;
        if (param != null) {
            TYAppService.appid = param.TY_APPID;
            TYAppService.clientId = param.TY_CLIENTID;
            TYAppService.clientKey = param.TY_CLIENTKEY;
            // In this branch the agent id is the one saved beside the switched parameters, not the
            // shipped one.
            TYAppService.agentid = SwitchChannelHandler.get_tyy_agentid(activity);
        } else {
            String para = TYRUtils.getSDKPara(activity);
            TYAppService.appid = JsonUtil.getFieldValue(para, "ty_appid");
            TYAppService.clientId = JsonUtil.getFieldValue(para, "ty_clientid");
            TYAppService.clientKey = JsonUtil.getFieldValue(para, "ty_clientkey");
            TYAppService.agentid = JsonUtil.getFieldValue(para, "agent_id");
        }
        NetHandler.initSdk(new NewNetCallBack<NewInitSdkBean>() {
            @Override
            public void onSuccess(NewInitSdkBean bean) {
                // Stored first, so pay can later read it to choose between the web page and the
                // native screen.
                TYAppService.sNewInitSdkBean = bean;
                TYAppService.sIsInitSuccess = true;
                TYAppService.sSDKInit = true;
                try {
                    TYAppService.startService(activity);
                } catch (IllegalStateException e) {
                    // Background start refused by the system; the session lives in static fields.
                    TYRL.e("TYAppService not started " + e.getMessage());
                }
                if (callBack != null) {
                    callBack.onInit(true, "初始化成功");
                }
            }

            @Override
            public void onFail(OnetError error) {
                // Only the success flag is lowered; sSDKInit and any earlier config bean keep
                // their values.
                TYAppService.sIsInitSuccess = false;
                if (callBack != null) {
                    callBack.onInit(false, message(error, "初始化失败"));
                }
            }
        });
    }

    /**
     * Shows the login screen; only a successful login reaches the callback, a refused one stays
     * on the screen.
     */
    @Override
    public void login(final Activity activity, final LoginCallBack callBack) {
        // One message covers all three cases: no successful init, no activity, or a finishing one.
        if (!TYAppService.sIsInitSuccess || activity == null || activity.isFinishing()) {
            if (callBack != null) {
                callBack.onLoginFail("未初始化");
            }
            return;
        }
        mActivity = activity;
        // A dialog still open from an earlier call is closed first, so only one login screen is
        // up.
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
        // Full screen and untitled; onLogin dismisses it once a login reply has parsed.
        final CommonDialog dialog = new CommonDialog.Builder(activity)
                .setView(Ry.layout.tysdkn_login)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setNoTitle(true)
                .setCancelable(false)
                .create();
        mLoginDialog = dialog;
        // LoginHandler works on the dialog's root view and passes its success reply on as raw
        // JSON.
        new LoginHandler(activity, dialog.getView(Ry.id.tysdkn_login_root), new LoginHandler.OnLoginCallBack() {
            @Override
            public void onLoginSucc(String json) {
                onLogin(activity, dialog, json, callBack);
            }
        });
        dialog.show();
    }

    /**
     * The user is the login reply mapped to TYUserInfo, with the same reply as its Loginbean.
     * pokergame, an object in TYUserInfo and a String in Loginbean, fits only one of them.
     */
    private void onLogin(Activity activity, CommonDialog dialog, String json, LoginCallBack callBack) {
        // The same JSON is parsed twice, into two bean types.
        TYUserInfo userInfo = JsonUtil.parseJsonToBean(json, TYUserInfo.class);
        Loginbean loginbean = JsonUtil.parseJsonToBean(json, Loginbean.class);
        // If a parse fails the dialog stays open with a message, and the game's callback is not
        // called.
        if (userInfo == null || loginbean == null) {
            AppUtils.show(activity, "登录失败");
            return;
        }
        dialog.dismiss();
        userInfo.setLoginbean(loginbean);
        // The access token comes from the Loginbean, so TYUserInfo and TYAppService.token hold the
        // same value after login.
        userInfo.setAccesstoken(loginbean.getToken());
        TYAppService.tyuserinfo = userInfo;
        TYAppService.token = loginbean.getToken();
        TYAppService.mem_id = loginbean.getMem_id();
        TYAppService.nickname = userInfo.getNickname();
        TYAppService.avatar = userInfo.getAvatar();
        // The message flags go to TRCore, where clear() puts them back to 0.
        TRCore.gamecirclemessage = userInfo.getGamecirclemessage();
        TRCore.tastmessage = userInfo.getTastmessage();
        // The user center and the yubi recharge screen read the wallet, the rate and its pay ways
        // (tyb_payway) from TYAppService at once; these two requests fill them.
        NetHandler.getpayaccount(null);
        // Both requests pass null callbacks and nothing waits for them, so the game may hear of
        // the login before the wallet and rate arrive.
        NetHandler.getRate(null);

        // The float is shown over the activity the login ran on.
        FloatViewImpl.getInstance(activity).showFloat();
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper, so both notices run after this method returns, in the order
        // posted.
        handler.post(new NewMsgNoticeRun(activity));
        handler.post(new PublicNoticeRun(activity));
        if (callBack != null) {
            callBack.onLoginSuccess(userInfo);
        }
    }

    /**
     * Opens the pay screen on the order, or the web pay page when the init config says so. The
     * result comes back through onPayFinish.
     */
    @Override
    public void pay(Activity activity, TYPayParam param, PayCallBack callBack) {
        // An empty token means no platform login yet; a null activity is refused with the same
        // message.
        if (TextUtils.isEmpty(TYAppService.token) || activity == null) {
            if (callBack != null) {
                callBack.onPayResult(false, "请先登录");
            }
            return;
        }
        // Replaces any earlier callback, so only the newest pay hears onPayFinish.
        mPayCallBack = callBack;
        NewInitSdkBean initBean = TYAppService.sNewInitSdkBean;
        // The same condition TYFactory needs for the web pay page.
        boolean web = initBean != null && initBean.payCanWeb() && !TextUtils.isEmpty(initBean.paygame);
        // The order reaches TYActivity as JSON, and the TAG picks the web pay page or the native
        // pay screen.
        TYActivity.start(activity, web ? WebViewFragment.TAG : GamePayFragment.TAG, JsonUtil.parseBeanToJson(param));
    }

    /**
     * The pay screen's result (AppUtils.onPayReqSuc / onPayReqFail) or the window's end: closes the
     * SDK window and hands the result to the pay in progress, once.
     */
    public void onPayFinish(Activity activity, boolean success, String msg) {
        // Taken and cleared before calling out, so a second onPayFinish for the same pay finds
        // null and reports nothing.
        PayCallBack callBack = mPayCallBack;
        mPayCallBack = null;
        // Only the SDK window is finished; a game activity passed here stays open.
        if (activity instanceof TYActivity) {
            activity.finish();
        }
        if (callBack != null) {
            callBack.onPayResult(success, msg);
        }
    }

    /**
     * SwitchUserEvent ("切换账户" in the user center): ends the platform session and closes the
     * SDK window. With sSwitchUserCallBack set the game hears the logout and the login screen
     * shows again for the new account; without it the game is logged out.
     */
    public void switchAccount(Activity activity) {
        // The session ends before the float goes and before any callback runs, so the next login
        // starts from empty platform data.
        endSession();
        // Uses the kept game activity, not the one passed in, which may be the SDK window.
        FloatViewImpl.getInstance(mActivity).removeFloat();
        if (activity instanceof TYActivity) {
            activity.finish();
        }
        if (sSwitchUserCallBack != null) {
            // The channel layer hears the logout first, then the login dialog reopens on the kept
            // game activity.
            TYRSDK.getInstance().setSubSDKLogout();
            login(mActivity, sSwitchUserCallBack);
        } else {
            TYRSDK.getInstance().setLogout();
        }
    }

    private void endSession() {
        // clearServiceData also drops the init state, which stays valid: only the user changes.
        NewInitSdkBean initBean = TYAppService.sNewInitSdkBean;
        boolean initSuccess = TYAppService.sIsInitSuccess;
        boolean sdkInit = TYAppService.sSDKInit;
        // After this call all three init values are reset, and the next three lines put back the
        // bean and both flags saved above.
        TYAppService.clearServiceData();
        TYAppService.sNewInitSdkBean = initBean;
        TYAppService.sIsInitSuccess = initSuccess;
        TYAppService.sSDKInit = sdkInit;
        // A pay in progress loses its callback and will hear no result.
        mPayCallBack = null;
    }

    private static String message(OnetError error, String def) {
        // A null error or an empty msg gives def, so init reports its default text when the server
        // sends none.
        String msg = error == null ? "" : error.getMsg();
        return TextUtils.isEmpty(msg) ? def : msg;
    }
}
