/*
 * Builds the SDK's modal dialogs on CommonDialog. build creates a fixed-width card from a layout,
 * sets its title and wires its cancel view; confirmDialog adds a scrollable message and the ok
 * text; each public method then attaches its own ok behaviour and shows the dialog. Every public
 * entry checks canShow first, so nothing is built for a missing or finishing activity. The two
 * input dialogs share inputDialog.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.ui.CommonDialog;

/**
 * The SDK's small dialogs. Each closes itself when one of its buttons is tapped. Dialogs with an
 * input hand the entered text to the caller's listener as the String tag of the clicked View.
 */
public class Dialogs {

    /**
     * Every layout passed here must contain the title and cancel ids, because both are looked up
     * and used without a null check; the width is 300dp in pixels and the height wraps the
     * content.
     */
    private static CommonDialog build(Activity activity, int layout, String title) {
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setView(layout)
                .setWidth(DimensionUtil.dip2px(activity, 300))
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setNoTitle(true)
                .setCancelable(true)
                .create();
        ((TextView) dialog.getView(Ry.id.tysdkn_dialog_title)).setText(title);
        // Cancel closes the dialog even where, as in showMessageDialog, that view is hidden
        // afterwards.
        setDismiss(dialog, Ry.id.tysdkn_dialog_cancel);
        return dialog;
    }

    private static void setDismiss(final CommonDialog dialog, int id) {
        dialog.getView(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * instanceof is false for null and for non-activity contexts such as the application context,
     * so those are rejected; a finishing activity cannot show a window.
     */
    private static boolean canShow(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    private static CommonDialog confirmDialog(Activity activity, String title, String message, String button) {
        CommonDialog dialog = build(activity, Ry.layout.tysdkn_dialog_message, title);
        TextView text = (TextView) dialog.getView(Ry.id.tysdkn_dialog_text);
        text.setText(message);
        // Lets a long message scroll inside the text view.
        text.setMovementMethod(new ScrollingMovementMethod());
        ((TextView) dialog.getView(Ry.id.tysdkn_dialog_ok)).setText(button);
        return dialog;
    }

    /**
     * title, message and one button that closes it.
     */
    public static void showMessageDialog(Activity activity, String title, String message, String button) {
        if (!canShow(activity)) {
            return;
        }
        CommonDialog dialog = confirmDialog(activity, title, message, button);
        // Only the ok button remains visible, and it just closes the dialog.
        dialog.getView(Ry.id.tysdkn_dialog_cancel).setVisibility(View.GONE);
        setDismiss(dialog, Ry.id.tysdkn_dialog_ok);
        dialog.show();
    }

    /**
     * A pay channel the SDK does not offer here (1 Alipay, 2 WeChat): text tells the player to
     * pay in the app, and the button opens it.
     */
    public static void toAppPayDialog(final Activity activity, int channel, String text) {
        if (!canShow(activity)) {
            return;
        }
        // Any channel other than 1 gets the WeChat title.
        String title = channel == 1 ? "支付宝支付" : "微信支付";
        String message = TextUtils.isEmpty(text) ? "请前往APP完成支付" : text;
        final CommonDialog dialog = confirmDialog(activity, title, message, "打开APP");
        // Dismiss runs first, so the dialog is gone before the companion app or its download page
        // starts; the empty json opens the app with no page extra.
        dialog.getView(Ry.id.tysdkn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppUtils.newOpenApp(activity, "");
            }
        });
        dialog.show();
    }

    /**
     * title, message, cancel and a confirm button that runs onConfirm.
     */
    public static void showWarnLayout(Activity activity, String title, String message, String confirm,
                                      final View.OnClickListener onConfirm) {
        if (!canShow(activity)) {
            return;
        }
        final CommonDialog dialog = confirmDialog(activity, title, message, confirm);
        dialog.getView(Ry.id.tysdkn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm receives the ok view itself, after the dialog is already dismissed.
                dialog.dismiss();
                if (onConfirm != null) {
                    onConfirm.onClick(v);
                }
            }
        });
        dialog.show();
    }

    /**
     * Rename the player: the input starts with name; on confirm onOk gets the entered name as the
     * clicked View's tag.
     */
    public static void setNameDialog(Activity activity, String name, View.OnClickListener onOk) {
        if (!canShow(activity)) {
            return;
        }
        // A single-line input (maxLines 1) with a fixed title, hint and button text.
        inputDialog(activity, "修改昵称", name, "请输入昵称", 1, "确定", onOk);
    }

    /**
     * Add or rename a sub-account: title, starting text, hint, maxLines for the input, the
     * confirm button's text; on confirm onOk gets the entered text as the clicked View's tag.
     */
    public static void showAddidLayout(Context context, String title, String text, String hint, int maxLines,
                                       String button, View.OnClickListener onOk) {
        if (!canShow(context)) {
            return;
        }
        // canShow has already established that context is an Activity.
        inputDialog((Activity) context, title, text, hint, maxLines, button, onOk);
    }

    private static void inputDialog(Activity activity, String title, String text, String hint, int maxLines,
                                    String button, final View.OnClickListener onOk) {
        final CommonDialog dialog = build(activity, Ry.layout.tysdkn_dialog_input, title);
        final EditText input = (EditText) dialog.getView(Ry.id.tysdkn_dialog_input);
        // A null text starts the input empty; the cursor goes after the text, so typing appends to
        // it.
        input.setText(text == null ? "" : text);
        input.setSelection(input.getText().length());
        input.setHint(hint);
        // A maxLines of 1 or less keeps the layout's own line setting.
        if (maxLines > 1) {
            input.setSingleLine(false);
            input.setMaxLines(maxLines);
        }
        TextView ok = (TextView) dialog.getView(Ry.id.tysdkn_dialog_ok);
        ok.setText(button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The tag is set after dismiss but before onOk, so the listener reads it with
                // (String) v.getTag(); spaces at either end are trimmed, so " abc " arrives as
                // "abc".
                v.setTag(input.getText().toString().trim());
                if (onOk != null) {
                    onOk.onClick(v);
                }
            }
        });
        dialog.show();
    }

    /**
     * The balance pay password prompt for amount: confirm → callBack.pay(password) (an empty
     * password keeps the dialog open), "忘记密码?" → callBack.forget().
     */
    public static void showTYPayPassDialog(final Activity activity, String amount, final PayPassCallBack callBack) {
        if (!canShow(activity)) {
            return;
        }
        final CommonDialog dialog = build(activity, Ry.layout.tysdkn_dialog_paypass, "请输入支付密码");
        ((TextView) dialog.getView(Ry.id.tysdkn_dialog_text)).setText("支付金额: ￥" + amount);
        final EditText input = (EditText) dialog.getView(Ry.id.tysdkn_dialog_input);
        dialog.getView(Ry.id.tysdkn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is not trimmed, so spaces alone count as input.
                String pass = input.getText().toString();
                if (TextUtils.isEmpty(pass)) {
                    AppUtils.show(activity, "请输入支付密码");
                    return;
                }
                dialog.dismiss();
                if (callBack != null) {
                    callBack.pay(pass);
                }
            }
        });
        // Like confirm, this dismisses before calling back; with a null callBack it only closes.
        dialog.getView(Ry.id.tysdkn_dialog_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.forget();
                }
            }
        });
        dialog.show();
    }
}
