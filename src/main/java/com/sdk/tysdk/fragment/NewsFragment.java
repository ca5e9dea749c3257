/*
 * Shows the player's message list. On creation it clears the new-message marker, inflates the list
 * and requests the messages from the server, then binds each entry through the inner adapter. The
 * adapter reads the shared datalistBeans field, which initData replaces on each successful
 * response. Tapping a row opens NewsInfoFragment and marks the message read both on the server and
 * in local preferences. Long-pressing asks for confirmation before a delete request, and a
 * successful delete triggers a fresh load. The red dot marking an unread row comes from the
 * message's mode or from that local preference.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.tysdk.bean.NewsListBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.event.ReadMessageEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.Ry;
import com.fentato.sdk.TYRUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint is suppressed because the fragment takes the jump listener in its constructor rather than
 * only through its arguments.
 */
@SuppressLint("ValidFragment")
public class NewsFragment extends NewBaseF {
    public static final String TAG = NewsFragment.class.getSimpleName();
    private ListView lv_news;
    private List<NewsListBean.DatalistBean> datalistBeans = new ArrayList<>();
    private NewsAdapter newsAdapter;
    private LinearLayout tysdkn_ll_nothing_news;
    private ProgressBar tysdkn_pb_news;

    public NewsFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    @Override
    void onScreenOrientationChange(boolean isHorizontalScreen) {

    }

    /**
     * Arguments are an empty Bundle; the listener reaches NewBaseF only through the constructor.
     */
    public static NewsFragment newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();

