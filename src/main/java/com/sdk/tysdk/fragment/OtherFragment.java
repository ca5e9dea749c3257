/*
 * Builds a grid of extra menu entries from the otheritem list in the SDK init data held by
 * TYAppService. It refuses to build the grid if init failed or that data is missing. Each cell
 * loads its icon image and title, and cells 1 and 2 carry badges driven by counters in TRCore.
 * Tapping a cell clears the badge for those two cells and asks the server to clear it, then hands
 * the entry's action and URL to onJump.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.tysdk.bean.MainItemBean;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.Ry;
import com.fentato.sdk.core.TRCore;

@SuppressLint("ValidFragment")
public class OtherFragment extends NewBaseF {
    public static final String TAG = OtherFragment.class.getSimpleName();
    private ImageView tysdkn_img_other_news;

    public OtherFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    @Override
    void onScreenOrientationChange(boolean isHorizontalScreen) {
    }

    public static OtherFragment newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        OtherFragment fragment = new OtherFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(Ry.layout.tysdkn_fragment_other, null, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Both the success flag and the init bean are required, since the adapter reads otheritem
        // from that bean on every call. Without them the grid gets no adapter and stays empty.
        if (!TYAppService.sIsInitSuccess || null == TYAppService.sNewInitSdkBean) {
            show("请重新登录后尝试操作！");
            return;
        }
        GridView gridView = (GridView) view.findViewById(Ry.id.tysdkn_gv_other_menu);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The count is read live from the shared bean, so the grid follows whatever list
                // the bean holds when the grid lays out.
                return TYAppService.sNewInitSdkBean.otheritem.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            // Cells report themselves as disabled, so the GridView handles no item clicks; each
            // cell's inner LinearLayout gets its own listener instead.
            @Override
            public boolean isEnabled(int position) {
                return false;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final MainItemBean indexconfigBean = TYAppService.sNewInitSdkBean.otheritem.get(position);
                // 每次都重新加载条目布局，不复用 convertView
                View itemView = null;
                // Because every call inflates a fresh view, the badge starts at the layout's own
                // visibility and is only ever made visible below, so a badge cannot carry over
                // from one cell to another.
                if (itemView == null) {
                    itemView = View.inflate(getActivity(), Ry.layout.tysdkn_item_other_icon, null);
                }
                ImageView tysdkn_iv_other_icon = (ImageView) itemView.findViewById(Ry.id.tysdkn_iv_other_icon);
                final ImageView tysdkn_img_other_news = (ImageView) itemView.findViewById(Ry.id.tysdkn_img_other_news);

                // Badges are keyed by position, so they follow whatever entries sit at index 1 and
                // 2 of otheritem. With a counter of 0, the badge is left as it was inflated.
                if (position == 1) {//社区
                    if (TRCore.gamecirclemessage > 0) {
                        tysdkn_img_other_news.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) { //邀测
                    if (TRCore.tastmessage > 0) {
                        tysdkn_img_other_news.setVisibility(View.VISIBLE);
                    }
                }
                HttpUtils.loadImage(tysdkn_iv_other_icon, indexconfigBean.getNormalbg(), 2);

                TextView tysdkn_tv_other_name = (TextView) itemView.findViewById(Ry.id.tysdkn_tv_other_name);
                tysdkn_tv_other_name.setText(indexconfigBean.getContent());

                LinearLayout tysdkn_ll_other_item = (LinearLayout) itemView.findViewById(Ry.id.tysdkn_ll_other_item);
                tysdkn_ll_other_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For the two badge cells, the dot is hidden at once and a clear request
                        // is sent with the key gamecirclenew or sdktestnew and no callback. Every
                        // cell, badged or not, then jumps using its action and actionurl, with no
                        // fragment.
                        if (position == 1) {
                            tysdkn_img_other_news.setVisibility(View.INVISIBLE);
                            NetHandler.ClearMsgNew("gamecirclenew", null);
                        } else if (position == 2) {
                            tysdkn_img_other_news.setVisibility(View.INVISIBLE);
                            NetHandler.ClearMsgNew("sdktestnew", null);
                        }
                        onJump(null, indexconfigBean.getAction(), indexconfigBean.getActionurl());
                    }
                });//item的点击事件
                return itemView;
            }
        });

    }
}
