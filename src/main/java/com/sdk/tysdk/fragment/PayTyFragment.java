/*
 * Runs a top-up screen where the user picks a preset or typed amount, one of three payment methods
 * and optionally a coupon, then pays through one of several channels. pay_price holds the chosen
 * amount as text. setText turns it, with TYAppService.rate and the checked coupon's value, into
 * real_pay_price and the pay button label, and notifyMoney recounts the type-5 coupons whose
 * condition that price meets. init binds the views, wires the listeners, starts the coupon
 * request, selects the first preset and Alipay, then getPayWay hides the channels that
 * TYAppService.tyb_payway turns off. toPay sends real_pay_price and coupon_id to the balance,
 * Alipay or WeChat flow, and coupon choices arrive as EventBus events.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.WFTData;
import com.sdk.tysdk.bean.WXGFBean;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.event.NewWebEvent;
import com.sdk.tysdk.event.NoSelectEvent;
import com.sdk.tysdk.event.WFTPayEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.PayResult;
import com.sdk.tysdk.utils.Ry;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.fentato.sdk.constan.TYRCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigDecimal;
import java.util.List;

/**
 * ValidFragment lint is suppressed because the only constructor takes the jump listener and hands
 * it to NewBaseF; onFragJumpListener, used by the history link, is read from there.
 */
@SuppressLint("ValidFragment")
public class PayTyFragment extends NewBaseF {

    /**
     * Also serves as this screen's tag, passed as the third onJump argument when the coupon
     * chooser is opened.
     */
    public static final String TAG = PayTyFragment.class.getSimpleName();

