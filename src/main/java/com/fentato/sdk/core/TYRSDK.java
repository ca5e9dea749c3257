/*
 * Acts as a single shared entry point through which a game drives a channel SDK. On startup it
 * reads configuration, creates the init, login, pay and submit callbacks by class name, and
 * forwards Application and Activity lifecycle events to an application callback and an activity
 * listener. TYRInit loads config, runs initSDK, then calls the server; on success it stores the
 * server status and channel-switch settings and calls init(), which posts mInitCB to the main
 * thread. Login and pay results flow back through setLoginResult and setPayResult and reach the
 * game through mTYRSDKListener as numeric codes. Lifecycle hooks and role reports leave markers in
 * detectionBean, and pay checks those markers when the server status is 1.
 */
package com.fentato.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ipaynow.plugin.log.LogUtils;
import com.sdk.tysdk.bean.TYParam;
import com.sdk.tysdk.ui.CommonDialog;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Ry;
import com.fentato.sdk.TYRL;
import com.fentato.sdk.TYRT;
import com.fentato.sdk.TYRUtils;
import com.fentato.sdk.bean.TYRABean;
import com.fentato.sdk.bean.TYRCPUI;
import com.fentato.sdk.bean.TYRDetectionBean;
import com.fentato.sdk.bean.TYRInitNetBean;
import com.fentato.sdk.bean.TYRLoginBean;
import com.fentato.sdk.bean.TYRLoginNetBean;
import com.fentato.sdk.bean.TYRModelP;
import com.fentato.sdk.bean.TYRPayBean;
import com.fentato.sdk.bean.TYRPayGameParams;
import com.fentato.sdk.bean.TYRPayResult;
import com.fentato.sdk.bean.TYRRPayBean;
import com.fentato.sdk.bean.TYRUploadInfo;
import com.fentato.sdk.cb.IActivityListener;
import com.fentato.sdk.cb.IApplicationCB;
import com.fentato.sdk.cb.IInitCB;
import com.fentato.sdk.cb.ILoginCB;
import com.fentato.sdk.cb.IOtherCB;
import com.fentato.sdk.cb.IPayCB;
import com.fentato.sdk.cb.ISubmitCB;
import com.fentato.sdk.cb.ITYRBackCallBack;
import com.fentato.sdk.cb.NetCB;
import com.fentato.sdk.cb.TYRSDKListener;
import com.fentato.sdk.constan.UserUploadType;
import com.fentato.sdk.net.CCCH;
import com.fentato.sdk.net.TYRNetHandler;
import com.fentato.sdk.run.BindTelR;
import com.fentato.sdk.run.BindUserR;
import com.fentato.sdk.switc.SwitchChannelHandler;
import com.fentato.sdk.u.RR;

import org.json.JSONObject;

public final class TYRSDK implements IActivityListener {

    /**
     * Used both as a log message and as a toast when module configuration cannot be resolved into
     * an application callback.
     */
    private static final String TYR_assets_模块配置_未配置 = "TYR_assets_模块配置_未配置";
    /**
     * Used both as a log message and as a toast when the channel parameter string read by
     * TYRUtils.getSDKPara is empty.
     */
    private static final String TYR_assets_渠道参数_未配置 = "TYR_assets_渠道参数_未配置";
    private static final String TAG = TYRSDK.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call and reused for every later call.
     */
    private static TYRSDK sTYRSDK;//实例
    private IInitCB mInitCB;//初始化信息接口

    /**
     * Each lifecycle hook and reportedRoleInfo stores a marker string here; pay treats a null
     * getter as a hook that was never called.
     */
    private TYRDetectionBean detectionBean = new TYRDetectionBean();
    /**
     * Server-provided status from the init response; it stays 0 until init succeeds, and the value
     * 1 turns on the lifecycle-completeness check in pay.
     */
    private int status;

    /**
     * A null argument is ignored, so the previously stored TRCore value stays in place.
     */
    public static void setSubSdkParam(JSONObject sub_sdk_param) {
        if (sub_sdk_param != null) {
            TRCore.sub_sdk_param = sub_sdk_param;
        }
    }

    public static JSONObject getSubSdkParam() {
        return TRCore.sub_sdk_param;
    }

    private ILoginCB mLoginCB;//登录信息接口
    private IPayCB mPayCB;//支付信息接口
    private ISubmitCB mSubmitCB;//游戏信息上传接口
    private TYRSDKListener mTYRSDKListener;//渠道SDK监听
    private Activity mActivity;
    private IActivityListener mIActivityListener;
    /**
     * Bound to the main looper in the constructor, so runnables posted through runOnMainThread run
     * on the UI thread whatever thread posts them.
     */
    private Handler mainThreadHandler;
    /**
     * Built by reflection from the module configuration's application class name; it stays null
     * when that configuration is missing.
     */
    private IApplicationCB mIApplicationCB;

    private TYRSDK() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static TYRSDK getInstance() {

        if (sTYRSDK == null) {
            sTYRSDK = new TYRSDK();
        }
        return sTYRSDK;
    }

    /**
     * Each TYRUtils getter is called and its return value discarded; getUA is passed mActivity
     * rather than context, which is still null if setActivity has not yet run.
     */
    private void loadConfig(Context context) {
        TYRUtils.getAgentID(context);
        TYRUtils.getagent_app_id(context);
        TYRUtils.getVersionCode(context);
        TYRUtils.getVersionName(context);
        TYRUtils.targetSdkVersion_get(context);
        TYRUtils.getAndroid_id(context);
        TYRUtils.getUA(mActivity);
    }

