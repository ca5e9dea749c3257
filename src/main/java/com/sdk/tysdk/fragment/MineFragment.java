/*
 * Builds the account page: onCreateView inflates the layout, initView binds the views, setuserinfo
 * fills them from static account state held on TYAppService, and setListener wires the row clicks.
 * Rows either navigate through onJump from the base class (web pages for settings, named fragments
 * for sub-accounts, coupons and recharge) or post EventBus events for other components to handle.
 * A nickname edit goes through a dialog and NetHandler.nickNameAvatar, and on success it updates
 * both the label and the shared TYUserInfo. A PropertyChangeEvent starts a pay-account request
 * whose success re-runs setuserinfo, and setAvatar lets the host replace the icon.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.event.AutoLoginEvent;
import com.sdk.tysdk.event.PropertyChangeEvent;
import com.sdk.tysdk.event.SelectItemEvent;
import com.sdk.tysdk.event.SwitchUserEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.MineFragActionListener;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.view.ImageViewPlus;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.Ry;
import com.fentato.sdk.TYRUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.math.BigDecimal;

/**
 * The lint suppression is needed because the only constructor takes listeners, while the framework
 * re-creates fragments through a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class MineFragment extends NewBaseF{

    /**
     * These pages are opened in WebViewFragment by the settings rows, and each is paired with the
     * title passed next to it in setListener.
     */
    private final String realNameUrl = "https://sdk3.sdkhost.example/setting/realnamehtml.html"; // 实名认证
    private final String bindPhoneUrl = "https://sdk3.sdkhost.example/setting/bindmobilehtml.html"; // 绑定手机
    private final String setPayPwdUrl = "https://sdk3.sdkhost.example/setting/changepaypasshtml.html"; // 设置支付密码
    private final String changePwdUrl = "https://sdk3.sdkhost.example/setting/changeuserpasshtml.html"; // 修改密码
    /**
     * This is used as the fragment tag for navigation, the same way other fragments' TAG constants
     * are passed to onJump.
     */
    public static final  String  TAG=MineFragment.class.getSimpleName();

    /**
     * It is set once in the constructor and used only by the avatar row's click handler.
     */
    private MineFragActionListener actionListener;
    
    private TextView tysdkn_tv_my_integral;
    private TextView tysdkn_tv_sdk_version;

    @Override
    void onScreenOrientationChange(boolean isLand) {

    }


    /**
     * The argument Bundle stays empty, so neither listener is stored in the arguments; both travel
     * through the constructor instead.
     */
    public static MineFragment newInstance(MineFragActionListener actionListener, OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment(actionListener,onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onFragJumpListener goes to the base class, which keeps it as the field that setListener
     * hands on to the child fragments it creates.
     */
    public  MineFragment(MineFragActionListener actionListener, OnFragJumpListener onFragJumpListener){
        super(onFragJumpListener);
        this.actionListener = actionListener;

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout root's XML layout parameters are not
        // resolved against any parent.
        View view = inflater.inflate(Ry.layout.tysdkn_fragment_mine,null,false);

        initView(view);

        // A stored time above zero means there is unseen coupon news, so the badge shows; a value
        // of 0 or less hides it. Tapping the coupon row stores 0.
        long  newDiscountTradTime = TYRUtils.getIsBlockNewMsgTime(getActivity().getApplicationContext(), "newDiscountTradTime");

        if (newDiscountTradTime > 0){
            setMsgRedDis(true);
        }else {
            setMsgRedDis(false);
        }

        return view;
    }

    /**
     * The badge view is assigned in initView, so this must not be called before onCreateView has
     * run.
     */
    public void setMsgRedDis(boolean isShow){
        if (isShow){
            tysdkn_my_discount_red.setVisibility(View.VISIBLE);

        }else {
            tysdkn_my_discount_red.setVisibility(View.GONE);
        }
    }


    /**
     * These views are assigned in initView and stay null until onCreateView has run.
     */
    TextView tysdkn_tv_mine_user_name,tysdkn_tv_mine_nick_name,tysdkn_tv_mine_my_yu_bi,tysdkn_tv_mine_my_discount
            ,tysdkn_tv_mine_my_balance;
    RelativeLayout
            tysdkn_rl_nice_name,
            tysdkn_rl_user_icon,tysdkn_rl_bind_phone,
            tysdkn_rl_real_name,
            tysdkn_rl_my_xiaohao,
            tysdkn_rl_my_yubi,
            tysdkn_rl_my_discount,
            tysdkn_rl_alter_pay_password,
            tysdkn_rl_alert_login_password, tysdkn_rl_self_motion_login,tysdkn_rl_switch_account;

    ImageViewPlus tysdkn_iv_user_icon;
    ImageView  tysdkn_my_discount_red;
    CheckBox   tysdkn_cb_self_auto_login;

    private void initView(View view) {

        tysdkn_tv_mine_user_name = (TextView) view.findViewById(Ry.id.tysdkn_tv_mine_user_name);
        tysdkn_my_discount_red  = (ImageView) view.findViewById(Ry.id.tysdkn_my_discount_red);
        tysdkn_tv_mine_nick_name = (TextView) view.findViewById(Ry.id.tysdkn_tv_mine_nick_name);
        tysdkn_iv_user_icon = (ImageViewPlus) view.findViewById(Ry.id.tysdkn_iv_user_icon);

        tysdkn_tv_mine_my_yu_bi = (TextView) view.findViewById(Ry.id.tysdkn_tv_mine_my_yubi);
        tysdkn_tv_mine_my_discount = (TextView) view.findViewById(Ry.id.tysdkn_tv_mine_my_discount);
        tysdkn_tv_mine_my_balance = (TextView) view.findViewById(Ry.id.tysdkn_tv_mine_my_balance);
        tysdkn_rl_nice_name = (RelativeLayout) view.findViewById(Ry.id.tysdkn_rl_nice_name);
        tysdkn_tv_my_integral = (TextView) view.findViewById(Ry.id.tysdkn_tv_my_integral);
        tysdkn_tv_sdk_version = (TextView) view.findViewById(Ry.id.tysdkn_tv_sdk_version);
        tysdkn_rl_user_icon = (RelativeLayout) view.findViewById(Ry.id.tysdkn_rl_user_icon);
        tysdkn_rl_bind_phone = (RelativeLayout) view.findViewById(Ry.id.tysdkn_rl_bind_phone);
        tysdkn_rl_real_name = (RelativeLayout) view.findViewById(Ry.id.tysdkn_rl_real_name);
        tysdkn_rl_my_xiaohao = (RelativeLayout) view.findViewById(Ry.id.tysdkn_rl_my_xiaohao);
        tysdkn_rl_my_yubi = (RelativeLayout) view.findViewById(Ry.id.tysdkn_rl_my_yubi);
        tysdkn_rl_my_discount = (RelativeLayout) view.findViewById(Ry.id.tysdkn_rl_my_discount);
        tysdkn_rl_alter_pay_password = (RelativeLayout) view.findViewById(Ry.id.tysdkn_rl_alter_pay_password);
        tysdkn_rl_alert_login_password = (RelativeLayout) view.findViewById(Ry.id.tysdkn_rl_alert_login_password);

        tysdkn_rl_self_motion_login=(RelativeLayout) view.findViewById(Ry.id.tysdkn_rl_self_motion_login);
        tysdkn_rl_switch_account=(RelativeLayout) view.findViewById(Ry.id.tysdkn_rl_switch_account);

        tysdkn_cb_self_auto_login = (CheckBox) view.findViewById(Ry.id.tysdkn_cb_self_auto_login);
        // The checkbox is restored before setListener attaches its change listener, so setting the
        // saved state here posts no AutoLoginEvent.
        boolean isShowQuikLogin = PreferencesUtils.getisShowQuikLogin(getActivity());

        tysdkn_cb_self_auto_login.setChecked(isShowQuikLogin);
        tysdkn_tv_sdk_version.setText("v4.0.3");
        // setuserinfo runs before setListener and binds the nickname and avatar click listeners
        // itself, and only when a user is present.
        setuserinfo();

        setListener();
    }

    private void setListener() {
        // 切换账户
        tysdkn_rl_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fragment only announces the switch; the work is done by whichever
                // subscriber handles SwitchUserEvent.
                EventBus.getDefault().post(new SwitchUserEvent());
            }
        });
        //自动登录CheckBox改变状态的监听器  悬浮窗快速登录
        tysdkn_cb_self_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The fragment does not write the preference here; it only posts the new checked
                // state on each change.
                EventBus.getDefault().post(new AutoLoginEvent(isChecked));
            }
        });

        // 我的小号
        tysdkn_rl_my_xiaohao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the web rows, no fragment instance is passed, only the tag, so resolving
                // the target is left to onJump.
                onJump(null,AddIDFragment.TAG,"");

            }
        });
        // 修改密码
        tysdkn_rl_alert_login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each settings row builds a new WebViewFragment with its page and title and
                // passes the same onFragJumpListener on, so that page can navigate further.
                onJump(WebViewFragment.newInstance(changePwdUrl,"修改密码",onFragJumpListener) ,WebViewFragment.TAG,"");
            }
        });
        // 实名认证
        tysdkn_rl_real_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onJump(WebViewFragment.newInstance(realNameUrl,"实名认证",onFragJumpListener) ,WebViewFragment.TAG,"");
            }
        });
        // 绑定手机
        tysdkn_rl_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onJump(WebViewFragment.newInstance(bindPhoneUrl,"绑定手机",onFragJumpListener) ,WebViewFragment.TAG,"");
            }
        });

        // 设置支付密码
        tysdkn_rl_alter_pay_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onJump(WebViewFragment.newInstance(setPayPwdUrl,"设置支付密码",onFragJumpListener) ,WebViewFragment.TAG,"");
            }
        });

        // 我的代金券
        tysdkn_rl_my_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onJump(MyDiscountFragment.newInstance(onFragJumpListener),MyDiscountFragment.TAG,"");
                // Storing 0 resets the time that onCreateView checks, so the badge stays hidden on
                // later openings until a new time is stored. The cast on the next line requires
                // the host activity to be a TYActivity.
                TYRUtils.setIsBlockNewMsgTime(MineFragment.this.getActivity().getApplicationContext(),0L,"newDiscountTradTime");
                ((TYActivity)getActivity()).clearRedMsg(0);
            }
        });
        // 充值平台币
        tysdkn_rl_my_yubi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recharge opens only once SDK init data is present; otherwise the tap does
                // nothing. After the jump, SelectItemEvent(2) is posted for its subscriber.
                if (TYAppService.sNewInitSdkBean!=null) {
                    onJump(null,PayTyFragment.TAG,"");
                    EventBus.getDefault().post(new SelectItemEvent(2));
                }
            }
        });

    }

    /**
     * 设置个人信息
     */
    private void setuserinfo() {
        // This reads shared static state each time, so calling it again refreshes every label. A
        // null user skips the name, nickname and avatar rows, but the balances are still written.
        TYUserInfo userInfo = TYAppService.tyuserinfo;
        if(userInfo!=null){
            tysdkn_tv_mine_user_name.setText(userInfo.getUsername());
            tysdkn_tv_mine_nick_name.setText(userInfo.getNickname());
            // nick is captured when the listener is bound and prefills the dialog; the equality
            // check below compares against the current name, which a rename updates.
            final String nick = userInfo.getNickname();
            tysdkn_rl_nice_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dialogs.setNameDialog(getActivity(), nick, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog delivers the entered text as the clicked view's tag.
                            String name = (String) v.getTag();
                            if (TextUtils.isEmpty(name)) {
                                Toast.makeText(getActivity(),"名字不能为空", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The comparison is against the nickname on the shared user object, so
                            // resubmitting an unchanged name sends no request.
                            if(name.equals(TYAppService.tyuserinfo.getNickname())){
                               return;
                            }
                            setNickName(name);
                        }
                    });
                }
            });
            // A null or empty avatar URL falls back to the bundled default icon.
            String avatar = userInfo.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                HttpUtils.loadImage(tysdkn_iv_user_icon, avatar, 2);
            }else {
                tysdkn_iv_user_icon.setImageResource(Ry.drawable.tysdkn_center_usercenter_fg);
            }
            tysdkn_rl_user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.photoSelect();
                }
            });
        }

        // Each amount is written only when its static value is non-null, so a null leaves the
        // label as it was. For example, a usertyb of 12.50 shows as "12.50个", because
        // BigDecimal.toString keeps the scale.
        BigDecimal usertyb = TYAppService.usertyb;
        if (null != usertyb) {
            tysdkn_tv_mine_my_yu_bi.setText(usertyb.toString()+"个");
        }
        
        BigDecimal usermoney = TYAppService.usermoney;
        if (null != usermoney) {
            tysdkn_tv_mine_my_balance.setText(usermoney.toString()+"元");
        }
        
        if (null != TYAppService.coupon_num) {
            tysdkn_tv_mine_my_discount.setText(TYAppService.coupon_num + "张");
        }

        if (null != TYAppService.integral){
            tysdkn_tv_my_integral.setText(TYAppService.integral);
        }
    }

    private void setNickName(final String nickNamee) {
        // This repeats the dialog's emptiness check, so a direct call with an empty name also
        // stops before any request.
        if(TextUtils.isEmpty(nickNamee)){
            AppUtils.show(getActivity(),"昵称不能为空");
            return ;
        }
        // On success both the label and the shared TYUserInfo are updated, so the dialog's
        // equality check sees the new name on the next edit.
        NetHandler.nickNameAvatar("", nickNamee, new NetCallBack() {
            @Override
            public <T> void onInitSuccess(T result) {
                AppUtils.show(getActivity(),"修改成功");
                tysdkn_tv_mine_nick_name.setText(nickNamee);
                TYAppService.tyuserinfo.setNickname(nickNamee);
            }

            @Override
            public <T> void onInitFail(T result) {
                // The failure payload is cast to OnetError, and its message is appended to the
                // toast text.
                OnetError error = (OnetError) result;
                AppUtils.show(getActivity(),"修改失败"+error.getMsg());

            }
        });

    }

    /**
     * 属性变化监听
     * */
    @Subscribe
    public void onEvent(PropertyChangeEvent event) {
        // 获取用户相关信息
        getAllMoneyInfo();
    }

    private void getAllMoneyInfo() {
        // The returned zjInfo is not read; setuserinfo redraws from TYAppService's static fields.
        // On failure the screen is left unchanged.
        NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>() {
            @Override
            public void onSuccess(NewZJInfo zjInfo) {
                setuserinfo();
            }

            @Override
            public void onFail(OnetError error) {


            }
        });
    }

    /**
     * A non-empty URL is loaded only once the icon view has been bound; an empty URL resets the
     * icon to the default image.
     */
    public void setAvatar(String fileurl){
        if(!TextUtils.isEmpty(fileurl)){
            if(tysdkn_iv_user_icon!=null){
                HttpUtils.loadImage(tysdkn_iv_user_icon,fileurl, 2);
            }

        }else {
            tysdkn_iv_user_icon.setImageResource(Ry.drawable.tysdkn_center_usercenter_fg);
        }

    }
}
