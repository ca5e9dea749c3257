/*
 * Host activity for the SDK. onCreate builds four buttons in a vertical LinearLayout, each calling
 * one TYRSDK entry (login, pay, reportedRoleInfo, CommonExitDialog), then runs the SDK's onCreate
 * hook and calls TYRInit with a listener that only prints what it receives. Every later lifecycle
 * method, onActivityResult and onConfigurationChanged calls super first and then the matching
 * TYRSDK method with this activity. onKeyDown offers the key to TYRSDK first and falls back to
 * Activity's handling only when TYRSDK returns false.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fentato.sdk.bean.TYRLoginBean;
import com.fentato.sdk.bean.TYRPayBean;
import com.fentato.sdk.bean.TYRPayGameParams;
import com.fentato.sdk.bean.TYRUploadInfo;
import com.fentato.sdk.cb.ITYRBackCallBack;
import com.fentato.sdk.cb.TYRSDKListener;
import com.fentato.sdk.constan.UserUploadType;
import com.fentato.sdk.core.TYRSDK;

/**
 * A game as it uses the SDK: lifecycle and back key forwarded to TYRSDK, init with a listener that
 * prints what it hears, and buttons for login, pay, role report and exit.
 */
public class GameActivity extends Activity {

    /**
     * Package-visible so ExampleGame can click them; assigned in onCreate and null before it.
     */
    Button login, pay, role, exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        login = button(root, "登录", new View.OnClickListener() {
            public void onClick(View v) {
                TYRSDK.getInstance().login();
            }
        });
        pay = button(root, "支付 6 元", new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh order on each click: cporder_sn is "cp" followed by the millisecond
                // clock, and the amount is the int 6.
                TYRPayGameParams params = new TYRPayGameParams();
                params.setRoleid("r1");
                params.setRolename("勇者");
                params.setServerId("s1");
                params.setCporder_sn("cp" + System.currentTimeMillis());
                params.setAmount(6);
                params.setProduct_name("60 钻石");
                TYRSDK.getInstance().pay(params);
            }
        });
        role = button(root, "上报角色", new View.OnClickListener() {
            public void onClick(View v) {
                TYRUploadInfo info = new TYRUploadInfo();
                // JOIN_SERVER is the report type sent; the role and zone ids match the r1 and s1
                // used in the pay params.
                info.setType(UserUploadType.JOIN_SERVER);
                info.setRoleid("r1");
                info.setRolename("勇者");
                info.setRolelevel("1");
                info.setZoneid("s1");
                info.setZonename("一区");
                TYRSDK.getInstance().reportedRoleInfo(info);
            }
        });
        exit = button(root, "退出", new View.OnClickListener() {
            public void onClick(View v) {
                TYRSDK.CommonExitDialog(GameActivity.this);
            }
        });
        setContentView(root);
        // The SDK's onCreate hook runs before TYRInit is handed the listener; both are called
        // after setContentView.
        TYRSDK.getInstance().onCreate(this);
        TYRSDK.getInstance().TYRInit(this, new TYRSDKListener() {
            public void onInitChange(int code, String msg) {
                System.out.println("game heard onInitChange(" + code + ", " + msg + ")");
            }

            public void onLoginChange(int code, TYRLoginBean bean) {
                System.out.println("game heard onLoginChange(" + code + ", " + bean + ")");
            }

            public void onSwitchAccount(TYRLoginBean bean) {
                System.out.println("game heard onSwitchAccount(" + bean + ")");
            }

            public void onLogout() {
                System.out.println("game heard onLogout()");
            }

            public void onPayResult(int code, TYRPayBean bean) {
                // Only this callback checks its bean for null; the others print a null bean as
                // "null" through string concatenation.
                System.out.println("game heard onPayResult(" + code + ", " + (bean == null ? null : bean.getMsg()) + ")");
            }
        });
    }

    /**
     * Adds the button to root in call order and returns it, so onCreate can keep it in a field.
     */
    private Button button(LinearLayout root, String text, View.OnClickListener l) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(l);
        root.addView(b);
        return b;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result from TYRSDK consumes the key; otherwise Activity's default key handling
        // runs.
        return TYRSDK.getInstance().onKeyDown(this, keyCode, event, new ITYRBackCallBack() {
            // Opens the same exit dialog as the exit button, so both routes end in
            // CommonExitDialog.
            public void onGameExcit() {
                System.out.println("game heard onGameExcit(): the game shows its own exit");
                TYRSDK.CommonExitDialog(GameActivity.this);
            }
        }) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // TYRUtils.detectionLifeCycle looks for overrides of onCreate, onStart, onResume,
        // onRestart, onPause, onStop and onDestroy, and this class declares all of them.
        super.onStart();
        TYRSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TYRSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TYRSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TYRSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TYRSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TYRSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TYRSDK takes the activity last, after the result data.
        TYRSDK.getInstance().onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TYRSDK.getInstance().onConfigurationChanged(newConfig, this);
    }
}
