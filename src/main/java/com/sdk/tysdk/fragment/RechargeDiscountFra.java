/*
 * Shows the recharge discount and the coupon list for the game and lets the player claim a coupon.
 * loadData requests the promotion data with the shared token and app id, then reveals either the
 * list or the empty panel. The adapter draws row 0 from the discount rates and one row per coupon
 * from dataBean. A row's button sends a claim through getCoupon, which on success records the
 * claim in preferences, redraws the list, posts a PropertyChangeEvent and requests pay-account
 * data again. dataBean stays null until the first successful load, and the adapter reports no rows
 * until then.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.tysdk.bean.DiscountInformationBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.event.PropertyChangeEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.Ry;
import com.fentato.sdk.TYRUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The lint check against fragments with non-default constructors is suppressed because the jump
 * listener is passed through the constructor.
 */
@SuppressLint("ValidFragment")
public class RechargeDiscountFra extends NewBaseF {

    public static final String TAG = RechargeDiscountFra.class.getSimpleName();
    //第一个
    private static final int FIRST_TYPE = 0;
    //除了第一个以外的消息
    private static final int DEFAULT_TYPE = 1;
    private ListView listView;
    /**
     * Holds the last successful response and is read by every getView call; it is replaced only
     * when the response has something to show.
     */
    private DiscountInformationBean dataBean;
    private MyAdapter myAdapter;
    private ProgressBar tysdkn_progressbar;
    private LinearLayout tysdkn_ll_nothing;

