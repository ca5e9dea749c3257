/*
 * Fetches a coupon list with the token and app id held in TYAppService, sorts each coupon into one
 * of three lists, and shows one of them in a ListView chosen by three tab headers. initView wires
 * up the tabs and the back button, selects the first tab, then starts loadData. The callback
 * refills the three source lists and calls select, which copies the chosen list into 当前显示, the
 * only list MAdapter reads. Each row's background, value label and caption depend on the coupon
 * type, and its validity line comes from reformatting the start and end times.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.DateUtil;
import com.sdk.tysdk.utils.Ry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyDiscountFragment extends  NewBaseF{

    public static final String TAG = MyDiscountFragment.class.getSimpleName();
    private RelativeLayout tysdkn_rl_unused;
    private RelativeLayout tysdkn_rl_have_used;
    private RelativeLayout tysdkn_rl_have_expired;
    private View tysdkn_v_unused;
    private View tysdkn_v_have_used;
    private View tysdkn_v_have_expired;
    private TextView tysdkn_tv_unused;
    private TextView tysdkn_tv_have_used;
    private TextView tysdkn_tv_have_expired;
    private ImageView tysdkn_iv_my_discount_back;
    /**
     * Holds the instance most recently built by newInstance; being static, it is shared by every
     * instance of the class.
     */
    private static MyDiscountFragment myDiscountFragment;
    private ProgressBar tysdkn_pb_discount;
    private ListView tysdkn_lv_my_discount;
    private MAdapter mAdapter;
    /**
     * Tab codes passed to select; any other value hides all three indicators and leaves the list
     * empty.
     */
    private static final int UNUSED = 1;
    private static final int HAVE_USED = 2;
    private static final int HAVE_EXPIRED = 3;
    private static int current_select;

    /**
     * The listener given here is replaced in NewBaseF.onAttach by the host context, which must
     * itself implement OnFragJumpListener.
     */
    public MyDiscountFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    /**
     * Orientation events relayed by the base class are ignored, so nothing is rebuilt on rotation.
     */
    @Override
    void onScreenOrientationChange(boolean isLand) {

    }

    public static MyDiscountFragment newInstance(OnFragJumpListener onFragJumpListener) {
        //使用构造方法initialize
        Bundle args = new Bundle();
        myDiscountFragment = new MyDiscountFragment(onFragJumpListener);
        myDiscountFragment.setArguments(args);
        return myDiscountFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(Ry.layout.tysdkn_fragment_my_discount, null, false);
        initView(inflate);
        return inflate;
    }

    /**
     * Looks up every view before any listener or select call, since select touches the indicator
     * and label views directly.
     */
    private void initView(View inflate) {
        tysdkn_rl_unused = inflate.findViewById(Ry.id.tysdkn_rl_unused);
        tysdkn_rl_have_used = inflate.findViewById(Ry.id.tysdkn_rl_have_used);
        tysdkn_rl_have_expired = inflate.findViewById(Ry.id.tysdkn_rl_have_expired);
        tysdkn_v_unused = inflate.findViewById(Ry.id.tysdkn_v_unused);
        tysdkn_v_have_used = inflate.findViewById(Ry.id.tysdkn_v_have_used);
        tysdkn_v_have_expired = inflate.findViewById(Ry.id.tysdkn_v_have_expired);
        tysdkn_tv_unused = inflate.findViewById(Ry.id.tysdkn_tv_unused);
        tysdkn_tv_have_used = inflate.findViewById(Ry.id.tysdkn_tv_have_used);
        tysdkn_tv_have_expired = inflate.findViewById(Ry.id.tysdkn_tv_have_expired);

        tysdkn_iv_my_discount_back = inflate.findViewById(Ry.id.tysdkn_iv_my_discount_back);
        tysdkn_pb_discount = inflate.findViewById(Ry.id.tysdkn_progressbar);
        tysdkn_lv_my_discount = inflate.findViewById(Ry.id.tysdkn_lv_my_discount);

        tysdkn_rl_unused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(UNUSED);
            }
        });
        tysdkn_rl_have_used.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(HAVE_USED);
            }
        });
        tysdkn_rl_have_expired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(HAVE_EXPIRED);
            }
        });
        tysdkn_iv_my_discount_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delegates to the base class, which forwards to the jump listener only while that
                // listener is non-null.
                MyDiscountFragment.this.onBack();
            }
        });

        // The adapter must be set before select, which calls notifyDataSetChanged on it.
        // select(UNUSED) runs before loadData so the first tab is highlighted, with an empty list,
        // while the request is pending.
        mAdapter = new MAdapter();
        tysdkn_lv_my_discount.setAdapter(mAdapter);
        select(UNUSED);
        loadData();
    }

    /**
     * Resets all three indicators to hidden and all labels to grey, then highlights only the
     * chosen tab, so for codes 1 to 3 exactly one tab looks active. The chosen source list is
     * copied into 当前显示 rather than assigned, so clearing 当前显示 later does not empty the source
     * lists.
     */
    private void select(int i) {

        tysdkn_v_unused.setVisibility(View.GONE);
        tysdkn_v_have_used.setVisibility(View.GONE);
        tysdkn_v_have_expired.setVisibility(View.GONE);
        tysdkn_tv_unused.setTextColor(Color.parseColor("#FF6C7484"));
        tysdkn_tv_have_used.setTextColor(Color.parseColor("#FF6C7484"));
        tysdkn_tv_have_expired.setTextColor(Color.parseColor("#FF6C7484"));
        当前显示.clear();
        switch (i) {
            case UNUSED:
                tysdkn_v_unused.setVisibility(View.VISIBLE);
                tysdkn_tv_unused.setTextColor(Color.WHITE);
                当前显示.addAll(未使用);
                break;

            case HAVE_USED:
                tysdkn_v_have_used.setVisibility(View.VISIBLE);
                tysdkn_tv_have_used.setTextColor(Color.WHITE);
                当前显示.addAll(已使用);
                break;

            case HAVE_EXPIRED:
                tysdkn_v_have_expired.setVisibility(View.VISIBLE);
                tysdkn_tv_have_expired.setTextColor(Color.WHITE);
                当前显示.addAll(已过期);
                break;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads only 当前显示, so its row count changes only after select refills that list and notifies.
     */
    public class MAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 当前显示.size();
        }

        /**
         * Rows cannot be clicked or selected, and getItem and getItemId return placeholders;
         * getView reads data straight from 当前显示 instead.
         */
        @Override
        public boolean isEnabled(int position) {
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

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: the child views are looked up once per inflated row and cached in
            // its tag, and recycled rows reuse that holder.
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), Ry.layout.tysdkn_item_my_discount_desc, null);
                viewHolder.tysdkn_rl_my_coupon_bg = (RelativeLayout) convertView.findViewById(Ry.id.tysdkn_rl_my_coupon_bg);
                viewHolder.tysdkn_tv_my_coupon_value = (TextView) convertView.findViewById(Ry.id.tysdkn_tv_my_coupon_value);
                viewHolder.tysdkn_tv_my_coupon_value_left = (TextView) convertView.findViewById(Ry.id.tysdkn_tv_my_coupon_value_left);
                viewHolder.tysdkn_tv_my_coupon_condition = (TextView) convertView.findViewById(Ry.id.tysdkn_tv_my_coupon_condition);
                viewHolder.tysdkn_tv_my_coupon_title = (TextView) convertView.findViewById(Ry.id.tysdkn_tv_my_coupon_title);
                viewHolder.tysdkn_tv_my_coupon_conten = (TextView) convertView.findViewById(Ry.id.tysdkn_tv_my_coupon_conten);
                viewHolder.tysdkn_tv_my_coupon_expired_date = (TextView) convertView.findViewById(Ry.id.tysdkn_tv_my_coupon_expired_date);
                viewHolder.tysdkn_tv_my_coupon_value_right = (TextView) convertView.findViewById(Ry.id.tysdkn_tv_my_coupon_value_right);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MyCouponListBean.DataBean dataBean = 当前显示.get(position);
            // Both side labels are hidden first because a recycled row may still show the one its
            // previous coupon enabled; each type branch then re-shows only the label it needs.
            viewHolder.tysdkn_tv_my_coupon_value_left.setVisibility(View.GONE);
            viewHolder.tysdkn_tv_my_coupon_value_right.setVisibility(View.GONE);
            // Types 1, 2, 3, 5 and 6 show the value with the left label, and types 2, 3, 5 and 6
            // use the blue background; type 4 uses green, a right-hand suffix and an integer
            // value.
            switch (dataBean.getType()) {
                case 1://游戏首充券
                    viewHolder.tysdkn_rl_my_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_yellow_discount_bg);
                    viewHolder.tysdkn_tv_my_coupon_value_left.setVisibility(View.VISIBLE);
                    viewHolder.tysdkn_tv_my_coupon_value.setText(dataBean.getValue() + "");
                    viewHolder.tysdkn_tv_my_coupon_condition.setText("游戏首充券");
                    break;
                case 2:
                    viewHolder.tysdkn_rl_my_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_blue_discount_bg);
                    viewHolder.tysdkn_tv_my_coupon_value_left.setVisibility(View.VISIBLE);
                    viewHolder.tysdkn_tv_my_coupon_value.setText(dataBean.getValue() + "");
                    viewHolder.tysdkn_tv_my_coupon_condition.setText("交易补贴券");
                    break;
                case 3:
                    viewHolder.tysdkn_rl_my_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_blue_discount_bg);
                    viewHolder.tysdkn_tv_my_coupon_value_left.setVisibility(View.VISIBLE);
                    viewHolder.tysdkn_tv_my_coupon_value.setText(dataBean.getValue() + "");
                    viewHolder.tysdkn_tv_my_coupon_condition.setText("交易补贴券");
                    break;
                case 4:
                    viewHolder.tysdkn_rl_my_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_green_discount_bg);
                    viewHolder.tysdkn_tv_my_coupon_value_right.setVisibility(View.VISIBLE);
                    viewHolder.tysdkn_tv_my_coupon_value_right.setText("倍");
                    // The int cast drops any fractional part, so the multiplier shows as a whole
                    // number.
                    viewHolder.tysdkn_tv_my_coupon_value.setText((int)dataBean.getValue() + "");
                    viewHolder.tysdkn_tv_my_coupon_condition.setText("充值积分券");
                    break;
                case 5:
                    viewHolder.tysdkn_rl_my_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_blue_discount_bg);
                    viewHolder.tysdkn_tv_my_coupon_value_left.setVisibility(View.VISIBLE);
                    viewHolder.tysdkn_tv_my_coupon_value.setText(dataBean.getValue() + "");
                    viewHolder.tysdkn_tv_my_coupon_condition.setText("宇币抵扣券");
                    break;
                case 6:
                    viewHolder.tysdkn_rl_my_coupon_bg.setBackgroundResource(Ry.drawable.tysdkn_blue_discount_bg);
                    viewHolder.tysdkn_tv_my_coupon_value_left.setVisibility(View.VISIBLE);
                    viewHolder.tysdkn_tv_my_coupon_value.setText(dataBean.getValue() + "");
                    viewHolder.tysdkn_tv_my_coupon_condition.setText("充值抵扣券");
                    break;
            }
            // Both ends go through parseDate; if either fails to parse, null is concatenated and
            // appears as the text null.
            viewHolder.tysdkn_tv_my_coupon_expired_date.setText("有效期:" + parseDate(dataBean.getStart_time()) + " - " + parseDate(dataBean.getEnd_time()));
            viewHolder.tysdkn_tv_my_coupon_title.setText(dataBean.getTitle());
            viewHolder.tysdkn_tv_my_coupon_conten.setText(dataBean.getContent());
            return convertView;
        }

        class ViewHolder {
            RelativeLayout tysdkn_rl_my_coupon_bg;
            TextView tysdkn_tv_my_coupon_value_left;
            TextView tysdkn_tv_my_coupon_value;

            TextView tysdkn_tv_my_coupon_value_right;
            TextView tysdkn_tv_my_coupon_condition;
            TextView tysdkn_tv_my_coupon_title;
            TextView tysdkn_tv_my_coupon_conten;
            TextView tysdkn_tv_my_coupon_expired_date;

        }
    }

    /**
     * Parses a timestamp in yyyy-MM-dd HH:mm:ss form and rewrites only its date part with dots,
     * dropping the time of day. SimpleDateFormat.parse(String) may stop before the end of the
     * text, so trailing characters after a valid prefix are accepted. A string that does not match
     * prints a stack trace and yields null.
     */
    private String parseDate(String start_time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        try {
            Date date = simpleDateFormat.parse(start_time);
            String format = sdf.format(date);
            return format;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each coupon lands in exactly one of the first three lists, and all three are cleared and
     * rebuilt on every successful load.
     */
    private List<MyCouponListBean.DataBean> 未使用 = new ArrayList<>();
    private List<MyCouponListBean.DataBean> 已使用 = new ArrayList<>();
    private List<MyCouponListBean.DataBean> 已过期 = new ArrayList<>();
    private List<MyCouponListBean.DataBean> 当前显示 = new ArrayList<>();

    /**
     * Shows the progress bar, then requests the coupon list; both callbacks hide the bar again.
     */
    private void loadData() {

        tysdkn_pb_discount.setVisibility(View.VISIBLE);

        NetHandler.getMyCouponList(TYAppService.token, TYAppService.appid, 0, new NewNetCallBack<MyCouponListBean>() {
            @Override
            public void onSuccess(MyCouponListBean couponList) {

                // Clearing first keeps a repeated load from doubling the entries.
                未使用.clear();
                已使用.clear();
                已过期.clear();

                if (null != couponList && couponList.getData().size() > 0) {
                    for (MyCouponListBean.DataBean dataBean : couponList.getData()) {
                        // An is_used of 1 takes precedence over expiry, so a used coupon whose end
                        // time has passed still counts as used. For example, five coupons, two
                        // used, one unused past its end time and two unused and still valid, give
                        // counts of 2 used, 1 expired and 2 unused.
                        if (dataBean.getIs_used() == 1) {
                            已使用.add(dataBean);
                        } else {
                            if (DateUtil.isExpired(dataBean.getEnd_time())) {
                                已过期.add(dataBean);
                            } else {
                                未使用.add(dataBean);
                            }
                        }
                    }

                    // The tab labels carry the list sizes, and select(UNUSED) returns the view to
                    // the first tab after each load, even if the user chose another tab while
                    // waiting.
                    tysdkn_tv_unused.setText("未使用(" + 未使用.size()+")");
                    tysdkn_tv_have_used.setText("已使用(" + 已使用.size()+")");
                    tysdkn_tv_have_expired.setText("已过期(" + 已过期.size()+")");
                    select(UNUSED);
                } else {
                    // A null response or an empty data list resets all three labels to zero
                    // counts; the lists were already cleared above, so the first tab shows
                    // nothing.
                    tysdkn_tv_unused.setText("未使用(0)");
                    tysdkn_tv_have_used.setText("已使用(0)");
                    tysdkn_tv_have_expired.setText("已过期(0)");
                    select(UNUSED);
                }

                tysdkn_pb_discount.setVisibility(View.GONE);
            }

            @Override
            public void onFail(OnetError error) {
                // On failure the lists, labels and selected tab keep whatever they held before;
                // the only effects are showing the message and hiding the bar.
                show(error.getMsg());
                tysdkn_pb_discount.setVisibility(View.GONE);
            }
        });
        // Runs as soon as getMyCouponList returns, and redraws from whatever 当前显示 holds at that
        // moment.
        mAdapter.notifyDataSetChanged();

    }


}
