/*
 * Displays one message in full. The list screen passes the selected entry under the key bean, and
 * onCreateView reads it back to fill the title, category label, time and content. The back icon
 * returns through the base class's onBack.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.tysdk.bean.NewsListBean;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.utils.Ry;

@SuppressLint("ValidFragment")
public class NewsInfoFragment extends NewBaseF {
    public static final String TAG = NewsInfoFragment.class.getSimpleName();
    private NewsListBean.DatalistBean datalistBean;

    public NewsInfoFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    /**
     * The entry is stored under bean, the same key initView reads it from.
     */
    public static NewsInfoFragment newInstance(NewsListBean.DatalistBean datalistBean, OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        NewsInfoFragment fragment = new NewsInfoFragment(onFragJumpListener);
        args.putSerializable("bean", datalistBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void onScreenOrientationChange(boolean isHorizontalScreen) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(Ry.layout.tysdkn_fragment_news_info, null, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        try {
            Bundle arguments = getArguments();
            // A null arguments Bundle throws here; the catch shows a notice and returns before any
            // view is filled, so the layout keeps its defaults.
            datalistBean = (NewsListBean.DatalistBean) arguments.getSerializable("bean");
        } catch (NullPointerException n) {
            show("数据是空的。");
            return;
        }

        TextView tysdkn_tv_news_title = (TextView) view.findViewById(Ry.id.tysdkn_tv_news_title);
        TextView tysdkn_tv_news_class = (TextView) view.findViewById(Ry.id.tysdkn_tv_news_class);
        TextView tysdkn_news_date = (TextView) view.findViewById(Ry.id.tysdkn_news_date);
        TextView tysdkn_tv_news_content = (TextView) view.findViewById(Ry.id.tysdkn_tv_news_content);
        ImageView tysdkn_news_info_back = (ImageView) view.findViewById(Ry.id.tysdkn_news_info_back);


        tysdkn_tv_news_title.setText(datalistBean.getM_title());
        // Here the test is on 0: a type of 0 shows 系统, and every other value, including 1, shows
        // 活动 with background 4.
        if (datalistBean.getM_type() == 0) {
            tysdkn_tv_news_class.setText("系统");
            tysdkn_tv_news_class.setBackgroundResource(Ry.drawable.tysdkn_bg_yuanjiao_3);
        } else {
            tysdkn_tv_news_class.setText("活动");
            tysdkn_tv_news_class.setBackgroundResource(Ry.drawable.tysdkn_bg_yuanjiao_4);
        }

        tysdkn_news_date.setText(datalistBean.getM_time());
        tysdkn_tv_news_content.setText(datalistBean.getM_content());
        // Back goes through onBack; nothing is passed back to the list.
        tysdkn_news_info_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }


}