    /**
     * The listener goes straight to NewBaseF; nothing in this class reads it.
     */
    public RechargeDiscountFra(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    /**
     * Attaches an empty Bundle, so the fragment has an arguments object even though nothing is
     * read from it.
     */
    public static RechargeDiscountFra newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        RechargeDiscountFra fragment = new RechargeDiscountFra(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty: the list is laid out the same way in both orientations.
     */
    @Override
    void onScreenOrientationChange(boolean isLand) {

    }

    /**
     * Shows the claimed toast for any message it receives; the message's what and payload are not
     * checked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getContext(), "已领取,请前往'我的优惠劵'查看", Toast.LENGTH_SHORT).show();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        View view = inflater.inflate(Ry.layout.tysdkn_fragment_discount, null, false);
        initView(view);
        return view;
    }

    /**
     * The three views must be bound before loadData runs, because loadData and its callbacks set
     * their visibility.
     */
    private void initView(View view) {
        listView = view.findViewById(Ry.id.tysdkn_lv_discount);
        tysdkn_progressbar = view.findViewById(Ry.id.tysdkn_progressbar);
        tysdkn_ll_nothing = view.findViewById(Ry.id.tysdkn_ll_nothing);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        loadData();
    }

    /**
     * The spinner is shown and the list hidden (INVISIBLE, so it keeps its space) until the
     * request answers; the empty panel is cleared so a reload starts from a neutral state.
     */
    private void loadData() {
        tysdkn_progressbar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        tysdkn_ll_nothing.setVisibility(View.GONE);
        NetHandler.getPromotion(TYAppService.token, TYAppService.appid, new NewNetCallBack<DiscountInformationBean>() {
            @Override
            public void onSuccess(DiscountInformationBean bean) {
                tysdkn_progressbar.setVisibility(View.GONE);
                // The list is worth showing when there is at least one coupon or either rate lies
                // strictly between 0 and 10. For example, no coupons with first_mem_rate 10 and
                // mem_rate 0 gives the empty panel.
                if (bean.getCoupon().size() > 0 || (bean.getDiscount().getFirst_mem_rate() < 10d && bean.getDiscount().getFirst_mem_rate() > 0d)
                        || (bean.getDiscount().getMem_rate() < 10d && bean.getDiscount().getMem_rate() > 0)) {
                    tysdkn_ll_nothing.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    dataBean = bean;
                    myAdapter.notifyDataSetChanged();
                } else {
                    // In this branch dataBean keeps any earlier response and the list stays
                    // INVISIBLE, so old rows are not shown.
                    tysdkn_ll_nothing.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(OnetError error) {
                // On failure the server's message is shown and the empty panel replaces the
                // spinner; dataBean is left as it was.
                show(error.getMsg());
                tysdkn_ll_nothing.setVisibility(View.VISIBLE);
                tysdkn_progressbar.setVisibility(View.GONE);
            }
        });
    }

    // 重新拉取支付账户信息
    private void getAllMoneyInfo() {
        // Passed a null callback, so the response is not handled here.
        NetHandler.getpayaccount(null);
    }

    /**
     * Row 0 is the recharge discount summary and each later row is one coupon; coupon i sits at
     * position i + 1.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getItemViewType(int position) {
            // Only position 0 gets FIRST_TYPE, so each coupon row is DEFAULT_TYPE.
            return position == 0 ? FIRST_TYPE : DEFAULT_TYPE;
        }

        @Override
        public int getCount() {
            // One extra row for the discount summary: three coupons give four rows. Before any
            // data arrives the count is 0.
            return dataBean == null ? 0 : dataBean.getCoupon().size() + 1;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public boolean isEnabled(int position) {
            // No row reacts to list taps; only the claim button inside a coupon row handles
            // clicks.
            return false;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Shared by all getView calls; each DEFAULT_TYPE call sets it before the row is filled, so
         * it points to the row being built.
         */
        ViewHolder defaultViewHolder = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not read, so the null check below is always taken and every call
            // inflates a new row.
            View view = null;

            int type = getItemViewType(position);
            if (view == null) {
                switch (type) {
                    case FIRST_TYPE:
                        //第一个消息
                        view = View.inflate(getActivity(), Ry.layout.tysdkn_item_cz_discount, null);
                        break;
                    case DEFAULT_TYPE:

                        defaultViewHolder = new ViewHolder();

                        view = View.inflate(getActivity(), Ry.layout.tysdkn_item_get_discount_coupon, null);
                        defaultViewHolder.tysdkn_rl_discount_bg = view.findViewById(Ry.id.tysdkn_rl_discount_bg);
                        defaultViewHolder.tysdkn_tv_discount_desc = view.findViewById(Ry.id.tysdkn_tv_discount_desc);
                        defaultViewHolder.tysdkn_tv_discount_name = view.findViewById(Ry.id.tysdkn_tv_discount_name);
                        defaultViewHolder.tysdkn_tv_obtain = view.findViewById(Ry.id.tysdkn_tv_obtain);
                        defaultViewHolder.tysdkn_tv_discount_value = view.findViewById(Ry.id.tysdkn_tv_discount_value);
                        defaultViewHolder.tysdkn_tv_value_left = view.findViewById(Ry.id.tysdkn_tv_value_left);
                        defaultViewHolder.tysdkn_tv_value_right = view.findViewById(Ry.id.tysdkn_tv_value_right);
                        defaultViewHolder.tysdkn_tv_discount_condition = view.findViewById(Ry.id.tysdkn_tv_discount_condition);
                        defaultViewHolder.tysdkn_tv_get_condition = view.findViewById(Ry.id.tysdkn_tv_get_condition);
                        view.setTag(defaultViewHolder);
                        break;
                }
            } else {
                switch (type) {
                    case DEFAULT_TYPE:
                        defaultViewHolder = (ViewHolder) view.getTag();
                        break;
                }
            }

            switch (type) {
                case FIRST_TYPE:
                    TextView tysdkn_tv_cz_discount_name = view.findViewById(Ry.id.tysdkn_tv_cz_discount_name);
                    TextView tysdkn_tv_cz_discount_desc = view.findViewById(Ry.id.tysdkn_tv_cz_discount_desc);
                    TextView tysdkn_tv_cz_discount_num = view.findViewById(Ry.id.tysdkn_tv_cz_discount_num);
                    LinearLayout tysdkn_ll_discount_item = view.findViewById(Ry.id.tysdkn_ll_discount_item);
                    // The rates are boxed Doubles; the comparisons below unbox them.
                    Double first_mem_rate = dataBean.getDiscount().getFirst_mem_rate();
                    Double mem_rate = dataBean.getDiscount().getMem_rate();
                    // Scene values are distinct, so at most one of the three blocks sets the
                    // texts. For example, mem_rate 9.5 with scene 2 gives "9.5折" and the name
                    // "续充折扣".
                    if (mem_rate > 0d && mem_rate < 10d && dataBean.getDiscount().getScene() == 2) {
                        tysdkn_tv_cz_discount_num.setText(mem_rate + "折");
                        tysdkn_tv_cz_discount_desc.setText("直接在游戏内充值,享受" + mem_rate + "折优惠");
                        tysdkn_tv_cz_discount_name.setText("续充折扣");
                    }
                    // Scene 1 shows the first-recharge rate, and only when it lies strictly
                    // between 0 and 10.
                    if (first_mem_rate > 0d && first_mem_rate < 10d && dataBean.getDiscount().getScene() == 1) {
                        tysdkn_tv_cz_discount_num.setText(first_mem_rate + "折");
                        tysdkn_tv_cz_discount_desc.setText("直接在游戏内充值,享受" + first_mem_rate + "折优惠");
                        tysdkn_tv_cz_discount_name.setText("首充折扣");
                    }
                    // Scene 0 shows first_mem_rate without a range check; with any other scene
                    // whose rate is out of range, the texts keep the layout's defaults.
                    if (dataBean.getDiscount().getScene() == 0) {
                        tysdkn_tv_cz_discount_num.setText(first_mem_rate + "折");
                        tysdkn_tv_cz_discount_desc.setText("直接在游戏内充值,享受" + first_mem_rate + "折优惠");
                        tysdkn_tv_cz_discount_name.setText("充值折扣");
                    }
                    // The summary is hidden only when both rates fall outside (0, 10), yet the row
                    // is still counted, so it takes position 0 with nothing visible.
                    if ((mem_rate <= 0d || mem_rate >= 10d) && ((first_mem_rate <= 0d || first_mem_rate >= 10d))) {
                        tysdkn_ll_discount_item.setVisibility(View.GONE);
                    }

                    break;
                case DEFAULT_TYPE:
                    // Coupon index is position - 1 because row 0 is the summary.
                    DiscountInformationBean.CouponBean couponBean = dataBean.getCoupon().get(position - 1);
                    // Both value labels are hidden first, and each type then turns on the one it
                    // uses: the left label for types 1, 2, 3, 5 and 6, the right "倍" label for
                    // type 4. A type outside 1 to 6 keeps both hidden and does not set the
                    // background, value or condition text.
                    defaultViewHolder.tysdkn_tv_value_left.setVisibility(View.INVISIBLE);
                    defaultViewHolder.tysdkn_tv_value_right.setVisibility(View.INVISIBLE);
                    switch (couponBean.getType()) {
                        case 1:
                            defaultViewHolder.tysdkn_rl_discount_bg.setBackgroundResource(Ry.drawable.tysdkn_yellow_discount_bg);
                            defaultViewHolder.tysdkn_tv_value_left.setVisibility(View.VISIBLE);
                            defaultViewHolder.tysdkn_tv_discount_value.setText(couponBean.getValue());
                            defaultViewHolder.tysdkn_tv_discount_condition.setText("游戏首充券");
                            break;
                        case 2:
                            defaultViewHolder.tysdkn_rl_discount_bg.setBackgroundResource(Ry.drawable.tysdkn_blue_discount_bg);
                            defaultViewHolder.tysdkn_tv_value_left.setVisibility(View.VISIBLE);
                            defaultViewHolder.tysdkn_tv_discount_value.setText(couponBean.getValue());
                            defaultViewHolder.tysdkn_tv_discount_condition.setText("交易补贴券");
                            break;
                        case 3:
                            defaultViewHolder.tysdkn_rl_discount_bg.setBackgroundResource(Ry.drawable.tysdkn_blue_discount_bg);
                            defaultViewHolder.tysdkn_tv_value_left.setVisibility(View.VISIBLE);
                            defaultViewHolder.tysdkn_tv_discount_value.setText(couponBean.getValue());
                            defaultViewHolder.tysdkn_tv_discount_condition.setText("交易补贴券");
                            break;
                        case 4:
                            defaultViewHolder.tysdkn_rl_discount_bg.setBackgroundResource(Ry.drawable.tysdkn_green_discount_bg);
                            defaultViewHolder.tysdkn_tv_value_right.setVisibility(View.VISIBLE);
                            defaultViewHolder.tysdkn_tv_value_right.setText("倍");
                            // Integer.valueOf parses the value text as a whole number; text that
                            // is not a whole number, such as "1.5", throws NumberFormatException.
                            defaultViewHolder.tysdkn_tv_discount_value.setText(Integer.valueOf(couponBean.getValue()) + "");
                            defaultViewHolder.tysdkn_tv_discount_condition.setText("充值积分券");
                            break;
                        case 5:
                            defaultViewHolder.tysdkn_rl_discount_bg.setBackgroundResource(Ry.drawable.tysdkn_blue_discount_bg);
                            defaultViewHolder.tysdkn_tv_value_left.setVisibility(View.VISIBLE);
                            defaultViewHolder.tysdkn_tv_discount_value.setText(couponBean.getValue());
                            defaultViewHolder.tysdkn_tv_discount_condition.setText("宇币抵扣券");
                            break;
                        case 6:
                            defaultViewHolder.tysdkn_rl_discount_bg.setBackgroundResource(Ry.drawable.tysdkn_blue_discount_bg);
                            defaultViewHolder.tysdkn_tv_value_left.setVisibility(View.VISIBLE);
                            defaultViewHolder.tysdkn_tv_discount_value.setText(couponBean.getValue());
                            defaultViewHolder.tysdkn_tv_discount_condition.setText("充值抵扣券");
                            break;
                    }
                    // The get-condition note is shown only when official_user_only is 1.
                    if (couponBean.getOfficial_user_only() == 1) {
                        defaultViewHolder.tysdkn_tv_get_condition.setVisibility(View.VISIBLE);
                    } else {
                        defaultViewHolder.tysdkn_tv_get_condition.setVisibility(View.GONE);
                    }
                    defaultViewHolder.tysdkn_tv_discount_name.setText(couponBean.getTitle());
                    defaultViewHolder.tysdkn_tv_discount_desc.setText(couponBean.getContent());

                    // The button checks run in order and later ones overwrite earlier ones.
                    // not_get 1 with stock gives "领取"; not_get 2 gives "已使用".
                    if (couponBean.getNot_get() == 1 && couponBean.getRemain() > 0) {
                        defaultViewHolder.tysdkn_tv_obtain.setText("领取");
                        defaultViewHolder.tysdkn_tv_obtain.setEnabled(true);
                        defaultViewHolder.tysdkn_tv_obtain.setBackgroundResource(Ry.drawable.tysdkn_button_yuanjiao_selector);
                    } else if (couponBean.getNot_get() == 2) {
                        defaultViewHolder.tysdkn_tv_obtain.setText("已使用");
                        defaultViewHolder.tysdkn_tv_obtain.setBackgroundResource(Ry.drawable.tysdkn_button_yuanjiao_2);
                    }
                    // No stock overrides the two labels above, so a coupon with not_get 1 and
                    // remain 0 reads "已领完".
                    if (couponBean.getRemain() <= 0) {
                        defaultViewHolder.tysdkn_tv_obtain.setText("已领完");
                        defaultViewHolder.tysdkn_tv_obtain.setEnabled(true);
                        defaultViewHolder.tysdkn_tv_obtain.setBackgroundResource(Ry.drawable.tysdkn_button_yuanjiao_2);
                    }

                    // Runs last and wins for every not_get except 2: not_get 0, or a stored flag
                    // under coupon id + "&" + mem_id, gives "已领取". For example, not_get 1, remain
                    // 0 and a stored flag reads "已领取", not "已领完". The key holds the member id, so
                    // each account on the device has its own flags.
                    if (couponBean.getNot_get() != 2 && (couponBean.getNot_get() == 0 || PreferencesUtils.getBoolean(getActivity(), couponBean.getId() + "&" + TYAppService.mem_id))) {
                        defaultViewHolder.tysdkn_tv_obtain.setText("已领取");
                        defaultViewHolder.tysdkn_tv_obtain.setEnabled(true);
                        defaultViewHolder.tysdkn_tv_obtain.setBackgroundResource(Ry.drawable.tysdkn_button_yuanjiao_2);
                    }
                    // The listener is set whatever the button's label, and it captures this row's
                    // coupon, so a tap claims the coupon drawn in this row.
                    defaultViewHolder.tysdkn_tv_obtain.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            getCoupon(couponBean);
                        }
                    });
                    break;
            }
            return view;
        }

