/*
 * A page in the SDK's fragment stack that checks both password fields and the session token, then
 * calls NetHandler.changePassword. The reply arrives as JSON text. A status of 1 means success,
 * and the reply's msg, when present, replaces the default text shown. On success both fields are
 * cleared, so the old and new passwords do not stay on screen. On failure they are kept for
 * another try.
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

import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.Ry;

/**
 * Changes the login password: the old and the new one go to the server in one request, and its
 * answer is shown. Empty fields are refused before any request.
 */
@SuppressLint("ValidFragment")
public class ChangePasswordFragment extends NewBaseF {
    public static final String TAG = ChangePasswordFragment.class.getSimpleName();

    private EditText tysdkn_et_old_pwd;
    private EditText tysdkn_et_new_pwd;

    /**
     * The listener comes in through the constructor, which is why the class suppresses the
     * ValidFragment lint check; newInstance is the entry point.
     */
    public ChangePasswordFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    /**
     * Nothing happens on rotation; the layout stays as inflated.
     */
    @Override
    void onScreenOrientationChange(boolean isLand) {

    }

    public static ChangePasswordFragment newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        ChangePasswordFragment fragment = new ChangePasswordFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(Ry.layout.tysdkn_fragment_change_password, null, false);
        tysdkn_et_old_pwd = (EditText) view.findViewById(Ry.id.tysdkn_et_old_pwd);
        tysdkn_et_new_pwd = (EditText) view.findViewById(Ry.id.tysdkn_et_new_pwd);
        view.findViewById(Ry.id.tysdkn_change_pwd_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        Button tysdkn_btn_change_pwd = (Button) view.findViewById(Ry.id.tysdkn_btn_change_pwd);
        tysdkn_btn_change_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
        return view;
    }

    private void changePassword() {
        // The fields are read as typed and not trimmed, so a password made only of spaces passes
        // the empty checks below.
        String oldPwd = tysdkn_et_old_pwd.getText().toString();
        String newPwd = tysdkn_et_new_pwd.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            show("原密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            show("新密码不能为空");
            return;
        }
        // Without a token, NetHandler would send an empty one, so the user is asked to log in
        // again before any request goes out.
        if (TextUtils.isEmpty(TYAppService.token)) {
            show("请重新登录后尝试操作！");
            return;
        }
        NetHandler.changePassword(oldPwd, newPwd, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String jsonData) {
                String msg = JsonUtil.getFieldValue(jsonData, "msg");
                // Only a status of "1" counts as success. msg is read first so that both branches
                // can show the server's text.
                if (JsonUtil.getFieldValue(jsonData, "status").equals("1")) {
                    tysdkn_et_old_pwd.setText("");
                    tysdkn_et_new_pwd.setText("");
                    show(TextUtils.isEmpty(msg) ? "密码修改成功" : msg);
                } else {
                    show(TextUtils.isEmpty(msg) ? "密码修改失败" : msg);
                }
            }

            @Override
            public void onFail(OnetError error) {
                // A null error still shows the default failure text.
                show(error == null ? "密码修改失败" : error.getMsg());
            }
        });
    }
}
