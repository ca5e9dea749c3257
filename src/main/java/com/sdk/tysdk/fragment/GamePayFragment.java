/*
 * Shows an in-game order, lets the player pick a payment channel (payType 1, 2 or 3) and an
 * optional coupon, works out the amount to pay, and starts that channel's payment. onCreateView
 * reads the TYPayParam argument, builds the view, then fetches the Yubi balance, the coupon list
 * and the rate data; the rate callback hides channels that cannot be used and preselects one
 * through firstChoose. Channel changes, coupon events and the coupon checkbox all end in setData,
 * which rebuilds price from mParam.money, TYAppService.rate and discountValue. toPay then reads
 * price, payType and the checkbox, and sends the request through payYXB, goAlipay or goWxPay,
 * whose callbacks report through AppUtils.onPayReqSuc or onPayReqFail.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.SpaySmallBean;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.bean.WFTData;
import com.sdk.tysdk.bean.WXGFBean;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.event.NoSelectEvent;
import com.sdk.tysdk.event.WFTPayEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.PayResult;
import com.sdk.tysdk.utils.Ry;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.fentato.sdk.constan.TYRCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The listener comes in through a constructor instead of the arguments Bundle, so the
 * ValidFragment lint check is suppressed; build instances with newInstance so the "param" argument
 * that onCreateView reads is present.
 */
@SuppressLint("ValidFragment")
public class GamePayFragment extends NewBaseF {
    public static final String TAG = GamePayFragment.class.getSimpleName();

    /**
     * Bottom bar whose visibility onScreenOrientationChange switches: gone in landscape, visible
     * in portrait.
     */
    private View mNo_land_view;
    private TextView mNo_land_topay;
    // 宇币数量
    private TextView mYb_count;
    private TextView mPrice;
    private TextView mCurrentZK;
    private TextView mNeedPay;
    /**
     * Set to true only when the rate data reports canNOW; goWxPay then skips its own progress
     * dialog and routes the WFTpay result to mIpaynowplugin.
     */
    private boolean nowPAY = false;
    /**
     * Order being paid, read from the "param" argument; every request and every success or failure
     * report uses its money field.
     */
    private TYPayParam mParam;
    // 1 : zfb, 2: wx, 3: yb
    private int payType;
    /**
     * Two-decimal amount string written by setData and by nothing else; it stays null until the
     * first setData call and is read by toPay, setPayText, the coupon chooser click, doChargeAuto
     * and the pay methods.
     */
    private String price;
    private IpaynowPlugin mIpaynowplugin;
    private CheckBox tysdkn_cb_choose_coupon;
    private ImageView tysdkn_recharge_icon_discount;
    private TextView tysdkn_tv_use_coupon;
    private TextView tysdkn_recharge_tv_discount;
    private TextView tysdkn_recharge_tv_cotent;
    /**
     * Coupon last chosen through MyCouponEvent; NoSelectEvent sets it back to null, and toPay
     * sends its id only while the checkbox is checked.
     */
    private MyCouponListBean.DataBean dataBean;
    /**
     * True only after the checkbox listener has accepted a check; setData subtracts discountValue
     * only when this flag and isCondition() both hold.
     */
    private boolean checkFlag = false;
    private TextView tysdkn_tv_cz_integral;
    private TextView tysdkn_tv_cz_history;
    private RelativeLayout tysdkn_rl_pay_page;
    private ProgressBar tysdkn_pb;
    private LinearLayout tysdkn_ll_game_pay_jf;
    private TextView tysdkn_game_pay_jf;
    /**
     * Copied from the rate data; goAlipay uses it to pick the "alipayh5" payway, and its failure
     * callback reports only when it is set.
     */
    private boolean alipayh5;


