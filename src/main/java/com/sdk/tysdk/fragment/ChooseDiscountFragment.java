/*
 * Shows a pick-a-coupon list for a payment screen and reports the user's choice through EventBus.
 * The fragment is created with a caller tag that decides which coupons apply. It fetches the
 * user's coupons once when its view is built and splits them into usable and unusable groups,
 * comparing each coupon's condition against TYRCode.money. It then merges the groups into
 * dataBeans, which feeds a two-view-type adapter whose row 0 is a "no coupon" choice. checkList
 * holds one checked flag per adapter row, and a tap sets that row's flag, posts MyCouponEvent or
 * NoSelectEvent, and calls onBack.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.event.NoSelectEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.Ry;
import com.fentato.sdk.constan.TYRCode;

import org.greenrobot.eventbus.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class ChooseDiscountFragment extends NewBaseF {
    public static final String TAG = ChooseDiscountFragment.class.getSimpleName();
    /**
     * Passed to NetHandler.getMyCouponList as its numeric type argument on every request.
     */
    private static final int DEFAULT_TYPE = 1;
    private ImageView tysdkn_choose_discount_back;
    private ListView listView;
    private ProgressBar tysdkn_pb_choose_coupon;
    /**
     * Caller tag read from the arguments; it is compared with PayTyFragment.TAG and
     * GamePayFragment.TAG to choose the filtering rules, and any other value leaves every coupon
     * out.
     */
    private String tag;
    private TextView tysdkn_tv_choose_coupon_title;

    public ChooseDiscountFragment(OnFragJumpListener listener) {
        super(listener);
    }

    /**
     * Stores the tag under the "tag" key. initView reads that key back and returns early if it is
     * absent, leaving the view unwired and sending no request.
     */
    public static ChooseDiscountFragment newInstance(String tag, OnFragJumpListener listener) {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        ChooseDiscountFragment fragment = new ChooseDiscountFragment(listener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void onScreenOrientationChange(boolean landscape) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root params are not resolved against the
        // container.
        View view = inflater.inflate(Ry.layout.tysdkn_fragment_choose_discount, null, false);
        initView(view);
        return view;
    }

    /**
     * Tag check comes first because getCouponList dereferences tag. Without it the method returns
     * before finding views, so no views are bound and no request is sent. The adapter is attached
     * before the fetch so notifyDataSetChanged in notifyData has a list to refresh.
     */
    private void initView(View view) {
        if (null != getArguments()) {
            if (getArguments().getString("tag") != null) {
                tag = getArguments().getString("tag");
            } else {
                return;
            }
        } else {
            return;
        }
        tysdkn_tv_choose_coupon_title = (TextView) view.findViewById(Ry.id.tysdkn_tv_choose_coupon_title);
        listView = (ListView) view.findViewById(Ry.id.tysdkn_lv_choose_discount);
        tysdkn_pb_choose_coupon = (ProgressBar) view.findViewById(Ry.id.tysdkn_progressbar);
        tysdkn_choose_discount_back = (ImageView) view.findViewById(Ry.id.tysdkn_choose_discount_back);
        tysdkn_choose_discount_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        listView.setAdapter(baseAdapter);
        getCouponList();
    }

    //按面值从大到小排序
    private ArrayList<MyCouponListBean.DataBean> sortDataBean(List<MyCouponListBean.DataBean> sortdataBeans) {
        // Sorts in place by getValue, largest first, and returns that same list object. For values
        // 5.0, 20.0, 10.0 the order becomes 20.0, 10.0, 5.0. Double.compare also gives a total
        // order when NaN values are present.
        Collections.sort(sortdataBeans, new Comparator<MyCouponListBean.DataBean>() {
            @Override
            public int compare(MyCouponListBean.DataBean o1, MyCouponListBean.DataBean o2) {
                return Double.compare(o2.getValue(), o1.getValue());
            }
        });
        return (ArrayList<MyCouponListBean.DataBean>) sortdataBeans;
    }

    /**
     * The merged list the adapter shows; adapter row n (n >= 1) shows dataBeans.get(n - 1).
     */
    List<MyCouponListBean.DataBean> dataBeans = new ArrayList<>();
    /**
     * Coupons that are shown greyed out and cannot be picked. getView checks membership here, so a
     * coupon whose condition is met can still be greyed.
     */
    List<MyCouponListBean.DataBean> unusedataBeans = new ArrayList<>();
    /**
     * Usable coupons. In the game-pay path the other usable groups are merged into it, so it may
     * end up pointing at firstUseBeans, dikouBeans or jifenBean.
     */
    List<MyCouponListBean.DataBean> usedataBeans = new ArrayList<>();
    /**
     * Type 1 coupons whose condition is met while TYRCode.scene is 1.
     */
    List<MyCouponListBean.DataBean> firstUseBeans = new ArrayList<>();
    /**
     * Usable game-pay coupons whose type is neither 1 nor 4.
     */
    List<MyCouponListBean.DataBean> dikouBeans = new ArrayList<>();
    /**
     * Usable type 4 coupons.
     */
    List<MyCouponListBean.DataBean> jifenBean = new ArrayList<>();

    /**
     * Hides the list and shows the progress bar until the request answers. Both callbacks hide the
     * bar again; the list is shown on failure and on a non-empty result, but stays hidden when the
     * result is null or empty.
     */
    private void getCouponList() {
        tysdkn_pb_choose_coupon.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        NetHandler.getMyCouponList(TYAppService.token, TYAppService.appid, DEFAULT_TYPE, new NewNetCallBack<MyCouponListBean>() {
            @Override
            public void onSuccess(MyCouponListBean couponList) {
                tysdkn_pb_choose_coupon.setVisibility(View.GONE);
                if (null != couponList) {
                    // Only a non-null response with at least one coupon is processed; both other
                    // cases just set the title text.
                    if (couponList.getData().size() > 0) {
                        //处理数据
                        List<MyCouponListBean.DataBean> couponDataBeans = couponList.getData();
                        for (MyCouponListBean.DataBean couponDataBean : couponDataBeans) {
                            // PayTy path: only type 5 coupons are kept. A condition string parsed
                            // as a float is compared with TYRCode.money. With money 50, a
                            // condition of "30" is usable and "100" goes to the unusable group. A
                            // non-numeric condition makes parseFloat throw.
                            if (tag.equals(PayTyFragment.TAG) && couponDataBean.getType() == 5) {
                                if (Float.parseFloat(couponDataBean.getCondition()) <= TYRCode.money) {
                                    usedataBeans.add(couponDataBean);
                                } else {
                                    unusedataBeans.add(couponDataBean);
                                }
                            } else if (tag.equals(GamePayFragment.TAG) && couponDataBean.getType() != 5 && couponDataBean.getType() != 2 && couponDataBean.getType() != 3) {
                                if (Float.parseFloat(couponDataBean.getCondition()) <= TYRCode.money) {
                                    if (couponDataBean.getType() == 1) {//首充券
                                        // A type 1 coupon whose condition is met still goes to the
                                        // unusable group unless TYRCode.scene is 1.
                                        if(TYRCode.scene == 1){
                                            firstUseBeans.add(couponDataBean);
                                        }else {
                                            unusedataBeans.add(couponDataBean);
                                        }
                                    } else {
                                        if (couponDataBean.getType() == 4) {//积分
                                            jifenBean.add(couponDataBean);
                                        } else {
                                            dikouBeans.add(couponDataBean);//抵扣
                                        }
                                    }
                                } else {
                                    unusedataBeans.add(couponDataBean);
                                }
                            }

                        }
                        // PayTy ordering puts usable coupons by value, largest first, then
                        // unusable ones by value, largest first. If no coupon is usable, dataBeans
                        // is just the unusable list.
                        if (tag.equals(PayTyFragment.TAG)) {
                            if (null != unusedataBeans && unusedataBeans.size() > 0) {
                                unusedataBeans = sortDataBean(unusedataBeans);
                            }
                            if (null != usedataBeans && usedataBeans.size() > 0) {
                                usedataBeans = sortDataBean(usedataBeans);
                            }
                            if (null != usedataBeans && usedataBeans.size() > 0) {
                                if (null != unusedataBeans && unusedataBeans.size() > 0) {
                                    // addAll appends in place, so usedataBeans and dataBeans end
                                    // up as the same combined list.
                                    usedataBeans.addAll(unusedataBeans);
                                    dataBeans = usedataBeans;
                                } else {
                                    dataBeans = usedataBeans;
                                }
                            } else {
                                dataBeans = unusedataBeans;
                            }
                        } else {
                            // Game-pay order is first-charge, then deduction, then points, then
                            // unusable, each group sorted by value, largest first. Once
                            // usedataBeans is set to firstUseBeans they are the same list, so the
                            // addAll calls below grow firstUseBeans as well.
                            if (null != firstUseBeans && firstUseBeans.size() > 0) {
                                usedataBeans = firstUseBeans;
                                usedataBeans = sortDataBean(usedataBeans);
                            }
                            // If no first-charge coupons were found, usedataBeans is still the
                            // empty list and the else branch takes dikouBeans as the head. The
                            // points branch below follows the same rule.
                            if (null != dikouBeans && dikouBeans.size() > 0) {
                                if (null != usedataBeans & usedataBeans.size() > 0) {
                                    dikouBeans = sortDataBean(dikouBeans);
                                    usedataBeans.addAll(dikouBeans);
                                } else {
                                    usedataBeans = dikouBeans;
                                    usedataBeans = sortDataBean(usedataBeans);
                                }
                            }
                            if (null != jifenBean && jifenBean.size() > 0) {
                                if (null != usedataBeans & usedataBeans.size() > 0) {
                                    jifenBean = sortDataBean(jifenBean);
                                    usedataBeans.addAll(jifenBean);
                                } else {
                                    usedataBeans = jifenBean;
                                    usedataBeans = sortDataBean(usedataBeans);
                                }
                            }
                            // Unusable coupons always come last, after every usable group.
                            if (null != unusedataBeans && unusedataBeans.size() > 0) {
                                unusedataBeans = sortDataBean(unusedataBeans);
                                usedataBeans.addAll(unusedataBeans);
                            }
                            dataBeans = usedataBeans;
                        }
                        // An empty result skips notifyData, so checkList stays empty and getCount
                        // returns 0. The list is then shown with no rows, under the no-coupon
                        // title.
                        if (dataBeans.size() > 0) {
                            notifyData();
                        } else {
                            tysdkn_tv_choose_coupon_title.setText("没有可用优惠券");
                        }
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        tysdkn_tv_choose_coupon_title.setText("没有可用优惠券");
                    }
                } else {
                    tysdkn_tv_choose_coupon_title.setText("没有可用优惠券");
                }
            }

            @Override
            public void onFail(OnetError error) {
                // On failure the error text is shown and the list made visible; dataBeans is still
                // empty, so no rows appear.
                tysdkn_pb_choose_coupon.setVisibility(View.GONE);
                show(error.toString());
                listView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Builds one flag per adapter row, which is dataBeans.size() plus 1 for the no-selection row,
     * with row 0 checked by default. It appends to checkList, so it relies on being called once
     * per filled dataBeans.
     */
    private void notifyData() {
        for (int i = 0; i < dataBeans.size() + 1; i++) {
            if (i == 0) {
                checkList.add(true);
            } else {
                checkList.add(false);
            }
        }
        baseAdapter.notifyDataSetChanged();
    }

    /**
     * Indexed by adapter position: index 0 is the no-selection row, and index n is dataBeans.get(n
     * - 1).
     */
    private ArrayList<Boolean> checkList = new ArrayList<>();

    /**
     * Has two view types, 1 for coupon rows and Integer.MIN_VALUE for the leading no-selection
     * row.
     */
    BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return Integer.MIN_VALUE;
            } else {
                return 1;
            }
        }

        @Override
        public int getCount() {
            // Adds one row for the no-selection entry, so three coupons give a count of 4. When
            // dataBeans is empty there are no rows at all, not even the no-selection one.
            if (dataBeans.size() > 0) {
                return dataBeans.size() + 1;
            } else {
                return 0;
            }
        }

        @Override
        public boolean isEnabled(int position) {
            // List rows are never selectable as a whole. Taps are handled only by the click
            // listeners set on inner layouts in getView.
            return false;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private boolean hasUnUse = false;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            int type = getItemViewType(position);
            View rootView = null;
            // rootView is always null at this point, so each call inflates a new row and builds a
            // new ViewHolder for coupon rows. The else branch is not reached.
            if (rootView == null) {//初始化 Item View
                switch (type) {
                    case Integer.MIN_VALUE:
                        rootView = View.inflate(getActivity(), Ry.layout.tysdkn_item_no_selection_discount, null);
                        break;
                    case 1:
                        viewHolder = new ViewHolder();
                        rootView = View.inflate(getActivity(), Ry.layout.tysdkn_item_choose_discount, null);
                        viewHolder.tysdkn_rl_choose_coupon_bg = (RelativeLayout) rootView.findViewById(Ry.id.tysdkn_rl_choose_coupon_bg);
                        viewHolder.tysdkn_tv_choose_coupon_value = (TextView) rootView.findViewById(Ry.id.tysdkn_tv_choose_coupon_value);
                        viewHolder.tysdkn_tv_choose_coupon_value_left = (TextView) rootView.findViewById(Ry.id.tysdkn_tv_choose_coupon_value_left);
                        viewHolder.tysdkn_tv_choose_coupon_condition = (TextView) rootView.findViewById(Ry.id.tysdkn_tv_choose_coupon_condition);
                        viewHolder.tysdkn_tv_choose_choose_coupon_name = (TextView) rootView.findViewById(Ry.id.tysdkn_tv_choose_choose_coupon_name);
                        viewHolder.tysdkn_tv_choose_choose_coupon_desc = (TextView) rootView.findViewById(Ry.id.tysdkn_tv_choose_choose_coupon_desc);
                        viewHolder.tysdkn_cb_choose_choose_coupon = (CheckBox) rootView.findViewById(Ry.id.tysdkn_cb_choose_choose_coupon);
                        viewHolder.tysdkn_ll_choose_choose_coupon = (LinearLayout) rootView.findViewById(Ry.id.tysdkn_ll_choose_choose_coupon);
                        viewHolder.tysdkn_tv_choose_coupon_value_right = (TextView) rootView.findViewById(Ry.id.tysdkn_tv_choose_coupon_value_right);
                        viewHolder.tysdkn_tv_choose_choose_coupon_time = (TextView) rootView.findViewById(Ry.id.tysdkn_tv_choose_choose_coupon_time);
                        viewHolder.tysdkn_discount_img_bg = (ImageView) rootView.findViewById(Ry.id.tysdkn_discount_img_bg);
                        rootView.setTag(viewHolder);
                        break;
                }
            } else if (type == 1) {
                viewHolder = (ViewHolder) rootView.getTag();
            }
            // Binds the row for its type. The no-selection row maps to checkList index 0, and a
            // coupon row at position p maps to dataBeans.get(p - 1).
            switch (type) {
                case Integer.MIN_VALUE:
                    LinearLayout tysdkn_ll_no_selection_discount = (LinearLayout) rootView.findViewById(Ry.id.tysdkn_ll_no_selection_discount);
                    CheckBox tysdkn_cb_no_selection_discount = (CheckBox) rootView.findViewById(Ry.id.tysdkn_cb_no_selection_discount);
                    // Reads this row's checked state. checkPosition keeps exactly one entry true.
                    tysdkn_cb_no_selection_discount.setChecked(checkList.get(position));
                    //无选择点击事件
                    tysdkn_ll_no_selection_discount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marks row 0 as the only checked row, tells listeners that no coupon
                            // was picked, then calls onBack.
                            checkPosition(position);
                            EventBus.getDefault().post(new NoSelectEvent());
                            onBack();
                        }
                    });
                    break;
                case 1:
                    MyCouponListBean.DataBean dataBean = dataBeans.get(position - 1);
                    // Both value side labels are hidden first and then shown again per type, so
                    // each row shows at most one of them.
                    viewHolder.tysdkn_tv_choose_coupon_value_left.setVisibility(View.GONE);
                    viewHolder.tysdkn_tv_choose_coupon_value_right.setVisibility(View.GONE);
                    // Type codes pick the background, the condition label and which side label
                    // appears. Types outside 1 to 6 keep the inflated defaults.
                    switch (dataBean.getType()) {
                        case 1://首充
                            viewHolder.tysdkn_rl_choose_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_yellow_discount_bg);
                            viewHolder.tysdkn_tv_choose_coupon_condition.setText("游戏首充券");
                            viewHolder.tysdkn_tv_choose_coupon_value_left.setVisibility(View.VISIBLE);
                            viewHolder.tysdkn_tv_choose_coupon_value.setText(dataBean.getValue() + "");
                            break;
                        case 2://补贴
                            viewHolder.tysdkn_rl_choose_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_blue_discount_bg);
                            viewHolder.tysdkn_tv_choose_coupon_condition.setText("交易补贴券");
                            viewHolder.tysdkn_tv_choose_coupon_value_left.setVisibility(View.VISIBLE);
                            viewHolder.tysdkn_tv_choose_coupon_value.setText(dataBean.getValue() + "");
                            break;
                        case 3://补贴
                            viewHolder.tysdkn_rl_choose_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_blue_discount_bg);
                            viewHolder.tysdkn_tv_choose_coupon_condition.setText("交易补贴券");
                            viewHolder.tysdkn_tv_choose_coupon_value_left.setVisibility(View.VISIBLE);
                            viewHolder.tysdkn_tv_choose_coupon_value.setText(dataBean.getValue() + "");
                            break;
                        case 4://积分倍增券
                            viewHolder.tysdkn_rl_choose_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_green_discount_bg);
                            viewHolder.tysdkn_tv_choose_coupon_condition.setText("充值积分券");
                            viewHolder.tysdkn_tv_choose_coupon_value_right.setVisibility(View.VISIBLE);
                            viewHolder.tysdkn_tv_choose_coupon_value_right.setText("倍");
                            // Points coupons show their value cast to int with a right-hand
                            // suffix, so a value of 2.0 shows "2". The other types show the double
                            // as is, for example "10.0".
                            viewHolder.tysdkn_tv_choose_coupon_value.setText((int) dataBean.getValue() + "");
                            break;
                        case 5://宇币抵扣券
                            viewHolder.tysdkn_rl_choose_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_blue_discount_bg);
                            viewHolder.tysdkn_tv_choose_coupon_condition.setText("宇币抵扣券");
                            viewHolder.tysdkn_tv_choose_coupon_value_left.setVisibility(View.VISIBLE);
                            viewHolder.tysdkn_tv_choose_coupon_value.setText(dataBean.getValue() + "");
                            break;
                        case 6://充值抵扣券
                            viewHolder.tysdkn_rl_choose_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_blue_discount_bg);
                            viewHolder.tysdkn_tv_choose_coupon_condition.setText("充值抵扣券");
                            viewHolder.tysdkn_tv_choose_coupon_value_left.setVisibility(View.VISIBLE);
                            viewHolder.tysdkn_tv_choose_coupon_value.setText(dataBean.getValue() + "");
                            break;
                    }
                    // Checked state comes from checkList at this row's adapter position. The title
                    // and content are shown as given.
                    viewHolder.tysdkn_cb_choose_choose_coupon.setChecked(checkList.get(position));
                    viewHolder.tysdkn_tv_choose_choose_coupon_name.setText(dataBean.getTitle());
                    viewHolder.tysdkn_tv_choose_choose_coupon_desc.setText(dataBean.getContent());
                    // end_time must match yyyy-MM-dd HH:mm:ss; only the date part is displayed. If
                    // parsing throws, the exception is swallowed and the time text and badge keep
                    // their inflated state.
                    DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date endTime = timeFormat.parse(dataBean.getEnd_time());
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        viewHolder.tysdkn_tv_choose_choose_coupon_time.setText("有效期至: " + dateFormat.format(endTime));
                        long systemTime = System.currentTimeMillis();
                        long timeDis = endTime.getTime() - systemTime;
                        // Whole days are counted by long division, which truncates toward zero. At
                        // 2 days 23 hours left the result is 2, so the badge shows; at 3 days 1
                        // hour it is 3, so the badge hides. An end time already past gives zero or
                        // less, so the badge shows.
                        long days = timeDis / (1000 * 60 * 60 * 24);
                        if (days >= 3) {
                            viewHolder.tysdkn_discount_img_bg.setVisibility(View.INVISIBLE);
                        }else{
                            viewHolder.tysdkn_discount_img_bg.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                    // The condition is checked again at bind time: a coupon whose condition
                    // exceeds TYRCode.money is greyed and its checkbox hidden. A coupon that meets
                    // the condition but was placed in unusedataBeans, such as a type 1 coupon when
                    // scene is not 1, is greyed by the next check instead.
                    if (Float.parseFloat(dataBean.getCondition()) > TYRCode.money) {
                        viewHolder.tysdkn_rl_choose_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount_unuse);
                        viewHolder.tysdkn_cb_choose_choose_coupon.setVisibility(View.GONE);
                    } else {
                        // contains uses DataBean.equals, falling back to identity if the bean does
                        // not override it. The beans in dataBeans are the same objects added to
                        // unusedataBeans, so membership matches.
                        if (unusedataBeans.contains(dataBean)){//不可使用优惠券
                            viewHolder.tysdkn_rl_choose_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_recharge_icon_discount_unuse);
                            viewHolder.tysdkn_cb_choose_choose_coupon.setVisibility(View.GONE);
                        }else{
                            // Only rows that pass both checks get a click listener. Greyed rows
                            // have no listener and ignore taps.
                            viewHolder.tysdkn_ll_choose_choose_coupon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkPosition(position);
                                    // Posts the bean at position - 1, the same one bound to this
                                    // row, then calls onBack.
                                    EventBus.getDefault().post(new MyCouponEvent(dataBeans.get(position - 1)));
                                    onBack();
                                }
                            });
                        }
                    }
                    break;
            }

            return rootView;
        }

        class ViewHolder {
            RelativeLayout tysdkn_rl_choose_coupon_bg;
            TextView tysdkn_tv_choose_coupon_value;
            TextView tysdkn_tv_choose_coupon_value_left;
            TextView tysdkn_tv_choose_coupon_condition;
            TextView tysdkn_tv_choose_choose_coupon_name;
            TextView tysdkn_tv_choose_choose_coupon_desc;
            CheckBox tysdkn_cb_choose_choose_coupon;
            LinearLayout tysdkn_ll_choose_choose_coupon;
            TextView tysdkn_tv_choose_coupon_value_right;
            TextView tysdkn_tv_choose_choose_coupon_time;
            ImageView tysdkn_discount_img_bg;
        }
    };

    /**
     * Sets exactly the tapped row's flag and clears every other, keeping one true entry across all
     * dataBeans.size() + 1 rows. It assumes notifyData has already sized checkList, since set on a
     * missing index throws.
     */
    private void checkPosition(int position) {
        for (int i = 0; i < dataBeans.size() + 1; i++) {
            if (position == i) {
                checkList.set(i, true);
            } else {
                checkList.set(i, false);
            }
        }
        baseAdapter.notifyDataSetChanged();
    }
}