        /**
         * Holds the coupon row's views so they are found once per inflate; it is stored as the
         * view's tag.
         */
        class ViewHolder {
            RelativeLayout tysdkn_rl_discount_bg;
            TextView tysdkn_tv_discount_name, tysdkn_tv_discount_desc, tysdkn_tv_value_left, tysdkn_tv_value_right,
                    tysdkn_tv_discount_value, tysdkn_tv_discount_condition, tysdkn_tv_obtain, tysdkn_tv_get_condition;
        }
    }

    /**
     * Sends the claim with the coupon id and the shared token and app id; the follow-up work runs
     * only when the response's status field is "1".
     */
    private void getCoupon(final DiscountInformationBean.CouponBean couponBean) {
        NetHandler.getCoupon(couponBean.getId(), TYAppService.token, TYAppService.appid, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // A response with any other status is dropped with no message to the player.
                if (JsonUtil.getFieldValue(response, "status").equals("1")) {
                    show("已领取，请前往‘我的优惠券’查看");
                    // The claim is stored locally before the redraw because dataBean is not
                    // fetched again. The preference is the only thing that turns this row into
                    // "已领取". It is kept through mContext, as the page may be closed by now.
                    PreferencesUtils.putBoolean(mContext, true, couponBean.getId() + "&" + TYAppService.mem_id);
                    myAdapter.notifyDataSetChanged();
                    // Posted after the list is redrawn so that other subscribers can refresh their
                    // own data.
                    EventBus.getDefault().post(new PropertyChangeEvent());
                    // The application context is passed, so the call does not hold this fragment's
                    // context.
                    TYRUtils.setIsBlockNewMsgTime(mContext.getApplicationContext(), 100, "newDiscountTradTime");
                    // Requests pay-account data again after a successful claim.
                    getAllMoneyInfo();
                }
            }

            @Override
            public void onFail(OnetError error) {
                // On a failed claim only the message is shown; the row and the stored flags stay
                // unchanged.
                show(error.getMsg());
            }
        });


    }

}