    /**
     * Resolves module class names and instantiates the four callbacks; a null activity throws
     * immediately rather than failing later inside TYRUtils.
     */
    private void initSDK(Activity activity) {
        if (activity == null) throw new NullPointerException(TAG + " init activity is null");
        String packageName = TYRUtils.getPackageName(activity);
        // Store the package name and whether the TYY app is installed in TRCore so other parts of
        // the SDK can read them.
        TRCore.setpackageName(packageName);
        boolean installTYY = TYRUtils.isInstallTYY(activity);
        TYRL.e("installTYY " + installTYY);
        TRCore.installTYY = installTYY;
        TYRUtils.getSDKPara(activity);
        RR.init(activity);
        if (activity instanceof Activity) {
            setActivity(activity);
        }
        // Without module configuration a toast is shown and the method returns, leaving the four
        // callbacks at their previous values, which are null on a first run.
        TYRModelP modelPName = TYRUtils.getModelPName(activity);
        if (modelPName == null) {
            TYRT.show(activity, "未配置模块信息");
            return;
        }
        // Any of these four may come back null if the named class cannot be created; init, login,
        // pay and submit calls then do nothing because each checks for null.
        mInitCB = (IInitCB) TYRUtils.getObjectByFullPackageName(activity, modelPName.getInit_p(), false);
        mLoginCB = (ILoginCB) TYRUtils.getObjectByFullPackageName(activity, modelPName.getLogin_p(), false);
        mPayCB = (IPayCB) TYRUtils.getObjectByFullPackageName(activity, modelPName.getPay_p(), false);
        mSubmitCB = (ISubmitCB) TYRUtils.getObjectByFullPackageName(activity, modelPName.getSubmit_p(), false);
        // Logs four booleans in the order init, login, pay, submit, where true means that callback
        // is null.
        TYRL.e("invoke_initSDK " + (mInitCB == null) + " " + (mLoginCB == null) + " " + (mPayCB == null) + " " + (mSubmitCB == null));
    }

    /**
     * A missing channel parameter only produces a log line and a toast; the application callback
     * is still resolved.
     */
    public void initAPP(Context context) {
        String sdkPara = TYRUtils.getSDKPara(context);
        if (TextUtils.isEmpty(sdkPara)) {
            Log.e("", TYR_assets_渠道参数_未配置);
            TYRT.show(context, TYR_assets_渠道参数_未配置);
        }
        init_interface(context);
    }

    /**
     * Replaces mIApplicationCB every time it runs; TYRInit calls it again after a server-driven
     * channel switch.
     */
    public void init_interface(Context context) {
        mIApplicationCB = getApplicationInterface(context);
        if (mIApplicationCB == null) {
            Log.e("", TYR_assets_模块配置_未配置);
            TYRT.show(context, TYR_assets_模块配置_未配置);
        }
    }

    private IApplicationCB getApplicationInterface(Context context) {
        TYRModelP modelPName = TYRUtils.getModelPName(context);
        if (modelPName == null) return null;
        IApplicationCB iApplicationCB = (IApplicationCB) TYRUtils.getObjectByFullPackageName(context, modelPName.getApplication_p());
        return iApplicationCB;
    }

    /**
     * Null is ignored, so an existing listener cannot be cleared through this method.
     */
    public void TYRInitLis(TYRSDKListener listener) {
        if (listener != null)
            mTYRSDKListener = listener;
    }