        NewsFragment fragment = new NewsFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(Ry.layout.tysdkn_fragment_news, null);
        initView(view);
        // Resets the stored new-message time under the key newMsgMsgTime to 0 and clears red
        // marker 2 on the host. The host must be a TYActivity, or the cast throws
        // ClassCastException.
        TYRUtils.setIsBlockNewMsgTime(getActivity().getApplicationContext(), 0L, "newMsgMsgTime");
        ((TYActivity) getActivity()).clearRedMsg(2);
        return view;
    }

    private void initView(View rootView) {
        lv_news = (ListView) rootView.findViewById(Ry.id.tysdkn_lv_news);
        tysdkn_ll_nothing_news = (LinearLayout) rootView.findViewById(Ry.id.tysdkn_ll_nothing);
        tysdkn_pb_news = (ProgressBar) rootView.findViewById(Ry.id.tysdkn_progressbar);
        newsAdapter = new NewsAdapter();
        lv_news.setAdapter(newsAdapter);
        // Loading starts only once the views and adapter exist, so the callback can always update
        // the progress bar, the list and the empty view.
        initData();//请求网络数据
    }

    /**
     * 设置消息已读
     *
     * @param datalistBean
     */
    private void readNews(NewsListBean.DatalistBean datalistBean) {
        //请求网络，服务器设置为已读
        NetHandler.newsSetting(TYAppService.token, "read", datalistBean.getM_id(), null);

        //本地设置已读
        PreferencesUtils.putBoolean(getActivity(), "news_read", datalistBean.getM_id() + "&" + TYAppService.mem_id, true);
    }

    /**
     * 删除消息
     *
     * @param m_id (message id)
     */
    private void deleteNews(int m_id) {
        // Deletion happens on the server only; the local list is not touched here and is refreshed
        // by reloading it once the request succeeds.
        NetHandler.newsSetting(TYAppService.token, "deleted", m_id, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                initData();
            }

            @Override
            public void onFail(OnetError error) {

            }
        });
    }

    private long timeMax = 0;

    /**
     * Shows the progress bar, then fetches the list with the current token; both the success and
     * the failure callbacks hide the progress bar again.
     */
    private void initData() {
        tysdkn_pb_news.setVisibility(View.VISIBLE);
        NetHandler.getNewsList(TYAppService.token, 3, 1, new NewNetCallBack<NewsListBean>() {
            @Override
            public void onSuccess(NewsListBean newsListBean) {
                tysdkn_pb_news.setVisibility(View.GONE);
                // A null response leaves the previous rows and the empty-view state as they were.
                if (newsListBean == null) {
                    return;
                }

                // The adapter reads this field directly, so assigning the new list is enough for
                // the notify to show it, an empty one too.
                datalistBeans = newsListBean.getDatalist();
                newsAdapter.notifyDataSetChanged();
                // getDatalist may return null, which getCount treats as zero rows, so a null list
                // and an empty list both show the empty view.
                if (datalistBeans != null && datalistBeans.size() > 0) {
                    tysdkn_ll_nothing_news.setVisibility(View.GONE);
                } else {
                    tysdkn_ll_nothing_news.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(OnetError error) {
                // On failure the empty view is made visible even if rows from an earlier load
                // remain, and the error text is passed to show.
                tysdkn_pb_news.setVisibility(View.GONE);
                tysdkn_ll_nothing_news.setVisibility(View.VISIBLE);
                show(error.getMsg());
            }
        });
    }


    /**
     * Binds the rows of datalistBeans; it keeps no list of its own and returns no items or ids, so
     * only getCount and getView matter to the ListView.
     */
    class NewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datalistBeans == null ? 0 : datalistBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Rows report themselves as disabled, so the ListView handles no clicks itself; taps and
         * long-presses are caught by the listeners set on each row's RelativeLayout.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Recycled row views are reused, but every label, background, listener, dot and text
            // below is set again on each bind, so nothing from a previous row survives.
            if (view == null) {
                view = View.inflate(getActivity(), Ry.layout.tysdkn_item_news, null);
            }
            TextView tysdkn_tv_system_icon = (TextView) view.findViewById(Ry.id.tysdkn_tv_system_icon);
            TextView tysdkn_tv_item_news_title = (TextView) view.findViewById(Ry.id.tysdkn_tv_item_news_title);
            TextView tysdkn_tv_item_news_date = (TextView) view.findViewById(Ry.id.tysdkn_tv_item_news_date);
            ImageView tysdkn_iv_news_red = (ImageView) view.findViewById(Ry.id.tysdkn_iv_news_red);
            //item点击事件
            final RelativeLayout tysdkn_rl_news = (RelativeLayout) view.findViewById(Ry.id.tysdkn_rl_news);
            final NewsListBean.DatalistBean datalistBean = datalistBeans.get(i);
            // An m_type of 1 is labelled 活动 with background 4; any other value, not just 0, falls
            // through to 系统.
            if (datalistBean.getM_type() == 1) {
                tysdkn_tv_system_icon.setText("活动");
                tysdkn_tv_system_icon.setBackgroundResource(Ry.drawable.tysdkn_bg_yuanjiao_4);
            } else {
                tysdkn_tv_system_icon.setText("系统");
                tysdkn_tv_system_icon.setBackgroundResource(Ry.drawable.tysdkn_bg_yuanjiao_3);
            }
            tysdkn_rl_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen opens first. Then readNews sends the read flag to the
                    // server with no callback and stores true in local preferences under the key
                    // m_id&mem_id.
                    onJump(NewsInfoFragment.newInstance(datalistBean, onFragJumpListener), NewsInfoFragment.TAG, null);
                    readNews(datalistBean);//设置已读状态
                    if (TYAppService.hasnewnotice) {
                        TYAppService.hasnewnotice = false;
                    }
                    // The event tells other subscribers that a message was read. The notify
                    // re-runs getView, so this row's red dot disappears now that the preference is
                    // set.
                    EventBus.getDefault().post(new ReadMessageEvent());
                    newsAdapter.notifyDataSetChanged();
                }
            });
            // Returning true consumes the long-press, so the tap listener does not also fire and
            // open the message.
            tysdkn_rl_news.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 创建弹出警告框
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("弹出警告框");
                    builder.setMessage("确定删除吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button deletes; the negative button just dismisses
                            // the dialog.
                            deleteNews(datalistBean.getM_id());
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                    return true;
                }
            });
            // The dot is hidden when the server mode is 1 or the local flag is set. For example,
            // message 42 read by member 7 is looked up under 42&7, so another member on the same
            // device still sees that message as unread.
            if (datalistBean.getMode() == 1 || PreferencesUtils.getBoolean(getActivity(), "news_read", datalistBean.getM_id() + "&" + TYAppService.mem_id)) {
                tysdkn_iv_news_red.setVisibility(View.INVISIBLE);
            } else {
                tysdkn_iv_news_red.setVisibility(View.VISIBLE);
            }

            tysdkn_tv_item_news_title.setText(datalistBean.getM_title());
            tysdkn_tv_item_news_date.setText(datalistBean.getM_time());
            return view;
        }
    }

}
