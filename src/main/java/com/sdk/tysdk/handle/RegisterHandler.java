/*
 * Runs the sign-up screen inside an existing root view, which switches between phone registration
 * with an SMS code and plain username registration. Typing in the first field drives a Handler
 * that shows or hides the SMS row and sets isPhoneRegister. The commit button reads that flag to
 * pick the phone or the account request. Sending a code starts a 60-second countdown on the send
 * button. Each registration request opens a blocking progress dialog whose MyCallBack closes it
 * and reports the result through OnRegisterCallBack.
 */
package com.sdk.tysdk.handle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.CommonDialog;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.anim.GifView;
import com.sdk.tysdk.utils.AccountValidatorUtil;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Ry;

public class RegisterHandler {

    private static final String TAG = RegisterHandler.class.getSimpleName();

    private Activity mActivity;
    private View mRoot;
    private OnRegisterCallBack mOnRegisterCallBack;
    /**
     * Starts true and is only ever set to false, by the username-registration switch, so after
     * that switch the watcher never detects a phone number again.
     */
    private boolean isPhone = true;
    private TimeCount timecount;
    private TextView mSend;
    private View sms_root;
    private String account;
    private EditText input3;
    private boolean showpwd;
    private View tysdkn_regist_pass_show;
    //是否是手机号注册标志
    private boolean isPhoneRegister;

    public interface OnRegisterCallBack {

        public void onBack();

        public void onRegisteSucc(String account, String pwd);

        public void onRegisteFail(OnetError error);
    }

