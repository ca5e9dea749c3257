/*
 * Shows a paged list of role trade offers fetched with NetHandler.getRolrTrade, ordered by
 * whichever of three tabs (NEW, LOW, HIGH) is active. A tab tap runs select, which recolours the
 * tabs, empties the list and starts a refresh, while pull gestures on PullToRefreshLayout call
 * onRefresh and onLoadMore. Both paths reach initData, which sets isRequest until its callback
 * runs, and every entry point checks that flag, so only one request is in flight at a time.
 * CURRENT_MODE decides whether a response replaces or extends the shared list that
 * AccountListAdapter draws, and isRefresh picks which finish call ends the gesture. Rows and the
 * publish button open another app through AppUtils.newOpenApp with a StartAppJson turned into
 * JSON.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.StartAppJson;
import com.sdk.tysdk.bean.TradeShouyeBean;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.view.PullToRefreshLayout;
import com.sdk.tysdk.ui.view.PullableListView;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.Ry;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists role trade offers, sortable by newest, low or high price.
 */

@SuppressLint("ValidFragment")
public class AccountTradeFra extends NewBaseF implements PullToRefreshLayout.OnRefreshListener {

    public static final String TAG = AccountTradeFra.class.getSimpleName();
    private LinearLayout mNotdata;
    private ProgressBar tysdkn_progressbar;
    private AccountListAdapter accountListAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private TextView tysdkn_tv_type_new, tysdkn_tv_type_low, tysdkn_tv_type_high, tysdkn_tv_open_app;
    private PullableListView tysdkn_list_account_trade;

