/*
 * Binds a menu list whose entries come from TYAppService.sNewInitSdkBean.mainitem, or an empty
 * list when that is null or empty. setSelect clears every entry's selected flag and marks the
 * entry whose content text matches. getView then chooses the selected or normal text colour and
 * icon URL for each entry. setRedMsgNotify stores the positions, held as strings, that show a red
 * dot. The "我的" entry shows the avatar from TYAppService.tyuserinfo instead of an icon URL.
 */
package com.sdk.tysdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.tysdk.bean.MainItemBean;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.DimensionUtil;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.Ry;
import com.fentato.sdk.TYRL;

import java.util.ArrayList;
import java.util.List;

public class MainactAdapter extends BaseAdapter {

    List<MainItemBean> items;
    Context mContext;
    LayoutInflater mInflater;

    public List<MainItemBean> getItems() {
        return items;
    }

    /**
     * Resets the flags without redrawing; setSelect calls it first, so at most one entry ends up
     * selected.
     */
    private void clearSelect() {
        for (MainItemBean mitemBean : items) {
            mitemBean.setSelected(false);
        }
    }

    public void setSelect(MainItemBean itemBean) {
        // An empty list returns with no change; a null itemBean clears every selection but does
        // not redraw.
        if (items == null || items.size() < 1) {
            return;
        }
        clearSelect();
        if (itemBean == null)
            return;
        // Entries match by content text, and only the first match is marked; the list is redrawn
        // only when a match is found.
        for (MainItemBean mitemBean : items) {
            if (mitemBean.getContent().equals(itemBean.getContent())) {
                mitemBean.setSelected(true);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * getView checks contains(position + ""), so the entries must be Strings; for example, ["0",
     * "2"] marks the first and third rows, and Integer entries never match.
     */
    private ArrayList newMsgRed = null;

    /**
     * Replaces the whole set and redraws; passing null hides every dot.
     */
    public void setRedMsgNotify(ArrayList positions) {
        newMsgRed = positions;
        notifyDataSetChanged();
    }

    public MainactAdapter(Context mContext) {
        if (TYAppService.sNewInitSdkBean != null && TYAppService.sNewInitSdkBean.mainitem != null && TYAppService.sNewInitSdkBean.mainitem.size() >= 1) {
            items = TYAppService.sNewInitSdkBean.mainitem;
        } else
            items = new ArrayList<>();
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, the same value as getItemId.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder mViewHolder = null;
        if (convertView == null) {

            convertView = mInflater.inflate(Ry.layout.tysdkn_main_f_adapter_item_2, null, false);
            mViewHolder = new ViewHolder();
            mViewHolder.itemig = (ImageView) convertView.findViewById(Ry.id.tysdkn_main_f_item_iv);
            mViewHolder.headbg = (ImageView) convertView.findViewById(Ry.id.tysdkn_title_img_heard_gb);
            mViewHolder.itemred = (ImageView) convertView.findViewById(Ry.id.tysdkn_main_f_item_red);
            mViewHolder.itemcontent = (TextView) convertView.findViewById(Ry.id.tysdkn_main_f_item_tv);
            mViewHolder.tag = convertView.findViewById(Ry.id.tysdkn_main_f_item_tag);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Every marker is reset because the view may be recycled; the tag view shows only on the
        // first row.
        mViewHolder.tag.setVisibility(View.INVISIBLE);
        mViewHolder.itemred.setVisibility(View.INVISIBLE);
        mViewHolder.headbg.setVisibility(View.GONE);
        // The icon is cleared so a recycled row keeps no old image when the entry has no URL to
        // load.
        mViewHolder.itemig.setImageDrawable(null);
        if (position == 0) {
            mViewHolder.tag.setVisibility(View.VISIBLE);
        }
        MainItemBean itemBean = items.get(position);
        mViewHolder.itemcontent.setText(itemBean.getContent());

        if (null != newMsgRed && newMsgRed.contains(position + "")) {
            mViewHolder.itemred.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.itemred.setVisibility(View.GONE);
        }


        // Each row's icon is sized to 58 by 56 dp, converted to pixels for this context.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.itemig.getLayoutParams();
        params.width = DimensionUtil.dip2px(mContext, 58);
        params.height = DimensionUtil.dip2px(mContext, 56);
        mViewHolder.itemig.setLayoutParams(params);
        // 我的 图标
        if (itemBean.getContent().equals("我的")) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mViewHolder.itemig.getLayoutParams();
            params.width = DimensionUtil.dip2px(mContext, 33);
            params.height = DimensionUtil.dip2px(mContext, 33);
            mViewHolder.itemig.setLayoutParams(params2);
        }
        // An exception from parsing a colour string or loading an image is caught and logged, and
        // the row keeps whatever was set before it.
        try {
            if (itemBean.isSelected()) {

                mViewHolder.itemcontent.setTextColor(Color.parseColor(itemBean.getSeltextcolor()));
                // For "我的", the avatar loads only when it is non-empty, and the head background
                // shows only while that entry is selected.
                if (itemBean.getContent().equals("我的")) {
                    TYUserInfo userinfo = TYAppService.tyuserinfo;
                    String avatar = userinfo.getAvatar();
                    if (!TextUtils.isEmpty(avatar)) {
                        HttpUtils.loadImage(mViewHolder.itemig, avatar, 1);
                        mViewHolder.headbg.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!TextUtils.isEmpty(itemBean.getSelectbg())) {
                        HttpUtils.loadImage(mViewHolder.itemig, itemBean.getSelectbg(), 1);
                    }
                }

            } else {
                mViewHolder.itemcontent.setTextColor(Color.parseColor(itemBean.getNortextcolor()));

                if (itemBean.getContent().equals("我的")) {
                    TYUserInfo userinfo = TYAppService.tyuserinfo;
                    String avatar = userinfo.getAvatar();
                    if (!TextUtils.isEmpty(avatar)) {
                        HttpUtils.loadImage(mViewHolder.itemig, avatar, 1);
                    }
                } else {
                    if (!TextUtils.isEmpty(itemBean.getNormalbg())) {
                        HttpUtils.loadImage(mViewHolder.itemig, itemBean.getNormalbg(), 1);
                    }
                }
            }
        } catch (Exception e) {
            TYRL.e("适配主页按钮出错");
        }

        return convertView;
    }

    /**
     * Caches a row's views in its tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView itemig;
        ImageView headbg;
        ImageView itemred;
        TextView itemcontent;
        View tag;
    }
}