    /**
     * Counts down on the send-SMS button, keeping it unclickable while ticking so a new code
     * cannot be requested until it finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mSend.setText("重新发送");
            mSend.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mSend.setClickable(false);
            // Integer division drops the fraction, e.g. 45500 ms left shows "45秒".
            mSend.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    public RegisterHandler(Activity activity, View root, OnRegisterCallBack onRegisterCallBack) {

        mActivity = activity;
        mRoot = root;
        mOnRegisterCallBack = onRegisterCallBack;
        //60秒倒计时
        timecount = new TimeCount(60000, 1000);
        // The handler field is already assigned at this point, because field initializers run
        // before the constructor body, so the text watcher set up in init can post to it.
        init();
    }

    private void show(String s) {
        AppUtils.show(mActivity, s);
    }

    private void init() {
        final EditText input1 = (EditText) mRoot.findViewById(Ry.id.tysdkn_reg_dilog_input1);
        final EditText input2 = (EditText) mRoot.findViewById(Ry.id.tysdkn_reg_dilog_input2);
        input3 = (EditText) mRoot.findViewById(Ry.id.tysdkn_reg_dilog_input3);
        final TextView title = (TextView) mRoot.findViewById(Ry.id.tysdkn_regist_title);
        final View account_registe = mRoot.findViewById(Ry.id.tysdkn_dialog_regist_account);
        sms_root = mRoot.findViewById(Ry.id.tysdkn_dialog_regist_sms_root);
        tysdkn_regist_pass_show = mRoot.findViewById(Ry.id.tysdkn_regist_pass_show);
        input1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept in a field as well as used here; the trimmed text is what the phone check
                // sees.
                account = s.toString().trim();

                // Example: "13800138000" is 11 characters, so if AccountValidatorUtil accepts it,
                // what=0 reveals the SMS row; deleting one digit leaves 10 characters and posts
                // what=1, which hides the row and turns phone registration off.
                if (isPhone && account.length() == 11 && AccountValidatorUtil.isMobile(account)) {
                    Message message = Message.obtain();
                    message.what = 0;
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);

                }
            }
        });

        // Toggles input2 between masked and visible text; showpwd tracks the current mode and the
        // icon's selected state mirrors it.
        tysdkn_regist_pass_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showpwd) {
                    input2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    tysdkn_regist_pass_show.setSelected(false);
                    showpwd = false;
                } else {
                    input2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    tysdkn_regist_pass_show.setSelected(true);
                    showpwd = true;
                }


            }
        });

        mRoot.findViewById(Ry.id.tysdkn_dialog_regist_reginfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the registration terms only when init data with a non-empty reginfo link
                // exists; otherwise the click does nothing.
                if (TYAppService.sNewInitSdkBean != null && !TextUtils.isEmpty(TYAppService.sNewInitSdkBean.reginfo)) {
                    AppUtils.openWebView(mActivity, TYAppService.sNewInitSdkBean.reginfo);
                }

            }
        });


        // Moves to username registration: hides its own button and the SMS row and clears both
        // inputs. Because isPhone becomes false, later text changes always post what=1.
        account_registe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPhone = false;
                account_registe.setVisibility(View.INVISIBLE);
                sms_root.setVisibility(View.GONE);
                title.setText("用户注册");
                input1.setHint("请输入用户名");
                input1.setInputType(InputType.TYPE_CLASS_TEXT);
                input1.setText("");
                input2.setText("");
            }
        });
        mSend = (TextView) mRoot.findViewById(Ry.id.tysdkn_reg_dilog_send_sms);
        mSend.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only emptiness is checked before the request; the number's format is
                        // left to the server.
                        String sms = input1.getText().toString().trim();

                        if (TextUtils.isEmpty(sms)) {
                            show("请输入手机号码");
                            return;
                        }

                        SendMSG(sms);
                    }
                }
        );
        mRoot.findViewById(Ry.id.tysdkn_reg_dilog_commit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String phone_account = input1.getText().toString().trim();
                        String pwd = input2.getText().toString().trim();
                        String sms = input3.getText().toString().trim();
                        if (TextUtils.isEmpty(phone_account)) {
                            show("请输入用户名/手机号");
                            return;
                        }


                        if (TextUtils.isEmpty(pwd)) {
                            show("请输入密码");
                            return;
                        }
                        // The SMS code is required only while phone registration is active;
                        // username registration ignores input3.
                        if (isPhoneRegister && TextUtils.isEmpty(sms)) {
                            show("请输入验证码");
                            return;
                        }


                        // The path follows the flag the handler last set from the first field's
                        // content, not the hint or title shown.
                        if (isPhoneRegister) {
                            phoneR(phone_account, pwd, sms);
                        } else {
                            accountR(phone_account, pwd);
                        }


                    }
                }
        );
        mRoot.findViewById(Ry.id.tysdkn_reg_dilog_retrun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRegisterCallBack != null) {
                    mOnRegisterCallBack.onBack();
                }
            }
        });
    }

    private void SendMSG(String username) {
        // The countdown starts only after the send succeeds, so a failed send leaves the button
        // clickable for a retry.
        NetHandler.SendMsg(username, "SMS_10985435", new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                timecount.start();
                show("验证码发送成功");
            }

            @Override
            public void onFail(OnetError error) {
                // Shows the server's message when an error object arrives, otherwise a generic
                // failure text.
                if (null != error) {
                    show(error.getMsg());
                } else {
                    show("验证码发送失败");
                }
            }
        });
    }

    private void phoneR(String phone, String pwd, String code) {
        NetHandler.NewPhoneRegiste(phone, pwd, code, new MyCallBack(phone, pwd));
    }

    /**
     * Receives the watcher's messages: what=0 turns phone registration on and shows the SMS row,
     * what=1 turns it off and hides the row; other values change nothing.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e(TAG, "手机号注册");
                    sms_root.setVisibility(View.VISIBLE);
                    isPhoneRegister = true;
                    break;
                case 1:
                    sms_root.setVisibility(View.GONE);
                    isPhoneRegister = false;
                    break;
            }
            super.handleMessage(msg);

        }

    };


    private void accountR(String account, String pwd) {
        NetHandler.NewAccountRegiste(account, pwd, new MyCallBack(account, pwd));
    }

    /**
     * Each registration request gets its own instance, which keeps the submitted account and
     * password so they can be passed to onRegisteSucc.
     */
    private class MyCallBack implements NewNetCallBack<String> {
        String account;
        String pwd;
        final CommonDialog commonDialog;

        public MyCallBack(String account, String pwd) {
            // The progress dialog is created and shown as soon as the request starts, and it
            // cannot be cancelled, so it stays up until onSuccess or onFail dismisses it.
            commonDialog = new CommonDialog.Builder(mActivity).setView(Ry.layout.tysdkn_dialog_progress).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setGravity(Gravity.CENTER_VERTICAL).setNoTitle(true).setCancelable(false).create();
            GifView gifView = (GifView) commonDialog.findViewById(Ry.id.tysdkn_dialog_register_progress_gif);
            gifView.setMovieResource(Ry.raw.tysdkn_processbar);
            this.account = account;
            this.pwd = pwd;
            commonDialog.show();
        }

        @Override
        public void onSuccess(String json) {
            // The dialog is dismissed before the outer callback runs, on success and on failure
            // alike.
            commonDialog.dismiss();
            if (mOnRegisterCallBack != null) {
                mOnRegisterCallBack.onRegisteSucc(account, pwd);
            }
        }

        @Override
        public void onFail(OnetError error) {
            commonDialog.dismiss();
            if (mOnRegisterCallBack != null) {
                mOnRegisterCallBack.onRegisteFail(error);
            }
        }

    }
}
