/*
 * Shows the entries of TYAppService.sNewInitSdkBean.indexconfig, each with a title and an icon
 * loaded from its URL. Tapping an entry posts a MainItemEvent with the entry's link and title on
 * the default EventBus. A red dot marks the row whose position equals TYAppService.redindex while
 * TYAppService.hasnewnotice is set.
 */
package com.sdk.tysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.event.MainItemEvent;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.Ry;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MianItemAdapter extends BaseAdapter {
    private LayoutInflater inflate;
    private Context mContext;

    public MianItemAdapter(LayoutInflater inflate, Context context) {
        this.inflate = inflate;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The row count comes from indexconfig when isNet() is true; otherwise there are no rows.
        boolean isnet = isNet();
        return isnet ? TYAppService.sNewInitSdkBean.indexconfig.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row has its
        // own listener and dot state.
        View view = inflate.inflate(Ry.layout.tysdkn_main_f_adapter_item, null, false);
        ImageView icon = (ImageView) view.findViewById(Ry.id.tysdkn_main_f_item_iv);
        TextView name = (TextView) view.findViewById(Ry.id.tysdkn_main_f_item_tv);
        final View red = view.findViewById(Ry.id.tysdkn_main_f_item_red);
        int redindex = TYAppService.redindex;
        // The dot depends on both the shared index and the new-notice flag; for example, redindex
        // 2 with hasnewnotice true marks only the third row.
        if (redindex == position && TYAppService.hasnewnotice) {
            red.setVisibility(View.VISIBLE); // 有新消息 才会展示一个 小红点在上面
        } else
            red.setVisibility(View.INVISIBLE);
        NewInitSdkBean.IndexconfigBean indexconfigBean = TYAppService.sNewInitSdkBean.indexconfig.get(position);
        final String title = indexconfigBean.title;
        final String imgurl = indexconfigBean.imgurl;
        final String httpurl = indexconfigBean.httpurl;
        name.setText(title);
        HttpUtils.loadImage(icon, imgurl, 1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap hides the dot on this view only; redindex and hasnewnotice are not
                // changed here, so a newly built row shows the dot again.
                EventBus.getDefault().post(new MainItemEvent(httpurl, title));
                red.setVisibility(View.INVISIBLE);

            }
        });
        return view;
    }

    /**
     * Returns true only when the init bean exists and indexconfig is non-empty; getCount uses it,
     * so getView is only asked for positions inside indexconfig.
     */
    private boolean isNet() {
        if (TYAppService.sNewInitSdkBean == null) {
            return false;
        }

        List<NewInitSdkBean.IndexconfigBean> indexconfig = TYAppService.sNewInitSdkBean.indexconfig;
        if (indexconfig == null || indexconfig.size() <= 0) {
            return false;
        }
        return true;
    }
}