    public PayTyFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    /**
     * The arguments bundle is empty: all inputs come from the listener and from TYAppService
     * statics.
     */
    public static PayTyFragment newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        PayTyFragment fragment = new PayTyFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates without attaching to the container. setClickable(true) makes the root consume taps
     * on empty areas rather than letting them fall through to views behind it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(Ry.layout.tysdkn_pay_ty_f, null, false);
        init(view);
        view.setClickable(true);
        return view;
    }

    /**
     * Order matters: every view field is bound before loadBalance, choosePayType, clearStatus and
     * getPayWay run at the end, because each of them writes to these views. getPayWay also builds
     * tyGameRateData, which toPay and goWxPay read, so it must run before any payment.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init(View view) {
        doChargeChoose();

        AppUtils.getAppIcon(getActivity());
        // Each preset tile passes its position to AmountClick, and clearStatus maps it to an
        // amount: 1→50, 2→100, 3→200, 4→300, 5→500, 6→1000.
        item_1 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_1);
        item_1.setOnClickListener(new AmountClick(1));
        item_2 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_2);
        item_2.setOnClickListener(new AmountClick(2));
        item_3 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_3);
        item_3.setOnClickListener(new AmountClick(3));
        item_4 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_4);
        item_4.setOnClickListener(new AmountClick(4));
        item_5 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_5);
        item_5.setOnClickListener(new AmountClick(5));
        item_6 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_6);
        item_6.setOnClickListener(new AmountClick(6));
        mPay_right_tv = (Button) view.findViewById(Ry.id.tysdkn_pay_tyb_right_pay);
        mYue_right = (TextView) view.findViewById(Ry.id.tysdkn_pay_right_wdye_tv);
        // Free-amount field; its TextWatcher below writes the typed value into pay_price.
        mInput_et = (EditText) view.findViewById(Ry.id.tysdkn_pay_tyb_item_6_et);
        tysdkn_recharge_yubi_ali = (RelativeLayout) view.findViewById(Ry.id.tysdkn_recharge_yubi_ali);
        tysdkn_recharge_yubi_yue = (RelativeLayout) view.findViewById(Ry.id.tysdkn_recharge_yubi_yue);
        tysdkn_recharge_wx = (RelativeLayout) view.findViewById(Ry.id.tysdkn_recharge_wx);
        tysdkn_recharge_yubi_ali_img = (ImageView) view.findViewById(Ry.id.tysdkn_recharge_yubi_ali_img);
        tysdkn_recharge_yubi_yue_img = (ImageView) view.findViewById(Ry.id.tysdkn_recharge_yubi_yue_img);
        tysdkn_recharge_wx_img = (ImageView) view.findViewById(Ry.id.tysdkn_recharge_wx_img);

        tysdkn_recharge_tv_ybi_discount = (TextView) view.findViewById(Ry.id.tysdkn_recharge_tv_ybi_discount);
        tysdkn_recharge_ybi_tv_cotent = (TextView) view.findViewById(Ry.id.tysdkn_recharge_ybi_tv_cotent);
        tysdkn_recharge_ybi_icon_discount = (ImageView) view.findViewById(Ry.id.tysdkn_recharge_ybi_icon_discount);
        tysdkn_ll_wx = (LinearLayout) view.findViewById(Ry.id.tysdkn_ll_wx);
        tysdkn_tv_change_discount = (RelativeLayout) view.findViewById(Ry.id.tysdkn_tv_change_discount);
        tysdkn_tv_cz_history = (TextView) view.findViewById(Ry.id.tysdkn_tv_cz_history);

        tysdkn_progressbar = (ProgressBar) view.findViewById(Ry.id.tysdkn_progressbar);
        tysdkn_ll_visible = (LinearLayout) view.findViewById(Ry.id.tysdkn_ll_visible);

        // Opens the recharge record page in a WebViewFragment titled 充值记录 through onJump, with an
        // empty third argument.
        tysdkn_tv_cz_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://pay.example/payrecord/run.html";
                onJump(WebViewFragment.newInstance(url, "充值记录", onFragJumpListener), WebViewFragment.TAG, "");
            }
        });

        tysdkn_tv_change_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets TYRCode.money before jumping to the chooser. While a coupon is held
                // (isSelectDiscountValue), it is pay_price times rate when rate lies in (0, 10),
                // so the coupon's value is not taken off. Otherwise it is real_pay_price, which
                // has no coupon taken off because none is held. Example: pay_price "100" and rate
                // 0.8 give 80.0.
                if (isSelectDiscountValue) {
                    TYRCode.money = TYAppService.rate > 0 && TYAppService.rate < 10 ? Float.valueOf(pay_price) * TYAppService.rate : Float.valueOf(pay_price);
                } else {
                    TYRCode.money = (float) real_pay_price;
                }
                onJump(null, ChooseDiscountFragment.TAG, PayTyFragment.TAG);
            }
        });
        // Each method row clears all three rows with cleanSelect, sets pay_type through
        // choosePayType (2 balance, 1 Alipay, 3 WeChat) and then marks itself, so only one row
        // shows its check image at a time.
        tysdkn_recharge_yubi_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanSelect();
                choosePayType(2);
                tysdkn_recharge_yubi_yue.setSelected(true);
                tysdkn_recharge_yubi_yue_img.setVisibility(View.VISIBLE);

            }
        });
        tysdkn_recharge_yubi_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanSelect();
                choosePayType(1);
                tysdkn_recharge_yubi_ali.setSelected(true);
                tysdkn_recharge_yubi_ali_img.setVisibility(View.VISIBLE);
            }
        });
        tysdkn_recharge_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanSelect();
                choosePayType(3);
                tysdkn_recharge_wx.setSelected(true);
                tysdkn_recharge_wx_img.setVisibility(View.VISIBLE);
            }
        });
        // Shows the cursor again on touch, since AmountClick hides it. Returning false lets the
        // EditText still take the touch for focus and keyboard.
        mInput_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    mInput_et.setCursorVisible(true);
                }
                return false;
            }
        });


        // 手动输入金额：取消预设金额的选中，并按新金额刷新优惠券状态
        mInput_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String amount = s.toString();
                if (TextUtils.isEmpty(amount)) {
                    // Empty text: clearStatus(7) matches no preset, so all tiles are deselected
                    // and pay_price keeps its previous value, which setText then reprices.
                    clearStatus(7);
                } else {
                    // Example: "60000" is above the cap, so the field, amount and pay_price all
                    // become "50000" and the 最大金额不得超过5万 toast appears.
                    if (Integer.valueOf(amount) > 50000) {
                        // setText re-enters this watcher with "50000", which passes the cap. amount
                        // is also set here because this outer call carries on with the capped value.
                        mInput_et.setText("50000");
                        amount = "50000";
                        show("最大金额不得超过5万");
                    }
                    // pay_price must be set before repricing: clearStatus(7) deselects the tiles
                    // and reprices, setText reprices again, and notifyMoney then recounts usable
                    // coupons against the new real_pay_price.
                    pay_price = amount;
                    clearStatus(7);
                    setText();
                    notifyMoney();
                }
                // The checkbox follows the new amount: checked when the held coupon's condition is
                // met, otherwise unchecked with the red 不满足使用条件 note. With no coupon held,
                // isCondition is false and the null check leaves the box alone. A state change
                // fires the checkbox listener, which reprices.
                if (isCondition()) {
                    tysdkn_cb_choose_yb_coupon.setChecked(true);
                } else {
                    if (null != dataBean) {
                        tysdkn_cb_choose_yb_coupon.setChecked(false);
                        tysdkn_tv_selected_discount.setText(Html.fromHtml("<font color=#F4340E size=10sp size=10sp>不满足使用条件</font>"));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged, including the empty-text path, where onTextChanged did
                // not call notifyMoney.
                notifyMoney();
            }

        });
        tysdkn_tv_selected_discount = (TextView) view.findViewById(Ry.id.tysdkn_tv_selected_discount);
        tysdkn_cb_choose_yb_coupon = (CheckBox) view.findViewById(Ry.id.tysdkn_cb_choose_yb_coupon);
        // Without a held coupon the box is forced back off. Checking it while the condition is
        // unmet is undone, and that setChecked(false) re-enters this listener with isChecked
        // false, which only reaches setText. Unchecking just reprices without the coupon, since
        // setText tests isChecked.
        tysdkn_cb_choose_yb_coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dataBean == null) {
                    tysdkn_tv_selected_discount.setText("暂未选择优惠券");
                    tysdkn_cb_choose_yb_coupon.setChecked(false);
                    return;
                }
                if (isChecked) {
                    if (!isCondition()) {
                        tysdkn_cb_choose_yb_coupon.setChecked(false);
                        tysdkn_tv_selected_discount.setText(Html.fromHtml("<font color=#F4340E size=10sp>不满足使用条件</font>"));
                    } else {
                        tysdkn_tv_selected_discount.setText("使用" + dataBean.getTitle());
                    }
                }
                setText();
            }
        });
        mPay_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();

            }
        });

        // Initial state: balance shown, Alipay chosen, first tile (50) selected. choosePayType
        // runs while pay_price is still empty, so its setText returns early, and clearStatus(1)
        // then writes the label. Example: with rate outside (0, 10) the button reads 支付宝支付50.0元.
        loadBalance();
        choosePayType(1);
        clearStatus(1);
        tysdkn_recharge_yubi_ali.setSelected(true);
        tysdkn_recharge_yubi_ali_img.setVisibility(View.VISIBLE);
        getPayWay();
    }

    /**
     * Shared "paying" dialog for the Alipay H5 and WeChat requests, which their callbacks dismiss.
     * Balance payments get their own dialog, passed to payWithBalance.
     */
    private AlertDialog dialog;

    /**
     * Dismisses any earlier dialog before building a new one, so the field always refers to the
     * dialog now on screen.
     */
    public AlertDialog showDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("支付中...");
        dialog = builder.show();
        return dialog;
    }

    /**
     * Wraps TYAppService.tyb_payway in a TYGameRateData and hides the rows for channels that are
     * off. Alipay needs canZFB or canAlipayH5; the WeChat container needs any of canWX, canNOW or
     * canWFT. No request is made here, so the spinner is shown and hidden within this one call.
     */
    private void getPayWay() {
        tysdkn_progressbar.setVisibility(View.VISIBLE);
        tyGameRateData = new TYGameRateData();
        tyGameRateData.payway = TYAppService.tyb_payway;
        if (!tyGameRateData.canZFB() && !tyGameRateData.canAlipayH5()) {
            // The Alipay row becomes INVISIBLE and keeps its space, while the WeChat container
            // below becomes GONE.
            tysdkn_recharge_yubi_ali.setVisibility(View.INVISIBLE);
        }
        if (!tyGameRateData.canWX() && !tyGameRateData.canNOW() && !tyGameRateData.canWFT()) {
            tysdkn_ll_wx.setVisibility(View.GONE);
        }


        // With the Alipay row hidden, the selection falls back to balance.
        if (!tyGameRateData.canZFB() && !tyGameRateData.canAlipayH5()) {
            cleanSelect();
            choosePayType(2);
            tysdkn_recharge_yubi_yue.setSelected(true);
            tysdkn_recharge_yubi_yue_img.setVisibility(View.VISIBLE);
        }

        tysdkn_progressbar.setVisibility(View.GONE);
        tysdkn_ll_visible.setVisibility(View.VISIBLE);
    }

    /**
     * Resets all three method rows and their check images; callers then mark the chosen row.
     */
    private void cleanSelect() {
        tysdkn_recharge_yubi_ali_img.setVisibility(View.INVISIBLE);
        tysdkn_recharge_yubi_yue_img.setVisibility(View.INVISIBLE);
        tysdkn_recharge_wx_img.setVisibility(View.INVISIBLE);
        tysdkn_recharge_yubi_yue.setSelected(false);
        tysdkn_recharge_yubi_ali.setSelected(false);
        tysdkn_recharge_wx.setSelected(false);
    }

    /**
     * 点击支付遍历用户选择的支付方式支付
     */

    void toPay() {
        // The id is taken anew from the coupon applied now (picked, meeting its condition and
        // checked), 0 without one.
        if (dataBean != null && isCondition() && tysdkn_cb_choose_yb_coupon.isChecked()) {
            coupon_id = dataBean.getId();
        } else {
            coupon_id = 0;
        }
        // Returns with nothing sent when real_pay_price is 0 or less, e.g. the initial 0.0, or a
        // coupon worth at least the price bringing it to 0.
        if (real_pay_price <= 0) {
            return;
        }
        if (TextUtils.isEmpty(real_pay_price + "")) {
            return;
        }
        if (real_pay_price == 0) {
            Dialogs.showTYPayPassDialog(getActivity(), real_pay_price + "", new PayPassCallBack() {
                @Override
                public void pay(String pass) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("支付中...");
                    android.app.AlertDialog alertDialog = builder.show();
                    payWithBalance(real_pay_price, pass, alertDialog);
                }

                @Override
                public void forget() {
                    EventBus.getDefault().post(new ForgetPassEvent());
                }
            });
        } else if (TextUtils.equals(pay_type, "支付宝")) {
            // payway is "alipayh5" whenever that channel is allowed, even if canZFB is too; only
            // then is the dialog shown. On success the returned result is cast to a String and
            // opened as a URI with ACTION_VIEW if the Alipay app is installed. For "alipay",
            // onInitSuccess does nothing, and aliHandler is handed to NetHandler with the request.
            String payway = tyGameRateData.canAlipayH5() ? "alipayh5" : "alipay";
            if (tyGameRateData.canAlipayH5()) {
                showDialog();
            }
            NetHandler.aliPayTYB(getActivity(), real_pay_price, coupon_id, payway, aliHandler, new NetCallBack() {
                @Override
                public <T> void onInitSuccess(T result) {
                    if (payway.equals("alipayh5")) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (AppUtils.checkAliPayInstalled(getActivity())) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) result)));
                        } else {
                            AppUtils.show(getActivity(), "您未安装支付宝客户端！");
                        }
                    }
                }

                @Override
                public <T> void onInitFail(T result) {
                    // Dismissed only if it is still showing, then a generic 支付失败 toast is shown.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    show("支付失败");
                }
            });
        } else if (TextUtils.equals(pay_type, "余额")) {
            // Balance payment first asks for the pay password. The entered password and the
            // current real_pay_price go to payWithBalance with a fresh dialog, and forget posts
            // ForgetPassEvent on the default EventBus.
            Dialogs.showTYPayPassDialog(getActivity(), real_pay_price + "", new PayPassCallBack() {
                @Override
                public void pay(String pass) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("支付中...");
                    android.app.AlertDialog alertDialog = builder.show();
                    payWithBalance(real_pay_price, pass, alertDialog);
                }

                @Override
                public void forget() {
                    EventBus.getDefault().post(new ForgetPassEvent());
                }
            });

        } else if (TextUtils.equals(pay_type, "微信")) {
            goWxPay();

        }
    }

    /**
     * Chooses the WeChat channel in priority order: WFT ("weixin"), then NOW ("nowweixin"), then
     * WX ("officialweixin"). It requests an order through NetHandler.tyb_wxpay and hands the
     * result to that channel's flow: the IpaynowPlugin, the WFT H5 pay plugin, or a web page built
     * from the official config. The last argument is true only when NOW was chosen.
     */
    private void goWxPay() {
        // Returns when the fragment is not attached, since every later step needs the Activity.
        if (getActivity() == null) {
            return;
        }
        if (!AppUtils.isWeixinAvailable(getActivity())) {
            show("没有安装微信!");
            return;
        }

        // The NOW channel (used when WFT is off) hands control to its plugin, so no "paying" dialog
        // is shown for it. The WFT and WX branches below rely on this dialog existing when they
        // dismiss it.
        if (!tyGameRateData.canNOW() || tyGameRateData.canWFT()) {
            showDialog();
        }
        // Example: canWFT false and canNOW true give "nowweixin"; all three false give "" and the
        // user is told to contact support.
        String payway = tyGameRateData.canWFT() ? "weixin" : (tyGameRateData.canNOW() ? "nowweixin" : (tyGameRateData.canWX() ? "officialweixin" : ""));
        if (TextUtils.isEmpty(payway)) {
            show("未知的支付方式，请联系客服反馈");
            return;
        }
        NetHandler.tyb_wxpay(getActivity(), real_pay_price, coupon_id, payway, new NetCallBack() {
            @Override
            public <T> void onInitSuccess(T result) {
                // A null order result ends the success callback without further action.
                if (result == null) {
                    return;
                }
                // The branches line up with the payway chosen above. "nowweixin" is only picked
                // when canWFT is false, so the canWFT test below is reached only for "weixin", and
                // the canWX test only for "officialweixin".
                if (payway.equals("nowweixin")) {
                    WFTData data = (WFTData) result;
                    if (data == null) {
                        return;
                    }
                    // The plugin is initialised with the current Activity for each payment. The
                    // result receiver is registered before pay(payinfo) is called, and nothing is
                    // started when pay_info is empty.
                    mIpaynowplugin = IpaynowPlugin.getInstance().init(getActivity());
                    mIpaynowplugin.unCkeckEnvironment();
                    String payinfo = data.getPay_info();
                    if (!TextUtils.isEmpty(payinfo) && mIpaynowplugin != null) {
                        mIpaynowplugin.setCallResultReceiver(new ReceivePayResult() {

                            @Override
                            public void onIpaynowTransResult(ResponseParams responseParams) {

                                // respCode maps to a status line: "00" success, "02" cancelled,
                                // "01" failure with error code and reason, "03" unknown with
                                // reason, and any other code is echoed raw. Only "00" shows the
                                // short 支付成功 toast; every other code shows the built text.
                                String respCode = responseParams.respCode;
                                String errorCode = responseParams.errorCode;
                                String errorMsg = responseParams.respMsg;
                                StringBuilder temp = new StringBuilder();
                                if (respCode.equals("00")) {
                                    temp.append("交易状态:成功");
                                } else if (respCode.equals("02")) {
                                    temp.append("交易状态:取消");
                                } else if (respCode.equals("01")) {
                                    temp.append("交易状态:失败").append("\n").append("错误码:").append(errorCode).append("原因:" + errorMsg);
                                } else if (respCode.equals("03")) {
                                    temp.append("交易状态:未知").append("\n").append("原因:" + errorMsg);
                                } else {
                                    temp.append("respCode=").append(respCode).append("\n").append("respMsg=").append(errorMsg);
                                }

                                if (respCode.equals("00")) {
                                    show("支付成功");
                                } else {
                                    show(temp.toString());
                                }
                            }

                        }).pay(payinfo);
                    }

                } else if (tyGameRateData.canWFT()) {
                    // The request was for WFT, so showDialog ran before it and dialog is set.
                    dialog.dismiss();
                    if (result != null) {
                        // Builds a RequestMsg from the order (payamount as money, token_id,
                        // order_no) with the WAP WeChat trade type and starts
                        // PayPlugin.unifiedH5Pay. The WFTPayEvent carries pay_price, the amount
                        // before rate and coupon, not payamount.
                        WFTData data = (WFTData) result;
                        RequestMsg msg = new RequestMsg();
                        msg.setMoney(Double.valueOf(data.getPayamount()));
                        msg.setTokenId(data.getToken_id());
                        msg.setOutTradeNo(data.getOrder_no());
                        msg.setTradeType(MainApplication.PAY_WX_WAP);// 微信wap支付
                        PayPlugin.unifiedH5Pay(getActivity(), msg);
                        EventBus.getDefault().post(new WFTPayEvent((Double.parseDouble(pay_price))));
                    }
                } else if (tyGameRateData.canWX()) {
                    if (result == null) return;
                    // The official config is URI-encoded and combined with order_no and payamount
                    // by TYAppService.sNewInitSdkBean.getPayUrl, and the page is opened by posting
                    // NewWebEvent titled 订单支付. Example: payamount 80.0 goes in as "80.0". Without
                    // init data the dialog closes and nothing opens.
                    WXGFBean wxBean = (WXGFBean) result;
                    dialog.dismiss();
                    String officialweixinconfig = wxBean.officialweixinconfig;
                    String order_no = wxBean.order_no;
                    double payamount = wxBean.payamount;
                    NewInitSdkBean newInitSdkBean = TYAppService.sNewInitSdkBean;
                    if (newInitSdkBean != null) {
                        String encode = Uri.encode(officialweixinconfig);
                        String payUrl = newInitSdkBean.getPayUrl(order_no, payamount + "", encode);
                        EventBus.getDefault().post(new NewWebEvent(payUrl, "订单支付"));
                    }
                }
            }

            @Override
            public <T> void onInitFail(T result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (null != result) {
                    OnetError msg = (OnetError) result;
                    show(msg.getMsg());
                } else {
                    show("支付失败");
                }
            }
        }, payway.equals("nowweixin"));
    }


    /**
     * Sends amount, password and the coupon_id set by toPay to NetHandler.pay. Either outcome
     * shows a toast and closes the dialog opened in the password callback, and the success JSON is
     * not read.
     */
    private void payWithBalance(double amount, String password, AlertDialog alertDialog) {
        Log.e("TAG", amount + "________" + coupon_id);
        NetHandler.pay(amount, password, coupon_id, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                show("支付成功");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }

            @Override
            public void onFail(OnetError error) {
                show("支付失败 : " + error.getMsg());
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * True while a coupon picked through MyCouponEvent is held, even if its condition is unmet;
     * NoSelectEvent clears it. The chooser row's click reads it to pick the price placed in
     * TYRCode.money.
     */
    private boolean isSelectDiscountValue = false;

    /**
     * Receives the coupon picked in the chooser on the main thread and stores it in dataBean. The
     * box is checked only if the current amount meets the coupon's condition, and its title and
     * -￥value are shown. discountValue is taken in both branches, so setText alone decides whether
     * it is subtracted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyCouponEvent myCouponEvent) {
        dataBean = myCouponEvent.dataBean;
        if (null != dataBean && isCondition()) {
            tysdkn_cb_choose_yb_coupon.setChecked(true);
            tysdkn_tv_selected_discount.setText("使用" + dataBean.getTitle());
            discountValue = myCouponEvent.dataBean.getValue();
        } else {
            tysdkn_cb_choose_yb_coupon.setChecked(false);
            tysdkn_tv_selected_discount.setText(Html.fromHtml("<font color=#F4340E size=10sp>不满足使用条件</font>"));
            discountValue = myCouponEvent.dataBean.getValue();
        }
        tysdkn_recharge_ybi_tv_cotent.setText(dataBean.getTitle());
        isSelectDiscount = true;
        tysdkn_recharge_tv_ybi_discount.setText("-￥" + dataBean.getValue() + "");
        tysdkn_recharge_tv_ybi_discount.setVisibility(View.VISIBLE);
        isSelectDiscountValue = true;
        // Needed after all the fields are set: checking the box above fires its listener, which
        // reprices before discountValue is updated, so this call reprices with the new value.
        setText();
    }

    /**
     * Drops the held coupon (value, bean and box) and rebuilds the count text from max as last
     * computed. When max is 0 the chooser row gets the unused icon and stops taking clicks.
     * isSelectDiscount is cleared before setText reprices without a discount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoSelectEvent noSelectEvent) {
        isSelectDiscountValue = false;
        discountValue = 0;
        dataBean = null;
        tysdkn_cb_choose_yb_coupon.setChecked(false);
        tysdkn_tv_selected_discount.setText("暂未选择优惠券");
        if (max == 0) {
            tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
            tysdkn_recharge_ybi_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount_unuse);
            tysdkn_tv_change_discount.setClickable(false);
        } else {
            tysdkn_recharge_ybi_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount);
            tysdkn_tv_change_discount.setClickable(true);
            tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + max + " </font>张优惠券可用"));
        }
        tysdkn_recharge_tv_ybi_discount.setText("");
        isSelectDiscount = false;
        setText();
    }

    /**
     * True when a coupon is held and the rate-adjusted amount is at least its condition, compared
     * as BigDecimals. Example: pay_price "100" and rate 0.8 give 80.0, so a condition of "80"
     * compares as 0 (true) and "100" as -1 (false). A rate outside (0, 10) leaves pay_price
     * unchanged, and the coupon's own value is not subtracted first.
     */
    private boolean isCondition() {
        if (dataBean == null) {
            return false;
        }
        double actualPrice = TYAppService.rate > 0 && TYAppService.rate < 10 ? Double.valueOf(pay_price) * TYAppService.rate : Double.valueOf(pay_price);
        if (AppUtils.double2BigDecimal(actualPrice).compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) == 1
                || AppUtils.double2BigDecimal(actualPrice).compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) == 0) {
            return true;
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    private Handler aliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {// 9000 代表支付成功
                        show("支付成功");
                    } else if (TextUtils.equals(resultStatus, "8000")) {//支付结果确认中
                        show("支付结果确认中");
                    } else {
                        show("支付失败");
                    }
                    break;
                default:
                    show("支付取消或者支付过程中遇到了问题,中断了支付");
                    break;
            }
        }
    };
    /**
     * Coupon id sent with the next payment. toPay sets it just before each request, and it is read
     * by payWithBalance and by the Alipay and WeChat calls.
     */
    private int coupon_id = 0;

    /**
     * Central repricing. real_pay_price is pay_price times rate when rate is in (0, 10), minus
     * discountValue when the held coupon's condition is met and the box is checked, then rounded
     * to two decimals. It also keeps isSelectDiscount in step and writes the label. Example:
     * "100", rate 0.8 and a checked 10 coupon give 70.0. While pay_price is empty it changes
     * nothing.
     */
    void setText() {
        if (TextUtils.isEmpty(pay_price)) {
            return;
        }
        real_pay_price = TYAppService.rate > 0 && TYAppService.rate < 10 ? Double.valueOf(pay_price) * TYAppService.rate : Double.valueOf(pay_price);
        if (isCondition() && tysdkn_cb_choose_yb_coupon.isChecked()) {
            tysdkn_recharge_tv_ybi_discount.setVisibility(View.VISIBLE);
            tysdkn_recharge_ybi_tv_cotent.setText(dataBean.getTitle());
            real_pay_price = real_pay_price - discountValue;
            // Example: a 60 coupon on a price of 50 gives -10, which becomes 0, and toPay then
            // sends nothing.
            if (real_pay_price <= 0) {
                real_pay_price = 0;
            }
            isSelectDiscount = true;
        } else {
            isSelectDiscount = false;
            tysdkn_recharge_tv_ybi_discount.setVisibility(View.INVISIBLE);
        }
        // Two decimals, half up. Example: 33.333… becomes 33.33, and the button reads
        // pay_type + "支付33.33元".
        real_pay_price = new BigDecimal(real_pay_price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (null != dataBean && isSelectDiscountValue && real_pay_price < Float.parseFloat(dataBean.getCondition())) {
        }
        mPay_right_tv.setText(pay_type + "支付" + real_pay_price + "元");
    }

    /**
     * Routes a fixed type to choosePayType, using the same 1/2/3 codes as the method rows.
     */
    class PayTypeClick implements View.OnClickListener {
        int type;

        public PayTypeClick(int type) {
            super();
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            choosePayType(type);
        }

    }

    /**
     * 点击选择支付类型
     *
     * @param type
     */
    void choosePayType(int type) {
        // Codes outside 1–3 leave pay_type as it was.
        switch (type) {
            case 1:
                pay_type = "支付宝";
                break;

            case 2:
                pay_type = "余额";
                break;
            case 3:
                pay_type = "微信";
                break;
        }
        // After pay_type changes, setText rewrites the label with the new method name, the balance
        // is reloaded, and the coupon counts are refreshed.
        setText();
        loadBalance();
        notifyMoney();
    }

    /**
     * 清理所有的选择状态
     */
    void clearStatus(int position) {
        // All six tiles are cleared first. Positions 1–6 then select one tile and set pay_price,
        // while any other value (7 from the text field) only clears.
        item_1.setSelected(false);
        item_2.setSelected(false);
        item_3.setSelected(false);
        item_4.setSelected(false);
        item_5.setSelected(false);
        item_6.setSelected(false);
        switch (position) {
            case 1:
                pay_price = "50";
                item_1.setSelected(true);
                break;
            case 2:
                pay_price = "100";
                item_2.setSelected(true);
                break;
            case 3:
                pay_price = "200";
                item_3.setSelected(true);
                break;
            case 4:
                pay_price = "300";
                item_4.setSelected(true);
                break;
            case 5:
                pay_price = "500";
                item_5.setSelected(true);
                break;
            case 6:
                pay_price = "1000";
                item_6.setSelected(true);
                break;
        }
        // Reprices with the new pay_price, or with the old one for position 7.
        setText();

    }

    class AmountClick implements View.OnClickListener {
        int type;

        public AmountClick(int type) {
            super();
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Clearing the field first matters: its TextWatcher runs clearStatus(7) on empty text,
            // which would deselect this tile if it ran after clearStatus(type).
            mInput_et.setText("");
            mInput_et.setCursorVisible(false);
            clearStatus(type);
            // Same coupon-box rule as the text watcher: checked when the condition is met,
            // otherwise unchecked with the red note, but only if a coupon is held.
            if (isCondition()) {
                tysdkn_cb_choose_yb_coupon.setChecked(true);
            } else {
                if (null != dataBean) {
                    tysdkn_cb_choose_yb_coupon.setChecked(false);
                    tysdkn_tv_selected_discount.setText(Html.fromHtml("<font color=#F4340E size=10sp>不满足使用条件</font>"));
                }
            }
            notifyMoney();
        }
    }

    /**
     * Compares the price before the coupon (real_pay_price plus the coupon value while one is
     * applied) with the coupon's condition. Below it, the count text comes from max; otherwise the
     * row ends up showing the coupon's title and the chooser is enabled. Example: 70.0 with a 10
     * coupon applied is checked as 80.0.
     */
    private void updateDiscountVisibility() {

        if (null != dataBean) {
            double midPrice = 0;
            if (isSelectDiscount) {
                midPrice = real_pay_price + dataBean.getValue();
            } else {
                midPrice = real_pay_price;
            }
            if (midPrice < Float.parseFloat(dataBean.getCondition())) {
                if (max == 0) {
                    tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
                    tysdkn_recharge_ybi_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount_unuse);
                    tysdkn_tv_change_discount.setClickable(false);
                } else {
                    tysdkn_recharge_ybi_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount);
                    tysdkn_tv_change_discount.setClickable(true);
                    tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + max + " </font>张优惠券可用"));
                }
                tysdkn_recharge_tv_ybi_discount.setText("");
            } else {
                tysdkn_recharge_tv_ybi_discount.setText("-￥" + dataBean.getValue() + "");
                tysdkn_tv_change_discount.setClickable(true);
                tysdkn_recharge_tv_ybi_discount.setText(dataBean.getTitle());
            }
        }
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {
        if (isLand) {

        } else {

        }
    }

    /**
     * 加载当前用户的余额
     */
    private void loadBalance() {
        // Shows TYAppService.usermoney at once, then asks NetHandler.getpayaccount for the balance
        // and replaces the text when one comes back. With usermoney null, nothing is shown or
        // requested. It runs on every method switch through choosePayType.
        BigDecimal money = TYAppService.usermoney;
        if (null != money) {
            mYue_right.setText(money.toString() + "元");
            NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>() {
                @Override
                public void onSuccess(NewZJInfo zjInfo) {
                    String balance = zjInfo.balance;
                    if (balance != null) {
                        mYue_right.setText(balance + "元");
                    }
                }

                @Override
                public void onFail(OnetError error) {
                    show(error.getMsg());
                }
            });
        }
    }

    /**
     * 按当前实付金额重新统计可用优惠券数量并刷新显示
     */
    private void notifyMoney() {
        // Counts type-5 coupons with condition at most real_pay_price into max, e.g. conditions
        // 50, 100 and 200 at a price of 100 give 2. The chooser row is enabled before the
        // isSelectDiscount check, so it stays tappable while a coupon is applied and the applied
        // coupon's text is left alone. Before the list loads it does nothing.
        if (null != couponList && couponList.getData().size() > 0) {
            Log.e("TAG", couponList.toString());
            List<MyCouponListBean.DataBean> couponDataBeans = couponList.getData();
            max = 0;
            for (MyCouponListBean.DataBean couponDataBean : couponDataBeans) {
                if (Float.parseFloat(couponDataBean.getCondition()) <= real_pay_price) {
                    if (couponDataBean.getType() == 5) {
                        max++;
                    }
                }
            }
            tysdkn_recharge_ybi_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount);
            tysdkn_tv_change_discount.setClickable(true);
            if (isSelectDiscount) {
                return;
            }
            if (max == 0) {
                tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
                tysdkn_recharge_ybi_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount_unuse);
                tysdkn_tv_change_discount.setClickable(false);
            } else {
                tysdkn_recharge_ybi_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount);
                tysdkn_tv_change_discount.setClickable(true);
                tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + max + " </font>张优惠券可用"));
            }
        }
    }

    /**
     * Set only when the request returns a non-empty list. It stays null otherwise, which makes
     * notifyMoney do nothing.
     */
    private MyCouponListBean couponList = null;

    /**
     * Requests the coupon list once, from init. It counts type-5 coupons against pay_price, the
     * amount before the rate, unlike notifyMoney, which uses real_pay_price; e.g. "50" at rate 0.5
     * is compared as 50 here and as 25 there. With none usable it only sets the 没有可用优惠券 note; a
     * null or empty list disables the chooser row. Failures are only logged.
     */
    private void doChargeChoose() {
        NetHandler.getMyCouponList(TYAppService.token, TYAppService.appid,
                1, new NewNetCallBack<MyCouponListBean>() {
                    @Override
                    public void onSuccess(MyCouponListBean list) {
                        if (null != list && list.getData().size() > 0) {
                            couponList = list;
                            Log.e("TAG", couponList.toString());
                            List<MyCouponListBean.DataBean> couponDataBeans = couponList.getData();
                            max = 0;
                            for (MyCouponListBean.DataBean couponDataBean : couponDataBeans) {
                                if (Float.parseFloat(couponDataBean.getCondition()) <= Float.parseFloat(pay_price)) {
                                    if (couponDataBean.getType() == 5) {
                                        max++;
                                    }
                                }
                            }
                            if (max == 0) {
                                tysdkn_tv_selected_discount.setText("没有可用优惠券");
                            } else {
                                tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + max + " </font>张优惠券可用"));
                                if (max == 0) {
                                    tysdkn_recharge_ybi_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount_unuse);
                                    tysdkn_tv_change_discount.setClickable(false);
                                } else {
                                    tysdkn_recharge_ybi_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount);
                                    tysdkn_tv_change_discount.setClickable(true);
                                }
                            }
                        } else {
                            tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
                            tysdkn_recharge_ybi_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount_unuse);
                            tysdkn_tv_change_discount.setClickable(false);
                        }

                    }

                    @Override
                    public void onFail(OnetError error) {
                        Log.e("TAG", error.toString());
                    }
                });
    }

    /**
     * Count of usable type-5 coupons. doChargeChoose and notifyMoney write it, and NoSelectEvent
     * and updateDiscountVisibility read it for the 有 N 张优惠券可用 text.
     */
    private int max = 0;

    private EditText mInput_et;
    private Button mPay_right_tv;
    /**
     * True while a coupon is subtracted, as set by setText, or has just been picked; notifyMoney
     * leaves the coupon row text untouched while it is true.
     */
    private boolean isSelectDiscount = false;
    private TextView mYue_right;
    /**
     * Method name shown in the label and compared in toPay to pick the flow; empty until
     * choosePayType runs.
     */
    private String pay_type = "";
    /**
     * Chosen amount as text, before rate and coupon; empty until clearStatus(1) in init sets "50".
     */
    private String pay_price = "";
    private RelativeLayout tysdkn_recharge_yubi_ali;
    private RelativeLayout tysdkn_recharge_yubi_yue;
    private ImageView tysdkn_recharge_yubi_yue_img;
    private ImageView tysdkn_recharge_yubi_ali_img;
    private RelativeLayout tysdkn_tv_change_discount;
    /**
     * Value of the held coupon, subtracted by setText only while the coupon applies; reset to 0 by
     * NoSelectEvent.
     */
    private double discountValue = 0;
    /**
     * Coupon picked in the chooser, null when none is held; isCondition returns false for null.
     */
    private MyCouponListBean.DataBean dataBean;
    private CheckBox tysdkn_cb_choose_yb_coupon;
    private TextView tysdkn_tv_selected_discount;
    /**
     * Amount actually charged, recomputed by setText. It starts at 0.0, which toPay refuses to
     * send.
     */
    private double real_pay_price;

    private TextView tysdkn_tv_cz_history;
    private TextView tysdkn_recharge_tv_ybi_discount;
    private TextView tysdkn_recharge_ybi_tv_cotent;
    private RelativeLayout tysdkn_recharge_wx;
    private ImageView tysdkn_recharge_wx_img;
    private ImageView tysdkn_recharge_ybi_icon_discount;
    private LinearLayout tysdkn_ll_wx;
    /**
     * Built in getPayWay from TYAppService.tyb_payway and read by toPay and goWxPay to choose
     * channels.
     */
    private TYGameRateData tyGameRateData;
    private ProgressBar tysdkn_progressbar;
    private LinearLayout tysdkn_ll_visible;
    /**
     * Replaced on each NOW payment by the instance returned from IpaynowPlugin init.
     */
    private IpaynowPlugin mIpaynowplugin;
    /**
     * Preset amount tiles; clearStatus keeps at most one of them selected.
     */
    private View item_1;
    private View item_2;
    private View item_3;
    private View item_4;
    private View item_5;
    private View item_6;

}
