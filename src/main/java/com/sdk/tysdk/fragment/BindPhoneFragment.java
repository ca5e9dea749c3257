/*
 * Binds a phone number to the logged-in account in two steps: request an SMS code, then submit the
 * number with that code. Both buttons first validate input with an isLegal overload and stop with
 * a message when TYAppService.token is empty. A code request answered with status "1" starts
 * TimeCount, a 120-second countdown that disables the code button and shows the seconds left until
 * onFinish makes it clickable again. onDestroyView cancels the countdown.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.Ry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class BindPhoneFragment extends NewBaseF {

    /**
     * Created in initView, started only after the server accepts a code request, and cancelled
     * with the view.
     */
    TimeCount timeCount;
    /**
     * Accepts exactly 11 digits: a three-digit prefix from the listed groups followed by eight
     * digits. Example: 13812345678 matches (13, then 8, then eight digits), while 12812345678
     * fails on its second digit and a 10-digit number fails on length.
     */
    String regex = "^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$";
    public static final String TAG = BindPhoneFragment.class.getSimpleName();

    public BindPhoneFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {

    }

    /**
     * Builds the fragment with an empty arguments Bundle; the jump listener is passed through the
     * constructor.
     */
    public static BindPhoneFragment newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        BindPhoneFragment fragment = new BindPhoneFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(Ry.layout.tysdkn_fragment_bind_phone, null, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown updates this view's button, so it ends with the view.
        timeCount.cancel();
    }

    /**
     * Countdown that drives the code button's label, background and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the resend label, the first background and clickability, so a new code can
            // be requested.
            tysdkn_btn_get_code.setText("重新发送");
            tysdkn_btn_get_code.setClickable(true);
            tysdkn_btn_get_code.setBackgroundResource(Ry.drawable.tysdkn_btn_yuanjiao_1);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Disabled on each tick, so taps during the countdown cannot send another code
            // request.
            tysdkn_btn_get_code.setClickable(false);
            // Whole seconds left by integer division; example: 119400 ms left shows 119 followed
            // by the unit suffix.
            tysdkn_btn_get_code.setText(millisUntilFinished / 1000 + "秒");
            tysdkn_btn_get_code.setBackgroundResource(Ry.drawable.tysdkn_button_yuanjiao_2);
        }
    }

    private Button tysdkn_btn_get_code;

    private void initView(View view) {
        // 120000 ms in total, with a tick every 1000 ms.
        timeCount = new TimeCount(1000 * 120, 1000);
        ImageView tysdkn_bind_phone_back = (ImageView) view.findViewById(Ry.id.tysdkn_bind_phone_back);
        final EditText tysdkn_et_phone_number = (EditText) view.findViewById(Ry.id.tysdkn_et_phone_number);
        final EditText tysdkn_et_code = (EditText) view.findViewById(Ry.id.tysdkn_et_code);
        Button tysdkn_btn_bind_phone = (Button) view.findViewById(Ry.id.tysdkn_btn_bind_phone);
        tysdkn_bind_phone_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        tysdkn_btn_get_code = (Button) view.findViewById(Ry.id.tysdkn_btn_get_code);
        tysdkn_btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before validation, so spaces around the number do not fail the pattern.
                String phone = tysdkn_et_phone_number.getText().toString().trim();
                if (isLegal(phone)) {
                    //获取验证码 倒计时
                    if (TextUtils.isEmpty(TYAppService.token)) {
                        show("请重新登录后尝试操作！");
                        return;
                    }
                    NetHandler.sendMessage(phone, new NewNetCallBack<String>() {
                        @Override
                        public void onSuccess(String json) {
                            String status = JsonUtil.getFieldValue(json, "status");
                            // Only status "1" shows a message and starts the countdown; any other
                            // status leaves the button active with no message.
                            if (status.equals("1")) {
                                show("发送中,请耐心等待！");
                                timeCount.start();
                            }
                        }

                        @Override
                        public void onFail(OnetError error) {
                            show(error.getMsg());
                        }
                    });
                }
            }
        });

        tysdkn_btn_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phone = tysdkn_et_phone_number.getText().toString().trim();
                final String code = tysdkn_et_code.getText().toString().trim();

                // The two-argument overload checks the phone first, then only that the code is
                // non-empty.
                if (isLegal(phone, code)) {
                    if (TextUtils.isEmpty(TYAppService.token)) {
                        show("请重新登录后尝试操作！");
                        return;
                    }
                    NetHandler.bindPhone(phone, code, new NewNetCallBack<String>() {
                        @Override
                        public void onSuccess(String jsonData) {
                            String status = JsonUtil.getFieldValue(jsonData, "status");
                            // Only status "1" gives feedback; other statuses leave the screen
                            // unchanged.
                            if (status.equals("1")){
                                show("绑定成功");
                            }
                        }

                        @Override
                        public void onFail(OnetError error) {
                            show(error.getMsg());
                        }
                    });


                }
            }
        });

    }

    /**
     * Shows a message for the first rule that fails and returns false, in this order: empty phone,
     * pattern mismatch, empty code.
     */
    private boolean isLegal(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            show("手机号码不能为空！");
            return false;
        }
        // The pattern is compiled from regex on each call.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        if (!m.matches()) {
            show("逗我呢，请输入正确的手机号！");
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            show("验证码不能为空");
            return false;
        }

        return true;
    }

    /**
     * Same phone checks as the two-argument form, without the code.
     */
    private boolean isLegal(String phone) {
        if (TextUtils.isEmpty(phone)) {
            show("手机号码不能为空！");
            return false;
        }
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        if (!m.matches()) {
            show("逗我呢，请输入正确的手机号！");
            return false;
        }
        return true;
    }
}
