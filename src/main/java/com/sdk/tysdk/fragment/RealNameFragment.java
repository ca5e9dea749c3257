/*
 * Collects a real name and an ID card number, checks both locally against fixed patterns, and only
 * then submits them through NetHandler.realName. The reply is shown to the user: the msg field of
 * the JSON on success, or the error message on failure. Nothing is stored locally, and a back icon
 * leaves through onBack.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.Ry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class RealNameFragment extends NewBaseF {
    public static final String TAG = RealNameFragment.class.getSimpleName();

    public RealNameFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    @Override
    void onScreenOrientationChange(boolean isHorizontalScreen) {

    }

    public static RealNameFragment newInstance(OnFragJumpListener onFragJumpListener) {

        Bundle args = new Bundle();

        RealNameFragment fragment = new RealNameFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(Ry.layout.tysdkn_fragment_real_name, null, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //返回按钮点击事件
        ImageView tysdkn_real_name_back = (ImageView) view.findViewById(Ry.id.tysdkn_real_name_back);
        tysdkn_real_name_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        final EditText tysdkn_et_real_name = (EditText) view.findViewById(Ry.id.tysdkn_et_real_name);
        final EditText tysdkn_et_id_card = (EditText) view.findViewById(Ry.id.tysdkn_et_id_card);
        Button tysdkn_btn_bind_real_name = (Button) view.findViewById(Ry.id.tysdkn_btn_bind_real_name);
        tysdkn_btn_bind_real_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed at the ends only, so inner spaces stay and make the name fail
                // its pattern.
                String name = tysdkn_et_real_name.getText().toString().trim();
                String idCard = tysdkn_et_id_card.getText().toString().trim();
                // isLegal shows its own message when it rejects input, so a rejection simply ends
                // here with no request sent.
                if (isLegal(name, idCard)) {
                    NetHandler.realName(name, idCard, new NewNetCallBack<String>() {
                        @Override
                        public void onSuccess(String json) {
                            show(JsonUtil.getFieldValue(json, "msg"));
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
     * Returns true only when both strings are non-empty and each matches its pattern. Checks run
     * in the order empty, then name, then ID, and only the first failure's message is shown.
     */
    private boolean isLegal(String name, String idCard) {
        //名字正则
        String namePattern = "^(([\u4e00-\u9fa5]{2,8})|([a-zA-Z]{2,16}))$";
        //身份证号正则
        String idCardPattern = "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
        // The name must be wholly 2 to 8 characters from U+4E00 to U+9FA5, or wholly 2 to 16 ASCII
        // letters. Mixed scripts, spaces or dots fail, so Li passes and Li Ming does not.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard)) {
            //按照Pattern.compile("正则表达式")的方式构建一个Pattern对象
            Pattern patternObj1 = Pattern.compile(namePattern);
            //用Pattern类的matcher()方法生成一个Matcher对象
            Matcher matcher1 = patternObj1.matcher(name);
            if (!matcher1.matches()) {
                show("姓名格式不正确，请尝试重新输入！");
                return false;
            }
            // The ID pattern takes either 18 characters or 15 digits. The 18-character form is a
            // first digit of 1 to 9 and five more digits, a year of 18xx, 19xx or 20xx, a month of
            // 01 to 12, a day of 01 to 31, three digits, and a final digit or X/x. The 15-digit
            // form has a two-digit year and no final check character. The day is checked only
            // against 01 to 31, not against the month.
            Pattern patternObj2 = Pattern.compile(idCardPattern);
            Matcher matcher2 = patternObj2.matcher(idCard);
            if (!matcher2.matches()) {
                show("身份证格式不正确，请尝试重新输入！");
                return false;
            }
        } else {
            show("不能为空！");
            return false;
        }

        return true;
    }
}
