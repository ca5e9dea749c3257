/*
 * A helper object, not a view class. The constructor stores the activity, root view and callback,
 * then init binds the views, so the root must already contain the login layout. The login and
 * register panels share that root, and showRegister swaps which one is visible. RegisterHandler
 * reports back through the OnRegisterCallBack methods here; a successful register fills the
 * fields, returns to the login panel and logs in with that account. Only a successful login
 * reaches OnLoginCallBack, which gets the raw reply.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.DownView;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Ry;

/**
 * Binds the platform login screen (layout tysdkn_login): account and password login, and the
 * register view, which RegisterHandler binds. A failed login shows the server's message and the
 * screen stays.
 */
public class LoginHandler implements RegisterHandler.OnRegisterCallBack {

    private Activity mActivity;
    private View mRoot;
    private OnLoginCallBack mOnLoginCallBack;
    private EditText mAccount;
    private EditText mPwd;
    private View mLoginPanel;
    private View mRegPanel;
    /**
     * True while a login request is out; both callbacks clear it.
     */
    private boolean mLogining;

    public interface OnLoginCallBack {

        /** json: the login reply, from which the caller builds the user. */
        public void onLoginSucc(String json);
    }

    public LoginHandler(Activity activity, View root, OnLoginCallBack onLoginCallBack) {
        mActivity = activity;
        mRoot = root;
        mOnLoginCallBack = onLoginCallBack;
        init();
    }

    private void show(String s) {
        AppUtils.show(mActivity, s);
    }

    private void init() {
        mAccount = (EditText) mRoot.findViewById(Ry.id.tysdkn_login_account);
        mPwd = (EditText) mRoot.findViewById(Ry.id.tysdkn_login_pwd);
        mLoginPanel = mRoot.findViewById(Ry.id.tysdkn_login_panel);
        mRegPanel = mRoot.findViewById(Ry.id.tysdkn_login_reg_panel);
        // The RegisterHandler instance is not stored; this handler hears from it only through the
        // callback methods below.
        new RegisterHandler(mActivity, mRegPanel, this);

        mRoot.findViewById(Ry.id.tysdkn_login_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so spaces around the account or password are not sent.
                login(mAccount.getText().toString().trim(), mPwd.getText().toString().trim());
            }
        });
        mRoot.findViewById(Ry.id.tysdkn_login_to_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegister(true);
            }
        });
        ((DownView) mRoot.findViewById(Ry.id.tysdkn_login_down)).开始(mActivity);
    }

    private void showRegister(boolean register) {
        mLoginPanel.setVisibility(register ? View.GONE : View.VISIBLE);
        mRegPanel.setVisibility(register ? View.VISIBLE : View.GONE);
    }

    private void login(String account, String pwd) {
        // The empty checks run before the busy flag, so an empty field shows its prompt even while
        // a request is out.
        if (TextUtils.isEmpty(account)) {
            show("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            show("请输入密码");
            return;
        }
        // One request at a time.
        if (mLogining) {
            return;
        }
        // Set before the call, so a second tap before the reply stops at the check above.
        mLogining = true;
        NetHandler.login(account, pwd, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                mLogining = false;
                // The flag is cleared before the callback runs, so the callback may start another
                // login.
                if (mOnLoginCallBack != null) {
                    mOnLoginCallBack.onLoginSucc(json);
                }
            }

            @Override
            public void onFail(OnetError error) {
                mLogining = false;
                // A null error or an empty message falls back to the default failure text.
                String msg = error == null ? "" : error.getMsg();
                show(TextUtils.isEmpty(msg) ? "登录失败" : msg);
            }
        });
    }

    /**
     * The register panel's back action returns to the login panel.
     */
    @Override
    public void onBack() {
        showRegister(false);
    }

    /**
     * A new account logs in at once with what was registered.
     */
    @Override
    public void onRegisteSucc(String account, String pwd) {
        // The fields are filled first, so they still show the new account if the login that
        // follows fails.
        mAccount.setText(account);
        mPwd.setText(pwd);
        showRegister(false);
        // login applies its own empty checks and busy flag here too, so if a login is already out,
        // this one is dropped.
        login(account, pwd);
    }

    @Override
    public void onRegisteFail(OnetError error) {
        String msg = error == null ? "" : error.getMsg();
        show(TextUtils.isEmpty(msg) ? "注册失败" : msg);
    }
}