    public AccountTradeFra(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    /**
     * Builds the fragment with an empty arguments Bundle; the jump listener is passed through the
     * constructor, not the Bundle.
     */
    public static AccountTradeFra newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        AccountTradeFra fragment = new AccountTradeFra(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so container is not used and the root's layout parameters are
        // not applied.
        View view = inflater.inflate(Ry.layout.tysdkn_account_trade_fra, null, false);
        initView(view);
        return view;
    }

    /**
     * Page index of the current request.
     */
    int page = 0;

    /**
     * Sort keys sent as the type parameter of the request; select compares against them to ignore
     * a tap on the tab that is already active.
     */
    public static final String NEW = "new";
    public static final String HIGH = "high";
    public static final String LOW = "low";
    /**
     * Binds the views, wires the three sort tabs and the publish button, then calls select(NEW) as
     * the first load. The adapter has to be set before that call, because select notifies it when
     * clearing the list.
     */
    private void initView(View rootview) {
        tysdkn_list_account_trade = (PullableListView) rootview.findViewById(Ry.id.tysdkn_list_account_trade);
        mNotdata = (LinearLayout) rootview.findViewById(Ry.id.tysdkn_ll_nothing);
        tysdkn_progressbar = (ProgressBar) rootview.findViewById(Ry.id.tysdkn_progressbar);
        tysdkn_tv_type_new = (TextView) rootview.findViewById(Ry.id.tysdkn_tv_type_new);
        tysdkn_tv_open_app = (TextView) rootview.findViewById(Ry.id.tysdkn_tv_open_app);
        pullToRefreshLayout = (PullToRefreshLayout) rootview.findViewById(Ry.id.tysdkn_refresh_view);
        tysdkn_tv_type_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(NEW);
            }
        });
        tysdkn_tv_type_low = (TextView) rootview.findViewById(Ry.id.tysdkn_tv_type_low);
        tysdkn_tv_type_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(LOW);
            }
        });
        tysdkn_tv_type_high = (TextView) rootview.findViewById(Ry.id.tysdkn_tv_type_high);
        tysdkn_tv_type_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(HIGH);
            }
        });
        tysdkn_tv_open_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the other app to open the activity named here for the logged-in user; the
                // uid becomes a string by concatenation with "".
                StartAppJson startAppJson = new StartAppJson();
                startAppJson.setActivity("TradeFabuACT");
                startAppJson.setUid(TYAppService.tyuserinfo.getUid()+"");
                String json = JsonUtil.parseBeanToJson(startAppJson);
                AppUtils.newOpenApp(getActivity(), json);
            }
        });

        accountListAdapter = new AccountListAdapter();
        tysdkn_list_account_trade.setAdapter(accountListAdapter);
        pullToRefreshLayout.setOnRefreshListener(this);
        mType = "";   // empty so that the first select() always loads
        select(NEW);
    }

    /**
     * Returns early with a short message while a request runs, and silently when the tab is
     * already active. Otherwise only the chosen tab turns white and the others grey, page goes
     * back to 0 and shown rows are cleared before reloading, so rows from the old order never mix
     * with the new. Example: tapping LOW while NEW is active and idle sets mType to "low", empties
     * the list and requests page 0.
     */
    private void select(String type) {
        if (isRequest) {
            show("\u4eb2\u4e0d\u8981\u70b9\u592a\u5feb\u4e86\u3002");
            return;
        }
        if (mType.equals(type)) {
            return;
        }
        mType = type;
        tysdkn_tv_type_new.setTextColor(Color.parseColor("#999999"));
        tysdkn_tv_type_low.setTextColor(Color.parseColor("#999999"));
        tysdkn_tv_type_high.setTextColor(Color.parseColor("#999999"));
        switch (type) {
            case NEW:
                tysdkn_tv_type_new.setTextColor(Color.WHITE);
                break;
            case LOW:
                tysdkn_tv_type_low.setTextColor(Color.WHITE);

                break;
            case HIGH:
                tysdkn_tv_type_high.setTextColor(Color.WHITE);

                break;
        }
        page = 0;
        if (list != null) {
            list.clear();
            accountListAdapter.notifyDataSetChanged();
        }
        CURRENT_MODE = RequestMode.refresh;
        // refreshData uses the field pullToRefreshLayout, so the null argument is never read. The
        // isRequest check in onRefresh passes here because it was already checked above.
        onRefresh(null);
    }


    /**
     * Reloads the list from the first page.
     */
    private void refreshData() {
        tysdkn_progressbar.setVisibility(View.VISIBLE);
        CURRENT_MODE = RequestMode.refresh;
        // Both flags are set before the call: isRequest blocks other requests, and isRefresh tells
        // the callback to end the pull-down gesture rather than the load-more one.
        isRequest = true;
        isRefresh = true;
        page = 0;
        initData(page, pullToRefreshLayout);
    }

    /**
     * Rows requested per page, sent as a string.
     */
    private int length = 20;
    /**
     * Current sort key: empty until the first select, then one of NEW, LOW or HIGH.
     */
    private String mType;
    /**
     * Rows shown by the adapter; a refresh response replaces them and a load-more response appends
     * to them.
     */
    List<TradeShouyeBean.Roledeallist> list = new ArrayList<>();

    /**
     * Sets isRequest until either callback runs, which blocks select(), onRefresh and onLoadMore in
     * the meantime. Each request asks for length rows (20) at the given page.
     */
    private void initData(final int page, final PullToRefreshLayout pullToRefreshLayout) {
        isRequest = true;
        // The empty-state view is hidden while loading; the callbacks show it again for an empty
        // result or a failure.
        mNotdata.setVisibility(View.GONE);
        // Page and length go to the server as strings, with the token and appid held by
        // TYAppService.
        NetHandler.getRolrTrade(TYAppService.token, mType, length + "", page + "", TYAppService.appid, "1", new NewNetCallBack<TradeShouyeBean>() {
            @Override
            public void onSuccess(TradeShouyeBean tradeBean) {
                tysdkn_progressbar.setVisibility(View.GONE);
                isRequest = false;
                // The finish call must match the gesture that started the request.
                if (isRefresh) {
                    isRefresh = false;

                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    isLoadMore = false;

                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                // A null or empty list means this page brought no rows.
                List<TradeShouyeBean.Roledeallist> roledeallist = tradeBean.getRoledeallist();
                if (roledeallist != null && roledeallist.size() > 0) {
                    // LoadMore appends and clears isNomore; any other mode clears first, so a
                    // refresh never duplicates rows.
                    if (CURRENT_MODE == RequestMode.LoadMore) {
                        list.addAll(roledeallist);
                        accountListAdapter.notifyDataSetChanged();
                        isNomore = false;
                    } else {
                        list.clear();
                        list.addAll(roledeallist);
                        accountListAdapter.notifyDataSetChanged();

                    }


                } else {
                    // Taken together the two alternatives hold whenever the list is empty,
                    // whatever the page, so the empty-state view shows then. With rows already
                    // listed, an empty page shows a message instead and sets isNomore.
                    if ((page == 0 && list.size() == 0) || (page != 0 && list.size() == 0)) {
                        if (mNotdata != null){
                            mNotdata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        show("\u6ca1\u6709\u66f4\u591a\u6570\u636e");
                        isNomore = true;
                    }
                }
            }

            @Override
            public void onFail(OnetError error) {
                // Like onSuccess it clears isRequest first so later requests can start. On failure
                // the empty-state view is shown even if rows are already listed.
                tysdkn_progressbar.setVisibility(View.GONE);
                isRequest = false;
                if (isRefresh) {
                    isRefresh = false;

                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else {
                    isLoadMore = false;
                    // The page that failed is asked again by the next load-more.
                    AccountTradeFra.this.page--;

                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
                show(error.getMsg().trim());
                mNotdata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * isRequest blocks overlapping requests; isRefresh and isLoadMore record which gesture started
     * the current one.
     */
    private boolean isNomore;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private boolean isRequest;

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Gestures arriving while a request runs are dropped here and in onLoadMore.
        if (isRequest) return;
        refreshData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (isRequest) return;
        loadMore();
    }

    /**
     * Advances page before the request. Example: with page 0 loaded, a load-more asks for page 1,
     * and if that fails onFail steps page back to 0 so the next load-more asks for 1 again.
     */
    private void loadMore() {
        CURRENT_MODE = RequestMode.LoadMore;
        isLoadMore = true;
        page++;
        initData(page, pullToRefreshLayout);
    }

    /**
     * Set before every request and read in onSuccess to choose between replacing and appending.
     */
    private RequestMode CURRENT_MODE;

    // Whether a response replaces the list or is appended to it
    enum RequestMode {
        LoadMore, refresh
    }


    /**
     * Draws the rows of list. isEnabled returns false, so rows are not clickable as list items and
     * taps are handled by each row's inner layout instead.
     */
    private class AccountListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rootview = null;
            VH vh = null;
            if (rootview != null) {
                vh = (VH) rootview.getTag();
            } else {
                rootview = View.inflate(getActivity(), Ry.layout.tysdkn_account_trade_item, null);
                vh = new VH();
                vh.tysdkn_iv_trade_icon = (ImageView) rootview.findViewById(Ry.id.tysdkn_iv_trade_icon);
                vh.tysdkn_rl_trade = (RelativeLayout) rootview.findViewById(Ry.id.tysdkn_rl_trade);
                vh.tysdkn_tv_price = (TextView) rootview.findViewById(Ry.id.tysdkn_tv_price);
                vh.tysdkn_tv_trade_desc = (TextView) rootview.findViewById(Ry.id.tysdkn_tv_trade_desc);
                vh.tysdkn_tv_trade_title = (TextView) rootview.findViewById(Ry.id.tysdkn_tv_trade_title);
                rootview.setTag(vh);
            }
            // position indexes list directly, so getCount and list must stay in step, which the
            // notifyDataSetChanged call after each change keeps.
            final TradeShouyeBean.Roledeallist roledeallist = list.get(position);
            if (roledeallist != null){
                // tag the icon with this item's image url
                vh.tysdkn_iv_trade_icon.setTag(roledeallist.getImage());
                // placeholder until the image is loaded
                vh.tysdkn_iv_trade_icon.setImageResource(Ry.drawable.tysdkn_refreshing);
                // only load when the tag still matches this item
                if (vh.tysdkn_iv_trade_icon.getTag().equals(roledeallist.getImage())) {
                    HttpUtils.loadImage(vh.tysdkn_iv_trade_icon, roledeallist.getImage(), 6);
                }
                vh.tysdkn_tv_trade_title.setText(roledeallist.getTitle());
                vh.tysdkn_tv_trade_desc.setText(roledeallist.getContent());
                // Price is a fixed symbol followed by getBuyer_price as the bean returns it, with
                // no formatting.
                vh.tysdkn_tv_price.setText("\uffe5" + roledeallist.getBuyer_price());

                // A new listener is set on each getView call, and it captures the final
                // roledeallist of this call.
                vh.tysdkn_rl_trade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartAppJson startAppJson = new StartAppJson();
                        startAppJson.setActivity("TradeGameIdDetailAct");
                        // The trade bound to this row, which the list may no longer hold.
                        startAppJson.setValue1(roledeallist.getOrder_id());
                        startAppJson.setUid(TYAppService.tyuserinfo.getUid()+"");
                        String json = JsonUtil.parseBeanToJson(startAppJson);
                        AppUtils.newOpenApp(getActivity(), json);
                    }
                });
            }

            return rootview;
        }

        /**
         * Holds a row's child views and is stored as the row's tag.
         */
        class VH {
            ImageView tysdkn_iv_trade_icon;
            RelativeLayout tysdkn_rl_trade;
            TextView tysdkn_tv_price;
            TextView tysdkn_tv_trade_title;
            TextView tysdkn_tv_trade_desc;
        }
    }
}