    public GamePayFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    /**
     * The order is stored as a Serializable under "param", the key onCreateView reads back.
     */
    public static GamePayFragment newInstance(TYPayParam mTyPayParam, OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        args.putSerializable("param", mTyPayParam);
        GamePayFragment fragment = new GamePayFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    private View tysdkn_rl_root_img_yubi;
    private View tysdkn_rl_root_img_wechat;
    private View tysdkn_rl_root_img_zhifubao;

    private View no_land_zfb;
    private View no_land_yb;
    private View no_land_wx;
    /**
     * Null until getRate succeeds; goAlipay and goWxPay read it, so payment buttons are meant for
     * use only after the rate call has returned.
     */
    private TYGameRateData tyGameRateData;
    private RelativeLayout tysdkn_tv_game_pay_change_discount;
    /**
     * Amount setData takes off the payable total when the coupon applies; a type 4 coupon sets it
     * to 0, so it changes only the label and not the sum.
     */
    private double discountValue = 0;

    /**
     * A type 4 coupon that meets the condition is checked with no money off. Another type that
     * meets it takes its value as discountValue. A coupon that fails gets unchecked with red text;
     * discountValue is still set, but setData ignores it because isCondition() is false. Example:
     * value 5, condition 30, order 20 on channel 3: 20 < 30, so the box is cleared and price stays
     * 20.00.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyCouponEvent mycoupon) {
        dataBean=mycoupon.dataBean;
        if(dataBean.getType()==4&&isCondition()) {
            // setChecked fires the checkbox listener only when the state really changes, so if the
            // box was already checked, checkFlag keeps its earlier value.
            tysdkn_cb_choose_coupon.setChecked(true);
            tysdkn_tv_use_coupon.setText("使用" + dataBean.getTitle());
            discountValue = 0;
        }else{
            if (null != dataBean && isCondition() && dataBean.getType() != 4) {
                tysdkn_cb_choose_coupon.setChecked(true);
                tysdkn_tv_use_coupon.setText("使用" + dataBean.getTitle());
                discountValue = mycoupon.dataBean.getValue();
            } else {
                tysdkn_cb_choose_coupon.setChecked(false);
                tysdkn_tv_use_coupon.setText(Html.fromHtml("<font color=#F4340E>不满足使用条件</font>"));
                discountValue = mycoupon.dataBean.getValue();
            }
        }
        // The row shows the coupon title; the minus-amount text stays empty for type 4, which has
        // no money value.
        tysdkn_recharge_tv_cotent.setText(dataBean.getTitle());
        if(dataBean.getType()==4){
            tysdkn_recharge_tv_discount.setText("");
        }else {
            tysdkn_recharge_tv_discount.setText("-￥" + dataBean.getValue() + "");
        }
        setData();
    }

    /**
     * Clears the coupon, then resends handler message 1 (and 2 when max is 0) so the row goes back
     * to the count of usable coupons built by doChargeAuto.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoSelectEvent mycoupon) {
        discountValue = 0;
        dataBean = null;
        // Unchecking runs the checkbox listener, which sees dataBean null and writes the "none
        // chosen" text again before the line below.
        tysdkn_cb_choose_coupon.setChecked(false);
        tysdkn_tv_use_coupon.setText("暂未选择优惠券");
        tysdkn_recharge_tv_discount.setText("");
        handler.sendEmptyMessage(1);
        if(max==0){
            handler.sendEmptyMessage(2);
        }
        setData();
    }

    /**
     * Checks the coupon's threshold against the order. Channel 3 compares the raw money. Other
     * channels compare money times rate when 0 < rate < 1, and the raw money otherwise.
     * getCondition() is parsed with Double.valueOf, so it must be numeric text.
     */
    private boolean isCondition() {
        if (dataBean == null) {
            return false;
        }
        if (((payType == 3) && (mParam.money >= Double.valueOf((dataBean.getCondition()))))) {
            return true;
        }
        // 折扣条件要大于等于才是对的
        else if ((payType != 3) && (TYAppService.rate > 0) && (TYAppService.rate < 1)) {
            // The two compareTo tests together mean at least. Example: money 100, rate 0.9 gives
            // 90.00; condition "90" is equal and passes, condition "95" fails.
            if(AppUtils.double2BigDecimal(mParam.money*TYAppService.rate)
                    .compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) == 1||
                    AppUtils.double2BigDecimal(mParam.money*TYAppService.rate)
                            .compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) == 0){
                return true;
            }
            else{
                return false ;
            }
        }
        // 充值条件要大于等于才是对的
        else{
            // Same at-least test without the rate, e.g. money 50 against condition "50" passes.
            if(AppUtils.double2BigDecimal(mParam.money)
                    .compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) == 1||
                    AppUtils.double2BigDecimal(mParam.money)
                            .compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) == 0){
                return true;
            }
            else{
                return false ;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // mParam has to be set before initView, because the rate callback and the listeners set up
        // there read it.
        mParam = (TYPayParam) bundle.getSerializable("param");
        if (mParam != null) {
            LG.e("tysdk_pay_param", mParam.toString());
        }

        View view = inflater.inflate(Ry.layout.tysdkn_game_recharge_content,
                null, false);
        initView(view);

        view.setClickable(true);
        // The label updates only when tyb_num is non-empty; on failure it keeps the cached
        // TYAppService.usertyb value written in initView.
        NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>() {
            @Override
            public void onSuccess(NewZJInfo zjInfo) {
                String tyb_num = zjInfo.tyb_num;
                if (!TextUtils.isEmpty(tyb_num)) {
                    String myYUBIhtml = "<font color='#ffffff' size='11sp'>我的宇币: </font>" +
                            "<font color='#E6454A' size='11sp'>" + tyb_num + "个</font>";
                    mYb_count.setText(Html.fromHtml(myYUBIhtml));
                    Log.w("TYYSDK", "myYUBIhtml : " + myYUBIhtml);
                }
            }

            @Override
            public void onFail(OnetError error) {
            }
        });

        // Starts the coupon-list fetch; its result fills max and the coupon row through
        // doChargeAuto and the handler.
        doChargeChoose();

        return view;
    }

    /**
     * Binds views and listeners, shows the cached balance, and hides the pay page behind a
     * progress bar until getRate answers.
     */
    private void initView(View view) {
        tysdkn_cb_choose_coupon = (CheckBox) view.findViewById(Ry.id.tysdkn_cb_choose_coupon);
        tysdkn_tv_cz_integral = (TextView) view.findViewById(Ry.id.tysdkn_tv_cz_integral);
        tysdkn_tv_use_coupon = (TextView) view.findViewById(Ry.id.tysdkn_tv_use_coupon);
        tysdkn_recharge_icon_discount = (ImageView) view.findViewById(Ry.id.tysdkn_recharge_icon_discount);
        tysdkn_recharge_tv_cotent = (TextView) view.findViewById(Ry.id.tysdkn_recharge_tv_cotent);
        tysdkn_recharge_tv_discount = (TextView) view.findViewById(Ry.id.tysdkn_recharge_tv_discount);
        tysdkn_tv_cz_history = (TextView) view.findViewById(Ry.id.tysdkn_tv_cz_history);
        tysdkn_ll_game_pay_jf= (LinearLayout) view.findViewById(Ry.id.tysdkn_ll_game_pay_jf);
        tysdkn_tv_cz_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://sdk3.example/gameorder/run.html";
                // Opens the order-history page in a WebViewFragment through the listener passed to
                // the constructor.
                onJump(WebViewFragment.newInstance(url, "充值记录",onFragJumpListener), WebViewFragment.TAG, "");
            }
        });
        // A setChecked(false) made inside this listener runs it again with isChecked false, which
        // clears checkFlag and calls setData before the outer call finishes. With no coupon
        // chosen, any check is undone at once.
        tysdkn_cb_choose_coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dataBean == null) {
                    tysdkn_tv_use_coupon.setText("暂未选择优惠券");
                    tysdkn_cb_choose_coupon.setChecked(false);
                    return;
                }
                if (isChecked) {
                    if (!isCondition()) {
                        tysdkn_cb_choose_coupon.setChecked(false);
                        tysdkn_tv_use_coupon.setText(Html.fromHtml("<font color=#F4340E>不满足使用条件</font>"));
                        checkFlag = false;
                    } else {
                        checkFlag = true;
                        tysdkn_tv_use_coupon.setText("使用" + dataBean.getTitle());
                    }

                } else {
                    checkFlag = false;
                }
                setData();
            }
        });
        tysdkn_rl_pay_page = (RelativeLayout) view.findViewById(Ry.id.tysdkn_rl_pay_page);
        tysdkn_pb = (ProgressBar) view.findViewById(Ry.id.tysdkn_progressbar);
        mNo_land_topay = (TextView) view.findViewById(Ry.id.tysdkn_game_pay_no_land_topay);
        // Both info dialogs open only when the init data is loaded and its text is non-empty;
        // otherwise the tap does nothing.
        view.findViewById(Ry.id.tysdkn_game_pay_jf_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TYAppService.sNewInitSdkBean==null){
                    return;
                }
                String jifenjieshao = TYAppService.sNewInitSdkBean.jifenjieshao;
                Log.w("TYYSDK",("jifenjieshao : "+jifenjieshao));
                if(TextUtils.isEmpty(jifenjieshao)){
                    return;
                }
                Dialogs.showMessageDialog(getActivity(), "积分说明", jifenjieshao, "我知道了");
            }
        });
        view.findViewById(Ry.id.tysdkn_game_pay_vip_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TYAppService.sNewInitSdkBean==null){
                    return;
                }
                String vipjieshao = TYAppService.sNewInitSdkBean.vipjieshao;
                if(TextUtils.isEmpty(vipjieshao)){
                    return;
                }
                Dialogs.showMessageDialog(getActivity(), "VIP说明", vipjieshao, "我知道了");
            }
        });
        mYb_count = (TextView) view.findViewById(Ry.id.tysdkn_game_pay_yb_count_land);
        tysdkn_game_pay_jf = (TextView) view.findViewById(Ry.id.tysdkn_game_pay_jf);
        tysdkn_tv_game_pay_change_discount = (RelativeLayout) view.findViewById(Ry.id.tysdkn_tv_game_pay_change_discount);
        // Copies price into TYRCode.money for the discount chooser, so setData must have set price
        // first.
        tysdkn_tv_game_pay_change_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TYRCode.money = Float.parseFloat(price);
                onJump(ChooseDiscountFragment.newInstance(TAG,onFragJumpListener), ChooseDiscountFragment.TAG, "");
            }
        });

        // Shows the cached balance at once; the getpayaccount callback in onCreateView may
        // overwrite it later.
        BigDecimal usertyb = TYAppService.usertyb;
        if (null != usertyb) {
            String myYUBIhtml = "<font color='#ffffff' size='11sp'>我的宇币: </font>" +
                    "<font color='#E6454A' size='11sp'>" + usertyb.toString() + "个</font>";
            mYb_count.setText(Html.fromHtml(myYUBIhtml));
        }
        view.findViewById(Ry.id.tysdkn_game_pay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button reports a cancelled request for the full order money and starts
                // no payment.
                AppUtils.onPayReqFail(getActivity(), "取消支付", mParam.money);
            }
        });

        mNo_land_view = view.findViewById(Ry.id.tysdkn_game_pay_bottom);
        mPrice = (TextView) view.findViewById(Ry.id.tysdkn_game_pay_price);
        mCurrentZK = (TextView) view.findViewById(Ry.id.tysdkn_game_pay_zk);
        mNeedPay = (TextView) view.findViewById(Ry.id.tysdkn_game_pay_pay);
        no_land_zfb = view.findViewById(Ry.id.tysdkn_game_pay_no_land_zfb);
        no_land_wx = view.findViewById(Ry.id.tysdkn_game_pay_no_land_wx);
        no_land_yb = view.findViewById(Ry.id.tysdkn_game_pay_no_land_yb);
        tysdkn_rl_root_img_yubi = view.findViewById(Ry.id.tysdkn_rl_root_img_yubi);
        tysdkn_rl_root_img_wechat = view.findViewById(Ry.id.tysdkn_rl_root_img_wechat);
        tysdkn_rl_root_img_zhifubao = view.findViewById(Ry.id.tysdkn_rl_root_img_zhifubao);
        // The integers given to PayTypeClick are the same payType codes: 1 and 2 for the first two
        // channels, 3 for Yubi.
        no_land_zfb.setOnClickListener(new PayTypeClick(1));
        no_land_wx.setOnClickListener(new PayTypeClick(2));
        no_land_yb.setOnClickListener(new PayTypeClick(3));

        mNo_land_topay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
        AppUtils.setTextViewBackground(mNo_land_topay);

        {
            // The page stays hidden until getRate answers; on failure only the progress bar is
            // hidden and a message is shown, so the page never appears.
            tysdkn_pb.setVisibility(View.VISIBLE);
            tysdkn_rl_pay_page.setVisibility(View.GONE);
            NetHandler.getRate(new NewNetCallBack<TYGameRateData>() {

                @Override
                public void onSuccess(TYGameRateData rateData) {
                    tysdkn_pb.setVisibility(View.GONE);
                    tysdkn_rl_pay_page.setVisibility(View.VISIBLE);
                    if(rateData!=null){
                        tyGameRateData=rateData;
                    }
                    if(tyGameRateData.getBonus_points()==0){
                        tysdkn_ll_game_pay_jf.setVisibility(View.GONE);
                    }else{
                        tysdkn_ll_game_pay_jf.setVisibility(View.VISIBLE);
                        // Points are money times bonus_points truncated to int, e.g. 9.99 × 1
                        // gives 9 and 12.5 × 2 gives 25.
                        int jifen= (int) (mParam.money*tyGameRateData.getBonus_points());
                        tysdkn_game_pay_jf.setText("可获得积分:"+jifen+"个");
                    }
                    boolean zfb = rateData.canZFB();
                    boolean wx = rateData.canWX();

                    boolean wft = rateData.canWFT();
                    boolean yb = rateData.canYB();
                    boolean nowpay = rateData.canNOW();

                    alipayh5 = rateData.canAlipayH5();

                    // A channel button is hidden only when none of its routes is allowed: three
                    // for channel 1 and five for channel 2.
                    if (!zfb&&!alipayh5&&!rateData.canGoAppAlipay()) {
                        no_land_zfb.setVisibility(View.INVISIBLE);
                    }
                    if (!wx&&!wft&&!nowpay&&!rateData.canSmall()&&!rateData.canGoAppWechat()) {
                        no_land_wx.setVisibility(View.INVISIBLE);
                    }
                    if (!yb) {
                        no_land_yb.setVisibility(View.INVISIBLE);
                    }
                    // The IpaynowPlugin is set up only here and only when the rate data allows it;
                    // goWxPay checks mIpaynowplugin for null before using it.
                    if(nowpay) {
                        Log.e("test", "IpaynowPlugin init");
                        nowPAY = true;
                        mIpaynowplugin = IpaynowPlugin.getInstance().init(getActivity());
                        mIpaynowplugin.unCkeckEnvironment();
                    }

                    // Preselection prefers channel 1 when any Alipay route is on, then channel 2
                    // when any of the WeChat routes checked here is on, and channel 3 otherwise.
                    if((!zfb&&!alipayh5&&!tyGameRateData.canGoAppAlipay())) {
                        if(!wx&&!wft&&!nowpay&&!tyGameRateData.canGoAppWechat()){
                            firstChoose(3);
                        }else {
                            firstChoose(2);
                        }
                    }else{
                        firstChoose(1);
                    }

                }

                @Override
                public void onFail(OnetError error) {
                    tysdkn_pb.setVisibility(View.GONE);
                    if(error!=null){
                    String msg = error.getMsg();
                        show(msg);
                    }else{
                        show("onFail null");
                    }
                }
            });
        }
    }

    /**
     * choose clears the selection too. The listener ignores its View, so passing null is fine.
     */
    void firstChoose(int type){
        clearStatus();
        new PayTypeClick(type).onClick(null);
    }

    /**
     * Builds the order label and price. Channel 3 pays the order money; other channels pay money
     * times rate. Either way the coupon value is subtracted when it applies, and the result is
     * clamped at 0.00. Example: money 100, rate 0.8, channel 2, coupon 10 gives "80.0", then 80.00
     * − 10 = 70.00, so price is "70.00". On channel 3 the same order gives 90.00.
     */
    void setData() {
        // new BigDecimal(double) holds the double's full binary value, so it is rounded to two
        // places half-up before display, e.g. 0.1 shows as "0.10".
        BigDecimal orderAmount = new BigDecimal(mParam.money).setScale(2, BigDecimal.ROUND_HALF_UP);
        mPrice.setText("订单金额: ￥"+orderAmount.toString());

        AppUtils.getApplicationName(getActivity());

        // The discount label appears only for 0 < rate < 1, as rate × 10 to two places, e.g. rate
        // 0.85 gives "8.5".
        if (TYAppService.rate > 0) {
            if ((TYAppService.rate * 10) < 10) {
                double discount = new BigDecimal(TYAppService.rate * 10).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                String html = "<font color='#ffffff' size='11sp'>当前折扣: </font>"
                        + "<font color='#E6454A' size='11sp'>" + String.valueOf(discount) + "折</font>";
                mCurrentZK.setText(Html.fromHtml(html));
                mCurrentZK.setVisibility(View.VISIBLE);
            }
        }

        // The money goes through float via its string form, and the later arithmetic uses that
        // float value.
        float orderMoney = Float.valueOf(String.valueOf(mParam.money));
        if (payType == 3) {
            BigDecimal payable = new BigDecimal(String.valueOf(orderMoney)).setScale(2, BigDecimal.ROUND_HALF_UP);
            if (isCondition()&&checkFlag) {
                payable = payable.subtract(new BigDecimal(discountValue));
                payable = payable.setScale(2, BigDecimal.ROUND_HALF_UP);
            }

            // An amount at or below zero becomes "0.00", the value toPay treats as free and sends
            // to payYXB.
            if (Double.valueOf(payable.toString()) <= 0) {
                payable = new BigDecimal("0");
                payable = payable.setScale(2, BigDecimal.ROUND_HALF_UP);
            }

            String html = "<font color='#E6454A' size='14sp'>" + payable.toString() +"元"+ "</font>";
            mNeedPay.setText(Html.fromHtml(html));

            price = payable.toString();
        } else {
            // When rate is not positive, this branch leaves price and the amount label as they
            // were.
            String ratedMoney = String.valueOf(orderMoney * TYAppService.rate);
            if (TYAppService.rate > 0) {

                BigDecimal payable = new BigDecimal(ratedMoney).setScale(2, BigDecimal.ROUND_HALF_UP);
                if (isCondition()&&checkFlag) {
                    payable = payable.subtract(new BigDecimal(discountValue));
                }

                if (Double.valueOf(payable.toString()) <= 0) {
                    payable = new BigDecimal("0");
                    payable = payable.setScale(2, BigDecimal.ROUND_HALF_UP);
                }

                String html = "<font color='#E6454A' size='14sp'>" + payable.toString() +"元"+ "</font>";
                mNeedPay.setText(Html.fromHtml(html));
                price = payable.toString();
            }
        }
        // Rewrites the button and amount text for channels 1 to 3; any other payType keeps the
        // text set above.
        switch (payType) {
            case 1:
                setPayText("支付宝");
                break;
            case 2:
                setPayText("微信");
                break;
            case 3:
                setPayText("宇币");
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void setPayText(String s) {
        if (s.equals("宇币")) {
            String html = "<font color='#E6454A' size='14sp'>" + price + "元" + "</font>";
            mNo_land_topay.setText(s + "支付" + price + "元");
            mNeedPay.setText(Html.fromHtml(html));
        } else {
            // "#.00" 格式下不足 1 元时没有前导 0，需手动补上
            Double money = Double.valueOf("0"+df.format(Float.parseFloat(price)));
            if(money>=1){
                String html = "<font color='#E6454A' size='14sp'>" + df.format(Float.parseFloat(price))+ "元" + "</font>";
                mNo_land_topay.setText(s + "支付" + df.format(Float.parseFloat(price)) + "元");
                mNeedPay.setText(Html.fromHtml(html));
            }else{
                String html = "<font color='#E6454A' size='14sp'>" + "0"+df.format(Float.parseFloat(price))+ "元" + "</font>";
                mNo_land_topay.setText(s + "支付" + " 0" + df.format(Float.parseFloat(price)) + "元");
                mNeedPay.setText(Html.fromHtml(html));
            }
        }
    }

    /**
     * Records the channel, highlights its button and sets the points and coupon rows: channels 1
     * and 2 show both, channel 3 hides the points row and the coupon chooser. It always ends in
     * setData, so the price follows the channel's rate rule.
     */
    void choose(int type) {
        Log.w("TYYSDK",("type : "+type));
        clearStatus();
        switch (type) {
            case 1:
                tysdkn_game_pay_jf.setVisibility(View.VISIBLE);
                payType = 1;
                no_land_zfb.setSelected(true);
                tysdkn_rl_root_img_zhifubao.setVisibility(View.VISIBLE);
                if(tyGameRateData!=null&&tyGameRateData.getBonus_points()>0){
                    tysdkn_ll_game_pay_jf.setVisibility(View.VISIBLE);
                }else {
                    tysdkn_ll_game_pay_jf.setVisibility(View.GONE);
                }
                tysdkn_recharge_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount);
                tysdkn_tv_game_pay_change_discount.setClickable(true);
                tysdkn_recharge_tv_discount.setVisibility(View.VISIBLE);
                tysdkn_tv_game_pay_change_discount.setVisibility(View.VISIBLE);
                break;
            case 2:
                tysdkn_game_pay_jf.setVisibility(View.VISIBLE);
                payType = 2;
                no_land_wx.setSelected(true);
                tysdkn_rl_root_img_wechat.setVisibility(View.VISIBLE);
                if(tyGameRateData!=null&&tyGameRateData.getBonus_points()>0){
                    tysdkn_ll_game_pay_jf.setVisibility(View.VISIBLE);
                }else {
                    tysdkn_ll_game_pay_jf.setVisibility(View.GONE);
                }
                tysdkn_recharge_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount);
                tysdkn_tv_game_pay_change_discount.setClickable(true);
                tysdkn_recharge_tv_discount.setVisibility(View.VISIBLE);
                tysdkn_tv_game_pay_change_discount.setVisibility(View.VISIBLE);
                break;
            case 3:
                payType=3;
                no_land_yb.setSelected(true);
                tysdkn_game_pay_jf.setVisibility(View.INVISIBLE);
                tysdkn_rl_root_img_yubi.setVisibility(View.VISIBLE);
                tysdkn_ll_game_pay_jf.setVisibility(View.GONE);
                tysdkn_tv_game_pay_change_discount.setVisibility(View.GONE);
                 break;
            // Code 4 sets only payType and the points text; it highlights nothing, and toPay pays
            // for it only when the price is zero.
            case 4:
                tysdkn_game_pay_jf.setVisibility(View.VISIBLE);
                payType = 4;
               break;
            default:
                break;
        }
        setData();
    }

    /**
     * "#.00" always gives two decimals but no leading zero below 1, which is why callers add "0"
     * themselves; DecimalFormat rounds HALF_EVEN by default.
     */
    private DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Clears the tick marks and selected states of all three channels so only the next choice
     * shows as selected.
     */
    void clearStatus() {
        tysdkn_rl_root_img_yubi.setVisibility(View.INVISIBLE);
        tysdkn_rl_root_img_zhifubao.setVisibility(View.INVISIBLE);
        tysdkn_rl_root_img_wechat.setVisibility(View.INVISIBLE);
        no_land_yb.setSelected(false);
        no_land_wx.setSelected(false);
        no_land_zfb.setSelected(false);
    }

    @Override
    void onScreenOrientationChange(boolean isLandscape) {
        if (isLandscape) {
            mNo_land_view.setVisibility(View.GONE);
        } else {
            mNo_land_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After choose, the coupon is checked again because isCondition() depends on payType. Example:
     * condition 95, money 100, rate 0.9 passes on channel 3 (100 ≥ 95) but fails on channel 2 (90
     * < 95), so the box is cleared and the red text is shown. A failing type 4 coupon keeps its
     * checkbox state.
     */
    private class PayTypeClick implements View.OnClickListener {
        int type;

        PayTypeClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            choose(type);

            if(isCondition()){
                tysdkn_cb_choose_coupon.setChecked(true);
            }else if(null!=dataBean&&(dataBean.getType()!=4)){
                tysdkn_cb_choose_coupon.setChecked(false);
                tysdkn_tv_use_coupon.setText(Html.fromHtml("<font color=#F4340E>不满足使用条件</font>"));
            }
        }
    }

    /**
     * When the rate data sends Alipay to the app, it shows the init text in a dialog and returns
     * without a request. Otherwise it sends the order with payway "alipayh5" or "alipay", the
     * coupon_id set by toPay, and aliHandler.
     */
    private void goAlipay(){
        if(tyGameRateData.canGoAppAlipay()){
            Dialogs.toAppPayDialog(getActivity(), 1,TYAppService.sNewInitSdkBean.noalipay_text);
            return;
        }
        final FragmentActivity activity = getActivity();
        if(activity==null){
            Log.e(TAG,"goalipay act is null");
        }
        final String payway = alipayh5 ? "alipayh5" : "alipay";
        showDialog();
        // amount is the formatted price, with a "0" added below 1: price "12.50" gives "12.5", and
        // "0.50" gives "0.50".
        Double money = Double.valueOf(df.format(Float.parseFloat(price)));
        String amount = "";
        if(money>=1){
            amount = money+"";
        }else{
            amount = "0" + df.format(Float.parseFloat(price));
        }

        NetHandler.Alipay(activity,mParam.roleid,mParam.money,amount,mParam.productname
                ,mParam.productdesc,mParam.remark,mParam.serverid,mParam.attach,payway,coupon_id,aliHandler,new NetCallBack() {

            @Override
            public <T> void onInitSuccess(T t) {
                // Only the h5 payway does anything here: t is treated as a URL string and opened
                // with ACTION_VIEW, after which FinishSDkEvent is posted. A failed launch is
                // ignored.
                if(payway.equals("alipayh5")){
                    // 在这里调用支付宝支付
                    dismissDialog();
                    if (AppUtils.checkAliPayInstalled(getActivity())) {
                        try {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) t)));
                            EventBus.getDefault().post(new FinishSDkEvent());
                        } catch (Exception e) {
                        }
                    } else {
                        AppUtils.show(getActivity(), "您未安装支付宝客户端！");
                    }
                }

            }

            @Override
            public <T> void onInitFail(T t) {
                // Failures are reported only on the h5 payway, using ErrorMsg.msg when t is not
                // null.
                if(alipayh5){
                    if(null!=t){
                        ErrorMsg msg = (ErrorMsg) t;
                        AppUtils.onPayReqFail(getActivity(), msg.msg, mParam.money);
                    }else{
                        AppUtils.onPayReqFail(getActivity(), null, mParam.money);
                    }
                }
            }
        });
    }
    /**
     * Dismisses payDialog only while it is showing.
     */
    private void dismissDialog() {
        if (payDialog!=null&&payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    /**
     * aliHandler is handed to NetHandler.Alipay. what 1000 carries a result string parsed by
     * PayResult and mapped by its status; any other what is reported as a cancelled or interrupted
     * payment.
     */
    @SuppressLint("HandlerLeak")
    private Handler aliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AppUtils.onPayReqSuc(getActivity(), "支付成功", mParam.money);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            AppUtils.onPayReqFail(getActivity(), "支付结果确认中", mParam.money);
                        } else {
                            AppUtils.onPayReqFail(getActivity(), "支付失败", mParam.money);
                        }
                    }
                    break;
                }
                default:
                    AppUtils.onPayReqFail(getActivity(), "支付取消或者支付过程供遇到的问题,中断了支付", mParam.money);
                    break;
            }
        }
    };

    /**
     * Official WeChat route used when canWX is set. amount is df applied to price, e.g. 12.5 gives
     * "12.50". On success it opens the returned officialweixinconfig URI and posts FinishSDkEvent,
     * but only when TYAppService.sNewInitSdkBean is loaded.
     */
    private void goWXPay(){

        if(getActivity()==null){
            return ;
        }

        final AlertDialog alertDialog = showDialog();
        NetHandler.WXPay(mParam.roleid,mParam.money,df.format(Float.parseFloat(price))+"",mParam.productname
                ,mParam.productdesc,mParam.remark,mParam.serverid,mParam.attach,coupon_id,new NewNetCallBack<WXGFBean>() {
            @Override
            public void onSuccess(WXGFBean wxBean) {
                alertDialog.dismiss();
                String officialweixinconfig = wxBean.officialweixinconfig;
                NewInitSdkBean newInitSdkBean = TYAppService.sNewInitSdkBean;
                if (newInitSdkBean!=null) {
                    Uri uri = Uri.parse(officialweixinconfig);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    EventBus.getDefault().post(new FinishSDkEvent());
                }
            }

            @Override
            public void onFail(OnetError error) {
                // Failure shows the error message and closes the progress dialog from showDialog.
                show(error.getMsg());
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Set to "spay_small" when the rate payway contains it and never reset, so the choice lasts
     * for the fragment's life.
     */
    String payWay="";
    /**
     * Written by toPay before every request: the chosen coupon's id while the box is checked,
     * otherwise 0.
     */
    int coupon_id;

    /**
     * Checks run in order: WeChat installed, the app-redirect dialog, the spay_small flag, then
     * the official route through goWXPay. Only when canWX is off does it call WFTpay, passing
     * nowPAY so the server knows which plugin path follows.
     */
    private void goWxPay() {
        if (getActivity() == null) {
            return;
        }
        if (!AppUtils.isWeixinAvailable(getActivity())) {
            show("没有安装微信!");
            return ;
        }
        if(tyGameRateData.canGoAppWechat()){
            Dialogs.toAppPayDialog(getActivity(), 2,TYAppService.sNewInitSdkBean.nowechat_text);
            return;
        }
        if (tyGameRateData.getPayway().contains("spay_small")) {
            payWay = "spay_small";
        }

    	if(tyGameRateData.canWX()) {
            goWXPay();
            return;
        }


        // With nowPAY on no progress dialog is shown here, so none is left open while the plugin
        // runs.
        if(!nowPAY) {
            showDialog();
        }

        // amount is the formatted price with a "0" added for small values: "12.50" gives "12.5",
        // and "0.50" gives "0.50".
        Double money = Double.valueOf(df.format(Float.parseFloat(price)));

        String amount = "";
        if(money>1){
            amount = money+"";
        }else{
            amount = "0" + df.format(Float.parseFloat(price));
        }
        Log.w("TYYSDK"," weixin s : "+amount);
        Log.w("TYYSDK"," weixin mParam.money : "+mParam.money);
        Log.w("TYYSDK"," weixin df.format((Float.parseFloat(price)-discountValue)) : "+df.format((Float.parseFloat(price)-discountValue)));

        NetHandler.WFTpay(getActivity(),mParam.roleid,mParam.money,amount,coupon_id
                ,mParam.productname,mParam.productdesc,mParam.remark,mParam.serverid,mParam.attach,payWay,new NetCallBack() {

                    @Override
                    public <T> void onInitSuccess(T t) {
                        // t has a different type per path: a SpaySmallBean for spay_small, which
                        // opens a mini program through PayPlugin; a WFTData with pay_info for the
                        // nowPAY plugin; or a WFTData with amount, token and order number for the
                        // WAP route.
                        if (t == null) {
                            return;
                        }
                        if (null != payWay) {
                            if (payWay.equals("spay_small")) {
                                SpaySmallBean spaySmallBean = (SpaySmallBean) t;
                                RequestMsg msg = new RequestMsg();
                                msg.setTokenId(spaySmallBean.getSpayconfig().getToken_id());
                                msg.setAppId(spaySmallBean.getSpayconfig().getWx_app_id());
                                msg.setMiniProgramId(spaySmallBean.getSpayconfig().getWx_mini_id());
                                msg.setMiniProgramType(spaySmallBean.getSpayconfig().getWx_mini_type());
                                msg.setTradeType(MainApplication.PAY_MINI_PROGRAM);
                                PayPlugin.unifiedH5Pay(getActivity(), msg);
                                return;
                            }
                        }

                        if (nowPAY) {
                            WFTData data = (WFTData) t;
                            if (data == null) {
                                return;
                            }
                            final String payinfo = data.getPay_info();
                            if (!TextUtils.isEmpty(payinfo)) {
                                if (mIpaynowplugin != null) {
                                    // Posts to the main looper so the plugin is set up and paid on
                                    // the main thread, whatever thread delivered the callback.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mIpaynowplugin.setCallResultReceiver(new ReceivePayResult() {

                                                @Override
                                                public void onIpaynowTransResult(ResponseParams response) {
                                                    // "00" is reported as success; every other code is
                                                    // reported as a failure whose text holds the mapped
                                                    // state and, where given, errorCode and respMsg.
                                                    String respCode = response.respCode;// 响应码代码
                                                    String errorCode = response.errorCode;// 错误代码描述
                                                    String errorMsg = response.respMsg;// 响应码描述
                                                    StringBuilder temp = new StringBuilder();
                                                    if (respCode.equals("00")) {
                                                        temp.append("交易状态:" + "成功");
                                                    } else if (respCode.equals("02")) {
                                                        temp.append("交易状态:" + "取消");
                                                    } else if (respCode.equals("01")) {
                                                        temp.append("交易状态:" + "失败").append("\n").append("错误码:")
                                                                .append(errorCode).append("原因:" + errorMsg);
                                                    } else if (respCode.equals("03")) {
                                                        temp.append("交易状态:" + "未知").append("\n")
                                                                .append("原因:" + errorMsg);
                                                    } else {
                                                        temp.append("respCode=").append(respCode).append("\n")
                                                                .append("respMsg=").append(errorMsg);
                                                    }
                                                    if (respCode.equals("00")) {
                                                        AppUtils.onPayReqSuc(getActivity(), "支付成功", mParam.money);
                                                    } else {
                                                        AppUtils.onPayReqFail(getActivity(), temp.toString(), mParam.money);
                                                    }
                                                }
                                            }).pay(payinfo);
                                        }
                                    });
                                }
                            }
                        } else {
                            if (t != null) {
                                WFTData data = (WFTData) t;
                                RequestMsg msg = new RequestMsg();
                                msg.setMoney(Double.valueOf(data.getPayamount()));
                                msg.setTokenId(data.getToken_id());
                                msg.setOutTradeNo(data.getOrder_no());
                                msg.setTradeType(MainApplication.PAY_WX_WAP);
                                PayPlugin.unifiedH5Pay(getActivity(), msg);
                                // WFTPayEvent carries the order money to subscribers after the WAP
                                // page is launched.
                                EventBus.getDefault().post(new WFTPayEvent(mParam.money));
                           }
                        }
                    }
                    @Override
                    public <T> void onInitFail(T t) {
                        // Failure casts t to ErrorMsg when present; otherwise it reports with a
                        // null message.
                        if(null!=t){
                            ErrorMsg msg = (ErrorMsg) t;
                            AppUtils.onPayReqFail(getActivity(), msg.msg, mParam.money);
                        }else{
                            AppUtils.onPayReqFail(getActivity(), null, mParam.money);
                        }
                    }
                },nowPAY);

    }

    /**
     * Yubi payment, also used for any zero amount whatever the channel, with the coupon toPay set.
     * The balance is refreshed after both outcomes.
     */
    private void payYXB(){
        if(getActivity()==null){
            return ;
        }
		showDialog();

		// price is sent as the amount string exactly as setData wrote it, e.g. "0.00" for a fully
		// covered order, with an empty payway.
		NetHandler.TYBPay(mParam.roleid,mParam.money,price,mParam.productname,mParam.productdesc,mParam.remark,
				mParam.serverid,mParam.attach,"",coupon_id, new NetCallBack() {

			@Override
			public <T> void onInitSuccess(T t) {
				NetHandler.getpayaccount(null);
				AppUtils.onPayReqSuc(getActivity(), "支付成功", mParam.money);
			}

			@Override
			public <T> void onInitFail(T t) {
				NetHandler.getpayaccount(null);
				ErrorMsg obj = (ErrorMsg) t;
				AppUtils.onPayReqFail(getActivity(), "支付失败" + obj.msg, mParam.money);
			}
		});
    }
    
    
    /**
     * Sets coupon_id first so every request path sends it. A zero price goes to payYXB on any
     * channel: a 10.00 order with a 10 coupon gives price "0.00", so Double.valueOf is 0.0.
     */
    private void toPay() {
    	if(dataBean!=null&&tysdkn_cb_choose_coupon.isChecked()){
    		coupon_id=dataBean.getId();
    	}else{
    		coupon_id=0;
    	}
    	if(Double.valueOf(price)==0){
    		payYXB();
    		return;
    	}
        switch (payType) {
            case 1:
                goAlipay();
                break;
            case 2:
                goWxPay();
                break;

            case 3:

                payYXB();

                break;
            default:
                break;
        }
    }

    private void AlipayH5() {

    }

    /**
     * Only one progress dialog is kept: showDialog closes the earlier one before building a new
     * one, and onDestroyView dismisses it.
     */
    private AlertDialog payDialog;
    /**
     * Returns the dialog so goWXPay can close it from its own callbacks.
     */
    public AlertDialog showDialog(){
        if(payDialog!=null&&payDialog.isShowing()){
            payDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("支付中...");
        payDialog = builder.show();
        return payDialog;
    }

    /**
     * Dismissing here stops a progress dialog from outliving the fragment's view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (payDialog!=null) {
            payDialog.dismiss();
        }
    }


    // 可用优惠券数量
    private int max=0;
    /**
     * Counts coupons usable at the current price: the condition must be at most price (the order
     * money while the rate has not set it), and the type must be 6, 4, or 1 when TYRCode.scene is
     * 1. max is only
     * added to and never reset, so a repeated fetch adds to the count. A null or empty list posts
     * 419.
     */
    private void doChargeAuto(MyCouponListBean myCouponListBean) {
        if (null != myCouponListBean&&myCouponListBean.getData().size()>0) {
            Log.e("TAG", myCouponListBean.toString());
            List<MyCouponListBean.DataBean> coupons = myCouponListBean.getData();
            for (MyCouponListBean.DataBean data : coupons) {
                // Example: with price "18.00", a type 6 coupon with condition "20" is not counted
                // (20 > 18), while a type 1 coupon with condition "10" counts only when
                // TYRCode.scene is 1.
                if(
                        ((Float.parseFloat(data.getCondition()))<= Float.parseFloat(price == null ? String.valueOf(mParam.money) : price)) &&
                        ((data.getType()==6)||((data.getType()==1)&&(TYRCode.scene == 1))||data.getType()==4)
                   )
                {
                    max++;
                }
            }
            // Message 1 always writes the count; message 2 follows only at zero, so the row reads
            // 0 and the chooser is disabled.
            handler.sendEmptyMessage(1);
            if(max==0){
                handler.sendEmptyMessage(2);
            }
        } else {
            handler.sendEmptyMessage(419);
        }

    }
    /**
     * what 1 shows max and enables the coupon chooser; what 2 greys the icon and disables it; what
     * 419 shows zero and disables it. Other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //有优惠券
                    Log.e("TAG", max + "______1");
                    tysdkn_recharge_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + max + " </font>张优惠券可用"));
                    tysdkn_recharge_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount);
                    tysdkn_tv_game_pay_change_discount.setClickable(true);
                    break;
                case 2:
                    //没有可用优惠券
                    Log.e("TAG", max + "______2");
                    tysdkn_recharge_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount_unuse);
                    tysdkn_tv_game_pay_change_discount.setClickable(false);
                break;
                case 419:
                    //无优惠券
                    Log.e("TAG", max + "______419");
                    tysdkn_recharge_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
                    tysdkn_recharge_icon_discount.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount_unuse);
                    tysdkn_tv_game_pay_change_discount.setClickable(false);
                    break;
            }
        }
    };
    /**
     * Asks for the user's coupons with the session token and app id; a failure is only logged, so
     * the coupon row keeps its layout state.
     */
    private void doChargeChoose() {
        NetHandler.getMyCouponList(TYAppService.token, TYAppService.appid, 1,new NewNetCallBack<MyCouponListBean>() {

            @Override
            public void onSuccess(MyCouponListBean myCouponListBean) {
                Log.e("TAG", myCouponListBean.toString());
                doChargeAuto(myCouponListBean);
            }

            @Override
            public void onFail(OnetError error) {
                Log.e("TAG", error.toString());
            }
        });
    }

}