    /**
     * Order matters: init_config and initSDK must run before the network call so the callbacks
     * exist when onSuc calls init(). loadInterfacePara runs twice because init_config also calls
     * it.
     */
    public void TYRInit(final Activity context, final TYRSDKListener listener) {
        init_config(context);
        // Only logs whether both Application hooks have run; initialisation continues either way.
        if (initApplication_oncreate && initApplication_onAppAttachBaseContext) {
            Log.e("TYRInit", "tyr application init suc");
        } else {
            Log.e("TYRInit", "未接入APPLICATION");
        }
        TYRUtils.loadInterfacePara(context);
        TYRL.e("tyr application init " + initApplication_oncreate + " " + initApplication_onAppAttachBaseContext + " " + initApplication_onAppConfigurationChanged + " " + initApplication_onTerminate);
        initSDK(context);
        if (listener != null)
            mTYRSDKListener = listener;


        TYRNetHandler.init(context, "", new NetCB<TYRInitNetBean>() {
            @Override
            public void onSuc(TYRInitNetBean initBean) {
                // The pay flag from the server is only logged here.
                int pay = initBean.getPay();

                // A login value of exactly 1 means the server asks the SDK to switch to the TYY
                // channel.
                boolean switch_to_tyy = initBean.getLogin() == 1;
                Log.w(TAG, "status : " + initBean.getStatus());
                // Stored for pay, where status 1 enables the lifecycle check.
                status = initBean.getStatus();

                TYRL.e("init_r is succ " + pay + " " + switch_to_tyy);

                final String action = initBean.getAction();
                // A dialog is shown only for a non-empty action, so canCancel is always true at
                // this point; the button is added only when its text is non-empty.
                if (!TextUtils.isEmpty(action)) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(context, !TextUtils.isEmpty(action), initBean.getTitle(), initBean.getContent(), initBean.getButton(), !TextUtils.isEmpty(initBean.getButton()));
                        }
                    });
                }
                // On a switch, the flag, the TYY parameters and both agent ids are stored through
                // SwitchChannelHandler, and the application callback is rebuilt.
                if (switch_to_tyy) {
                    SwitchChannelHandler.set_switch_tyy(context, true);
                    TYParam param_tyy = initBean.getParam_tyy();
                    String agent_id = initBean.getAgent_id();
                    String agent_app_id = initBean.getAgent_app_id();
                    SwitchChannelHandler.set_tyy_param(context, param_tyy);
                    SwitchChannelHandler.set_tyy_agentid(context, agent_id);
                    SwitchChannelHandler.set_tyy_agent_app_id(context, agent_app_id);
                    init_interface(context);
                    TYRL.e("init_r is my switch");

                } else {
                    // Any earlier switch flag is cleared when the server does not request a
                    // switch.
                    SwitchChannelHandler.set_switch_tyy(context, false);
                }
                // Runs after both branches, so the channel init callback is called whether or not
                // a switch happened.
                init();
            }

            @Override
            public void onFail(String msg, int code) {
                // On a network failure the game gets onInitChange code 0 with the server message,
                // and init() is not called.
                TYRT.show_e(context, msg);
                setInitResult(false, msg);
            }
        });
    }

    public void setIActivityListener(IActivityListener listener) {
        mIActivityListener = listener;
    }

    public void setTYRSDKListener(TYRSDKListener listener) {
        mTYRSDKListener = listener;
    }

    /**
     * Null is ignored so the last non-null activity stays available for dialogs, toasts and the
     * float view.
     */
    public void setActivity(Activity activity) {
        if (activity != null)
            mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The callback is posted rather than run directly, so it runs asynchronously even when init()
     * is called on the main thread; it receives null.
     */
    public void init() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TYRL.e("invoke_init");
                if (mInitCB != null) {
                    TYRL.e("invoke_init mInitCB not null");
                    mInitCB.onCall(null);
                }
            }
        });
    }

    /**
     * Posts the login callback to the main thread with a null argument; nothing happens if no
     * login callback was created.
     */
    public void login() {
        TYRL.e("invoke_login");
        TYRL.e("tyr_invoke_login_mid");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TYRL.e("tyr_invoke_login_run");
                if (mLoginCB != null) {
                    TYRL.e("tyr_invoke_login_ mLoginCB not null");
                    mLoginCB.onCall(null);
                }
            }
        });

    }


    /**
     * When status is 1, every one of the nine markers must be set or the call returns after a
     * toast without reporting any pay result to the listener. Otherwise the amount is turned into
     * a string by concatenation, so 6 becomes "6.0" and 0.5 becomes "0.5".
     */
    public void pay(final TYRPayGameParams params) {
        TYRL.e("invoke_cp_p" + "\n" + params.toString());
        if (status == 1) {
            if (detectionBean.getAppAttachBaseContext() == null ||
                    detectionBean.getAppOnCreate() == null ||
                    detectionBean.getOnCreate() == null ||
                    detectionBean.getOnStart() == null ||
                    detectionBean.getOnResume() == null ||
                    detectionBean.getOnRestart() == null ||
                    detectionBean.getOnPause() == null ||
                    detectionBean.getOnStop() == null ||
                    detectionBean.getReportedRoleInfo() == null) {
                Log.w(TAG, "请检查application  activity生命周期方法是否接入完全");
                Log.w(TAG, "detectionBean.getAppAttachBaseContext() : " + detectionBean.getAppAttachBaseContext());
                Log.w(TAG, "detectionBean.getAppOnCreate() : " + detectionBean.getAppOnCreate());
                Log.w(TAG, "detectionBean.getOnCreate() : " + detectionBean.getOnCreate());
                Log.w(TAG, "detectionBean.getOnStart() : " + detectionBean.getOnStart());
                Log.w(TAG, "detectionBean.getOnResume() : " + detectionBean.getOnResume());
                Log.w(TAG, "detectionBean.getOnRestart() : " + detectionBean.getOnRestart());
                Log.w(TAG, "detectionBean.getOnPause() : " + detectionBean.getOnPause());
                Log.w(TAG, "detectionBean.getOnStop() : " + detectionBean.getOnStop());
                Log.w(TAG, "detectionBean.getReportedRoleInfo() : " + detectionBean.getReportedRoleInfo());
                TYRT.show(getActivity(), "请检查application  activity生命周期方法是否接入完全");
                return;
            }
        }
        Log.w(TAG, "detectionBean.getAppAttachBaseContext() : " + detectionBean.getAppAttachBaseContext());
        Log.w(TAG, "detectionBean.getAppOnCreate() : " + detectionBean.getAppOnCreate());
        Log.w(TAG, "detectionBean.getOnCreate() : " + detectionBean.getOnCreate());
        Log.w(TAG, "detectionBean.getOnStart() : " + detectionBean.getOnStart());
        Log.w(TAG, "detectionBean.getOnResume() : " + detectionBean.getOnResume());
        Log.w(TAG, "detectionBean.getOnRestart() : " + detectionBean.getOnRestart());
        Log.w(TAG, "detectionBean.getOnPause() : " + detectionBean.getOnPause());
        Log.w(TAG, "detectionBean.getOnStop() : " + detectionBean.getOnStop());
        Log.w(TAG, "detectionBean.getReportedRoleInfo() : " + detectionBean.getReportedRoleInfo());
        String roleid = params.getRoleid();
        String cporder_sn = params.getCporder_sn();
        double amount = params.getAmount();
        String product_name = params.getProduct_name();
        TYRL.e("pay_par", params.toString());
        pay(roleid, cporder_sn, amount + "", product_name);
    }

    /**
     * TRCore.selfPay picks the order type: "otherpay" creates a server order and opens a web
     * payment page, while "agent" creates an order and hands it to the channel pay callback.
     */
    private void pay(final String roleid, final String cporder_sn, final String amount, final String product_name) {
        boolean selfPay = TRCore.selfPay;
        TYRL.e("invoke_cp_p" + "\n" + "selfPay " + selfPay);
        if (selfPay) {
            TYRNetHandler.createdd(roleid, cporder_sn, amount, product_name, "", "otherpay", new NetCB<TYRRPayBean>() {
                @Override
                public void onSuc(TYRRPayBean tyrrPayBean) {
                    // A non-empty pay_url opens the web payment; a null bean or an empty URL falls
                    // through to a failure report (code 5) with an empty bean.
                    if (tyrrPayBean != null) {
                        String pay_url = tyrrPayBean.getPay_url();
                        if (!TextUtils.isEmpty(pay_url)) {
                            PorxyAct.jumpWebPay(mActivity, pay_url);
                            return;
                        }
                    }
                    getInstance().setPayResult(false, new TYRPayBean());
                }

                @Override
                public void onFail(String msg, int code) {
                    TYRT.show_e(mActivity, msg);
                    // Concatenating with "" makes a null message appear as the text "null" in the
                    // bean.
                    TYRPayBean tyrPayBean = new TYRPayBean();
                    tyrPayBean.setMsg("" + msg);
                    getInstance().setPayResult(false, tyrPayBean);
                    TYRL.e("r_pay_sn_ " + msg + "  code " + code);
                }
            });
        } else {
            TYRNetHandler.createdd(roleid, cporder_sn, amount, product_name, "", "agent", new NetCB<TYRRPayBean>() {
                @Override
                public void onSuc(TYRRPayBean tyrrPayBean) {

                    // The channel pay request combines the server's order number and channel order
                    // info with the caller's role id, amount and product name.
                    String release_order_no = tyrrPayBean.getRelease_order_no();
                    TYRL.e("invoke_pay onSuc " + release_order_no);
                    TYRPayResult payBean = new TYRPayResult();
                    TYRCPUI cp_userinfo = tyrrPayBean.getCp_userinfo();
                    payBean.setRelease_order_no(release_order_no);
                    payBean.setRoleid(roleid);
                    payBean.setAmount(amount);
                    payBean.setProduct_name(product_name);
                    payBean.setCp_userinfo(cp_userinfo);
                    payBean.setAgent_orderinfo(tyrrPayBean.getAgent_orderinfo());
                    // Calls the public TYRPayResult overload, which posts the channel pay callback
                    // to the main thread.
                    TYRSDK.this.pay(payBean);
                }

                @Override
                public void onFail(String msg, int code) {
                    TYRT.show_e(mActivity, msg);
                    TYRPayBean tyrPayBean = new TYRPayBean();
                    tyrPayBean.setMsg("" + msg);
                    getInstance().setPayResult(false, tyrPayBean);
                    TYRL.e("r_pay_sn " + msg + "  code " + code);
                }
            });
        }

    }

    /**
     * If no pay callback was created, nothing is posted and the game gets no pay result from this
     * path.
     */
    public void pay(final TYRPayResult payBean) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TYRL.e("invoke_sdk_pay");
                if (mPayCB != null) {
                    TYRL.e("invoke_sdk_pay mPayCB not null");
                    mPayCB.onCall(payBean);
                }
            }
        });

    }


    /**
     * Passes the info returned by the role upload to the submit callback on the main thread.
     */
    public void accountChange(final TYRUploadInfo info) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (mSubmitCB != null) {
                    mSubmitCB.onCall(info);
                }
            }
        });

    }

    /**
     * The handler is always set in the constructor, so the activity fallback is used only if it
     * were null; post queues the runnable even when already on the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }


    /**
     * 渠道初始化结果回调
     *
     * @param initSuc         初始化状态
     * @param tyrInitResponse 提示内容
     */
    public void setInitResult(boolean initSuc, String tyrInitResponse) {
        TYRL.e("invoke_setInitResult");
        if (mTYRSDKListener != null) {
            TYRL.e("invoke_setInitResult mTYRSDKListener not null");

            if (initSuc) {
                TYRL.e("invoke_setInitResult " + "下级渠道初始化成功" + tyrInitResponse);
                TRCore.isInit = true;
                mTYRSDKListener.onInitChange(1, tyrInitResponse + "");
            } else {
                TYRL.e("invoke_setInitResult " + "下级渠道初始化失败" + tyrInitResponse);
                TRCore.isInit = false;
                mTYRSDKListener.onInitChange(0, tyrInitResponse + "");
            }
        }
    }

    /**
     * Returns without showing anything if the activity is finishing; null title, content or button
     * text is shown as "null", and the button only dismisses the dialog.
     */
    public void showDialog(Activity context, boolean canCancel, String title, String content, String button, boolean canButton) {
        if (context.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title + "").setMessage(content + "").setCancelable(canCancel);
        if (canButton) {
            builder.setPositiveButton(button + "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        builder.show();

    }

    //切换账号 不走r服务器
    public void setSwitchAccount(String relase_user_id, String relase_token) {
        // Builds a login bean from the server-issued user id and token and passes it to
        // onSwitchAccount.
        TYRLoginBean tyrLoginBean = new TYRLoginBean();
        tyrLoginBean.setsID(relase_user_id);
        tyrLoginBean.setToken(relase_token);
        if (mTYRSDKListener != null) {
            mTYRSDKListener.onSwitchAccount(tyrLoginBean);
        }
    }

    /**
     * onSwitchAccount(null) is how a channel logout reaches the game; the float view is removed
     * only when a listener exists.
     */
    public void setSubSDKLogout() {
        if (mTYRSDKListener != null) {
            LogUtils.e("mTYRSDKListener.onSwitchAccount(null);");
            mTYRSDKListener.onSwitchAccount(null);
            FloatViewImpl.getInstance(mActivity).removeFloat();
        }
    }

    /**
     * Calls onGameLogout only when the activity listener also implements IOtherCB; otherwise the
     * call does nothing.
     */
    public void setGameLogOut(TYRABean object) {
        if (mIActivityListener instanceof IOtherCB) {
            IOtherCB iOtherCB = (IOtherCB) mIActivityListener;
            if (iOtherCB != null) {
                iOtherCB.onGameLogout(object);
            }
        }
    }

    public void setLogout() {
        // TRCore is cleared before the game is told, so listener code sees the cleared state.
        TRCore.clear();
        if (mTYRSDKListener != null)
            mTYRSDKListener.onLogout();

    }

    public void setPayCancel() {
        // Cancel and unknown results share code 6 and carry an empty bean.
        if (mTYRSDKListener != null)
            mTYRSDKListener.onPayResult(6, new TYRPayBean());
    }

    public void setPayUnknown() {
        if (mTYRSDKListener != null)
            mTYRSDKListener.onPayResult(6, new TYRPayBean());
    }

    /**
     * Set by the Application hooks; TYRInit logs whether onCreate and attachBaseContext were both
     * forwarded.
     */
    private boolean initApplication_oncreate = false;
    private boolean initApplication_onAppAttachBaseContext = false;
    private boolean initApplication_onAppConfigurationChanged = false;
    private boolean initApplication_onTerminate = false;

    /**
     * A null context is logged and ignored. Because onCreate, onStart, onResume and the back-key
     * handler all call this, configuration and the application callback are reloaded each time
     * those run.
     */
    public void init_config(Context context) {
        if (context == null) {
            Log.e(TAG, "init_config: context is null");
            return;
        }
        TYRUtils.loadInterfacePara(context);
        initAPP(context);
        loadConfig(context);
    }

    /**
     * Does not call init_config; since Android calls attachBaseContext before
     * Application.onCreate, mIApplicationCB is normally already resolved by
     * onAppAttachBaseContext.
     */
    public void onAppCreate(Application context) {
        initApplication_oncreate = true;
        Log.w(TAG, "onAppCreate");
        detectionBean.setAppOnCreate("onAppCreate");
        CCCH.getCCCH().ddd();
        if (mIApplicationCB != null) {
            mIApplicationCB.onCreate(context);
        }
    }

    public void onAppAttachBaseContext(Application application, Context context) {
        Log.w(TAG, "onAppAttachBaseContext");
        initApplication_onAppAttachBaseContext = true;
        detectionBean.setAppAttachBaseContext("onAppAttachBaseContext");
        // Configuration is loaded before forwarding so mIApplicationCB exists; the callback takes
        // its arguments in the order context, application.
        init_config(context);
        if (mIApplicationCB != null) {
            mIApplicationCB.onAttachBaseContext(context, application);
        }
    }

    /**
     * Only sets the flag and forwards; no detection marker is recorded, so pay does not depend on
     * this hook.
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        initApplication_onAppConfigurationChanged = true;
        if (mIApplicationCB != null) {
            mIApplicationCB.onConfigurationChanged(newConfig, application);
        }
    }

    /**
     * Same as the configuration hook: sets a flag and forwards, with no marker.
     */
    public void onTerminate(Application application) {
        initApplication_onTerminate = true;
        if (mIApplicationCB != null) {
            mIApplicationCB.onTerminate(application);
        }
    }

    /**
     * Reports a successful login with code 2 and the server-issued user id and token.
     */
    public void loginchange(String relase_user_id, String relase_token) {
        TYRLoginBean tyrLoginBean = new TYRLoginBean();
        tyrLoginBean.setsID(relase_user_id);
        tyrLoginBean.setToken(relase_token);
        if (mTYRSDKListener != null) {
            mTYRSDKListener.onLoginChange(2, tyrLoginBean);
        }

    }

    /**
     * Reports a failed login with code 3; a null message becomes "null".
     */
    public void loginFail(String msg) {

        if (mTYRSDKListener != null) {
            TYRLoginBean bean = new TYRLoginBean();
            bean.setMsg(msg + "");
            mTYRSDKListener.onLoginChange(3, bean);
        }
    }

    public void setLoginResult(boolean isSucc, final TYRLoginBean tyrLoginBean) {
        TYRL.e("invoke_setLoginResult " + isSucc + "\n" + (tyrLoginBean == null ? "null" : tyrLoginBean.toString()));
        // Delegates with isSwitchAccount false, so a successful login is reported as code 2 rather
        // than as an account switch.
        setLoginResult(isSucc, false, tyrLoginBean);

    }

    public void setLoginResult(boolean isSucc, final boolean isSwitchAccount, final TYRLoginBean tyrLoginBean) {

        if (isSucc) {//渠道登录成功
            // A success with a null bean does nothing, so the game gets neither a success nor a
            // failure callback.
            if (tyrLoginBean != null) {
                // The wait dialog is dismissed in both onSuc and onFail; a null raw JSON is sent
                // to the server as "null".
                final ProgressDialog dialog = TYRUtils.showWaitDialog(mActivity, "登录中");
                String sID = tyrLoginBean.getsID();
                String token = tyrLoginBean.getToken();
                String rawJson = tyrLoginBean.getRawJson();
                TYRNetHandler.login(mActivity, sID, token, rawJson + "", new NetCB<TYRLoginNetBean>() {
                    @Override
                    public void onSuc(TYRLoginNetBean tyrLoginNetResponse) {
                        dialog.dismiss();
                        String relase_user_id = tyrLoginNetResponse.getRelase_user_id();
                        String relase_token = tyrLoginNetResponse.getRelase_token();
                        TYRL.e("invoke_setLoginResult is onSuc isSwitchAccount->" + isSwitchAccount +
                                " p1_" + relase_user_id +
                                "   p2_" + relase_token);
                        // During an account switch the result goes to onSwitchAccount; otherwise
                        // it goes to onLoginChange code 2.
                        if (isSwitchAccount) {//切换账号 走r服务器
                            TYRSDK.this.setSwitchAccount(relase_user_id, relase_token);
                        } else {
                            TYRSDK.this.loginchange(relase_user_id, relase_token);
                        }

                        String release_mobile = tyrLoginNetResponse.getRelease_mobile();
                        String release_username = tyrLoginNetResponse.getRelease_username();

                        // Saved so reportedRoleInfo can send it with role uploads.
                        TRCore.relase_token = tyrLoginNetResponse.getRelase_token();
                        int usernameshowtime = TRCore.usernameshowtime;
                        int mobileshowtime = TRCore.mobileshowtime;
                        // At most one binding prompt is scheduled per login: a username binding
                        // when the username is empty, otherwise a mobile binding when the mobile
                        // is empty. A delay of 3 schedules it after 3000 ms, and 0 or less
                        // disables it.
                        if (TextUtils.isEmpty(release_username)) {
                            if (usernameshowtime > 0) {
                                new Handler(Looper.getMainLooper()).postDelayed(new BindUserR(relase_token, mActivity), usernameshowtime * 1000);
                            }
                        } else if (TextUtils.isEmpty(release_mobile)) {
                            if (mobileshowtime > 0) {
                                new Handler(Looper.getMainLooper()).postDelayed(new BindTelR(relase_token, mActivity), mobileshowtime * 1000);
                            }
                        }

                    }

                    @Override
                    public void onFail(String msg, int code) {
                        // Failures during an account switch only toast; other failures report code
                        // 3 with "r_l" plus message plus code, e.g. "r_ltimeout500" for message
                        // "timeout" and code 500.
                        TYRL.e("invoke_setLoginResult is onFail " + isSwitchAccount + "   " + msg + "   " + code);
                        TYRT.show_e(mActivity, msg);
                        dialog.dismiss();
                        if (!isSwitchAccount) {
                            TYRSDK.this.loginFail("r_l" + msg + code);

                        }
                    }


                });
            }
        } else {
            // A failed channel login goes straight to code 3 without calling the server.
            loginFail("渠道登录失败");
        }
    }

    /**
     * Success reports code 4 with the bean as given; failure reports code 5 and swaps a null bean
     * for an empty one.
     */
    public void setPayResult(boolean payIsSuccess, final TYRPayBean tyrPayBean) {
        TYRL.e("invoke_setPayResult " + payIsSuccess);
        if (mTYRSDKListener != null) {
            if (payIsSuccess) {
                mTYRSDKListener.onPayResult(4, tyrPayBean);
            } else {
                mTYRSDKListener.onPayResult(5, tyrPayBean == null ? new TYRPayBean() : tyrPayBean);
            }

        }
    }

//iActivity start

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {

        // This and the following Activity hooks log and forward to mIActivityListener when it is
        // set; several also record a detection marker for pay.
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (mIActivityListener != null) {
            mIActivityListener.onActivityResult(requestCode, resultCode, data, activity);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, Activity activity) {
        Log.d(TAG, "onConfigurationChanged() called with: configuration = [" + newConfig + "]");
        if (mIActivityListener != null) {
            mIActivityListener.onConfigurationChanged(newConfig, activity);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed() called");
        if (mIActivityListener != null) {
            mIActivityListener.onBackPressed(activity);
        }
    }

    /**
     * 模拟返回键，交给渠道处理退出
     *
     * @param activity         当前界面
     * @param backCallBack 游戏退出回调
     * @return 回调为 null 时返回 false
     */

    public boolean onKeyDown(Activity activity, ITYRBackCallBack backCallBack) {

        // The onKeyDown marker is recorded before the null check, but pay does not check it.
        detectionBean.setOnKeyDown("onKeyDown");
        if (null == backCallBack) {

            return false;
        }
        if (mIActivityListener != null) {
            // A synthetic back-key event is built and passed straight to invokeExit, skipping the
            // four-argument onKeyDown and therefore its init_config and repeat-count check.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            boolean handled = invokeExit(activity, KeyEvent.KEYCODE_BACK, keyEvent, backCallBack);
            // If the activity listener does not handle the exit, or none exists, the game's own
            // exit callback runs; either way true is returned.
            if (!handled) backCallBack.onGameExcit();
            return true;
        } else {
            backCallBack.onGameExcit();
            return true;
        }
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event, ITYRBackCallBack backCallBack) {
        // Reloads configuration on every key event, not only on back presses.
        init_config(activity);
        // Only a first, non-repeated back press is handled; other keys return false so the game
        // processes them itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mIActivityListener != null) {
                boolean handled = invokeExit(activity, keyCode, event, backCallBack);
                if (!handled) backCallBack.onGameExcit();
                return true;
            } else {
                backCallBack.onGameExcit();
                return true;
            }

        }

        return false;

    }

    /**
     * Returns the listener's handled flag, or false when no listener exists.
     */
    public boolean invokeExit(Activity context, int keyCode, KeyEvent event, ITYRBackCallBack backCallBack) {
        if (mIActivityListener != null)
            return mIActivityListener.onKeyDown(context, keyCode, event, backCallBack);
        return false;
    }

    @Override
    public void onAttachedToWindow(Activity activity) {
        Log.d(TAG, "onAttachedToWindow() called");
        if (mIActivityListener != null) {
            mIActivityListener.onAttachedToWindow(activity);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        Log.d(TAG, "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");
        if (mIActivityListener != null)
            mIActivityListener.onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, Activity activity) {
        Log.d(TAG, "onRestoreInstanceState() called with: savedInstanceState = [" + savedInstanceState + "]");
        if (mIActivityListener != null)
            mIActivityListener.onRestoreInstanceState(savedInstanceState, activity);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, Activity activity) {
        Log.d(TAG, "onSaveInstanceState() called with: bundle = [" + bundle + "]");
        if (mIActivityListener != null)
            mIActivityListener.onSaveInstanceState(bundle, activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause() called");
        // Records the marker that pay requires when status is 1.
        detectionBean.setOnPause("onPause");
        if (mIActivityListener != null)
            mIActivityListener.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop() called");
        // Records the marker that pay requires when status is 1.
        detectionBean.setOnStop("onStop");
        if (mIActivityListener != null)
            mIActivityListener.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only forwards; no marker is recorded.
        Log.d(TAG, "onDestroy() called");
        if (mIActivityListener != null)
            mIActivityListener.onDestroy(activity);

    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart() called");
        // Records the marker that pay requires when status is 1.
        detectionBean.setOnRestart("onRestart");
        if (mIActivityListener != null)
            mIActivityListener.onRestart(activity);
    }

    @Override
    public void onNewIntent(Intent newIntent, Activity activity) {
        Log.d(TAG, "onNewIntent() called with: newIntent = [" + newIntent + "]");
        if (mIActivityListener != null)
            mIActivityListener.onNewIntent(newIntent, activity);
    }

    @Override
    public void onCreate(Activity activity) {
        // Runs the lifecycle detection, records the marker, loads configuration and calls CCCH ddd
        // (also called from onAppCreate) before forwarding.
        TYRUtils.detectionLifeCycle(activity);
        detectionBean.setOnCreate("onCreate");
        init_config(activity);
        CCCH.getCCCH().ddd();

        Log.d(TAG, "onCreate() called");
        if (mIActivityListener != null)
            mIActivityListener.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        // Loads configuration before recording the marker and forwarding.
        init_config(activity);
        detectionBean.setOnStart("onStart");
        Log.d(TAG, "onStart() called");
        if (mIActivityListener != null)
            mIActivityListener.onStart(activity);
    }


    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume() called");
        // Records the marker and reloads configuration before forwarding.
        detectionBean.setOnResume("onResume");
        init_config(activity);

        if (mIActivityListener != null)
            mIActivityListener.onResume(activity);
    }

    /**
     * Clears TRCore state, clears the service data only while the service runs, removes the float
     * view and finishes the activity.
     */
    public void exit(Activity activity) {
        TRCore.clear();
        if (TYAppService.isServiceRunning(activity)) {
            TYAppService.clearServiceData();
        }
        FloatViewImpl.getInstance(activity).removeFloat();
        activity.finish();
    }


    public void reportedRoleInfo(final TYRUploadInfo info) {

        // The marker is set before validation, so even a call that throws below satisfies pay's
        // check.
        detectionBean.setReportedRoleInfo("reportedRoleInfo");

        if (info == null) {
            throw new NullPointerException("角色信息为 null");
        }
        String s = "";
        UserUploadType type = info.getType();
        // UNDEFINED, a null info and any empty required field (role id, name, level, zone id, zone
        // name) throw NullPointerException; the remaining fields are sent as given.
        if (type == UserUploadType.UNDEFINED) {
            throw new NullPointerException("角色信息场景未设置 UNDEFINED");
        }
        // The switch only builds a label for the log line; it does not affect what is uploaded.
        switch (type) {
            case EXIT:
                s = "EXIT";
                break;
            case OTHER:
                s = "OTHER";
                break;
            case FACTION:
                s = "FACTION";
                break;
            case UPGRADE:
                s = "UPGRADE";
                break;
            case UNDEFINED:
                s = "UNDEFINED";
                break;
            case CREATE_ROLE:
                s = "CREATE_ROLE";
                break;
            case JOIN_SERVER:
                s = "JOIN_SERVER";
                break;
        }
        Log.e(TAG, "reportedRoleInfo: " + s + info.toString());
        String roleid = info.getRoleid();
        if (TextUtils.isEmpty(roleid)) {
            throw new NullPointerException("roleid 为 null");
        }
        String rolename = info.getRolename();
        if (TextUtils.isEmpty(rolename)) {
            throw new NullPointerException("rolename 为 null");
        }
        String rolelevel = info.getRolelevel();
        if (TextUtils.isEmpty(rolelevel)) {
            throw new NullPointerException("rolelevel 为 null");
        }
        String zoneid = info.getZoneid();
        if (TextUtils.isEmpty(zoneid)) {
            throw new NullPointerException("zoneid 为 null");
        }
        String zonename = info.getZonename();
        if (TextUtils.isEmpty(zonename)) {
            throw new NullPointerException("zonename 为 null");
        }
        String roleCreateTime = info.getRoleCreateTime();
        String roleLevelUpTime = info.getRoleLevelUpTime();
        String balance = info.getBalance();
        String vip = info.getVip();
        String partyname = info.getPartyname();
        String attach = info.getAttach();

        reportedRoleInfo(roleid, rolename, rolelevel, zoneid, zonename, balance, vip, partyname, attach, type, roleCreateTime, roleLevelUpTime);
    }


    /**
     * Uploads with TRCore.relase_token, which is set on each successful login; before any login it
     * holds whatever TRCore already has.
     */
    private void reportedRoleInfo(String roleid, String rolename, String rolelevel,
                                  String zoneid, String zonename, String balance, String vip, String partyname, String attach, UserUploadType type, String roleCreateTime, String roleLevelUpTime) {
        Log.e("reportedRoleInfo", " "
                + "roleid = [" + roleid + "]"
                + ", rolename = [" + rolename + "]"
                + ", rolelevel = [" + rolelevel + "]"
                + ", zoneid = [" + zoneid + "]"
                + ", zonename = [" + zonename + "]"
                + ", balance = [" + balance + "]"
                + ", vip = [" + vip + "]"
                + ", partyname = [" + partyname + "]"
                + ", attach = [" + attach + "]"
        );

        TYRNetHandler.uploadUserInfo(TRCore.relase_token, roleid, rolename, rolelevel, zoneid, zonename, balance, vip, partyname, attach, type, roleCreateTime, roleLevelUpTime,new NetCB<TYRUploadInfo>() {
            @Override
            public void onSuc(TYRUploadInfo tyrUploadInfo) {
                // A successful upload passes the server's returned info to the submit callback;
                // failures are only logged.
                TYRSDK.this.accountChange(tyrUploadInfo);
                Log.e("", "上传角色信息 回调" + tyrUploadInfo.toString());
            }

            @Override
            public void onFail(String msg, int code) {
                Log.e("", "上传角色信息 失败" + msg);
            }
        });
    }

    public void uploadChatInfo(String roleid, String rolename, String typename, String content) {

        // Each argument is concatenated with "" so nulls are sent as the text "null".
        TYRNetHandler.uploadchatcontent(roleid + "", rolename + "", typename + "", content + "");

    }

    /**
     * Confirm dismisses and calls exit, which clears state and finishes the activity; cancel only
     * dismisses.
     */
    public static void CommonExitDialog(final Activity activity) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);

        DialogInterface.OnClickListener 确定退出 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                TYRSDK.getInstance().exit(activity);

            }
        };
        DialogInterface.OnClickListener 取消退出 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        builder.setTitle("确定要退出吗").setPositiveButton("确定", 确定退出)
                .setNegativeButton("取消", 取消退出).show();

    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that creates
     * the instance; any message it receives closes the window message dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissDialog();
        }
    };
    /**
     * Holds only the most recent window message dialog; each setWindowMsg call replaces the
     * reference, and dismissDialog acts on that one.
     */
    private CommonDialog commonDialog;

    /**
     * limit below 0 sets the marquee repeat limit to 0, limit 0 sets -1 (repeat forever), and a
     * positive limit leaves the marquee limit as it is and closes the dialog after that many
     * seconds, e.g. 5 gives 5000 ms.
     */
    public void setWindowMsg(String windowMsg, final Activity activity, int limit) {

        commonDialog = new CommonDialog.Builder(activity)
                .setView(Ry.layout.tysdkn_window_msg)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setLayoutParams(-10, -10)
                .setCancelable(false)
                .create();
        commonDialog.show();
        TextView textView = (TextView) commonDialog.getView(Ry.id.tysdkn_window_msg_text);
        textView.setFocusable(true);
        if (limit < 0) {
            textView.setMarqueeRepeatLimit(0);
        } else if (limit == 0) {
            textView.setMarqueeRepeatLimit(-1);
        } else {
            handler.sendMessageDelayed(new Message(), limit * 1000);
        }
        // The message is parsed as HTML before display.
        textView.setText(Html.fromHtml(windowMsg));
        commonDialog.getView(Ry.id.tysdkn_window_msg_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commonDialog
                .getView(Ry.id.tysdkn_window_msg_location).getLayoutParams();
        // The top margin sets the message's vertical position: landscape uses width/4 - 100, so a
        // 1920-wide screen gives 380 px; portrait uses height/6 - 100, so a 1920-high screen gives
        // 220 px.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        if (AppUtils.isLand(activity, "")) {
            params.setMargins(0, width / 4 - 100, 0, 0);
            commonDialog.getView(Ry.id.tysdkn_window_msg_location).setLayoutParams(params);
        } else {
            params.setMargins(0, height / 6 - 100, 0, 0);
            commonDialog.getView(Ry.id.tysdkn_window_msg_location).setLayoutParams(params);
        }
        commonDialog.setCanceledOnTouchOutside(true);
    }

    public void dismissDialog() {
        // Does nothing when no dialog exists or it is already hidden, so the delayed message may
        // arrive after the user has closed the dialog.
        if (null != commonDialog && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

}
