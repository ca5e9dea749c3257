/*
 * Lists the user's sub-accounts with one "add" row after them, and lets the user rename a
 * sub-account or create a new one through a dialog and a network call. The constructor takes the
 * sub-account list from the login data. If any link in that chain is null or the list is empty, it
 * uses a new empty list. getCount and getItemViewType both use that list to place the add row
 * after the last sub-account. A successful rename updates the nickname in TYAppService.tyuserinfo
 * by mem_id. A successful create parses the returned "subaccount" field, appends it to that shared
 * list and makes this adapter read from it; both then redraw.
 */
package com.sdk.tysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sdk.tysdk.bean.Loginbean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.Ry;

import java.util.ArrayList;
import java.util.List;

public class IdManagerAdapter extends BaseAdapter {
    TYUserInfo mUserInfo;
    List<Loginbean.Subaccount> subaccounts;
    Context mContext;
    /**
     * DEFAULT_TYPE marks sub-account rows and ADD_ID_TYPE marks the add row; both values must stay
     * below the 2 returned by getViewTypeCount.
     */
    private static final int DEFAULT_TYPE = 0;
    private static final int ADD_ID_TYPE = 1;
    LayoutInflater mInflater;

    /**
     * Two view types, also while only the add row shows: ListView reads the count once, when the
     * adapter is set, and getItemViewType must stay below it.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 sub-accounts, positions 0 to 2 are sub-account rows and position 3
        // (equal to size) is the add row; with none, the only position, 0, is the add row.
        if (subaccounts != null && subaccounts.size() > 0) {
            if (position == subaccounts.size())
                return ADD_ID_TYPE;
            else
                return DEFAULT_TYPE;
        } else
            return ADD_ID_TYPE;
    }

    public IdManagerAdapter(TYUserInfo mUserInfo, Context mContext) {
        this.mUserInfo = mUserInfo;
        // Any null link or an empty list falls back to a new empty list, so getCount and
        // getItemViewType never see null.
        if (mUserInfo == null || mUserInfo.getLoginbean() == null || mUserInfo.getLoginbean().getSubaccount() == null
                || mUserInfo.getLoginbean().getSubaccount().size() < 1) {
            subaccounts = new ArrayList<>();
        } else
            subaccounts = mUserInfo.getLoginbean().getSubaccount();
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {

        // 如果为 0 则 listview 只显示 添加 小号
        return subaccounts.size() == 0 ? 1 : subaccounts.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound by position in getView, so getItem and getItemId return fixed placeholder
        // values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        ViewHolderAdd mViewHolderAdd = null;

        int type = getItemViewType(position);

        // ListView only offers a recycled view made for the same item type, so the holder kind
        // created here matches the cast from the tag below.
        if (convertView == null) {
            switch (type) {
                case DEFAULT_TYPE:
                    convertView = mInflater.inflate(Ry.layout.tysdkn_id_adapter_item, null, false);
                    mViewHolder = new ViewHolder();
                    mViewHolder.nick = (TextView) convertView.findViewById(Ry.id.tysdkn_id_nick);
                    mViewHolder.current = (TextView) convertView.findViewById(Ry.id.tysdkn_id_current);
                    mViewHolder.currentIcon = (CheckBox) convertView.findViewById(Ry.id.tysdkn_cb_current_user);
                    mViewHolder.edit = (TextView) convertView.findViewById(Ry.id.tysdkn_id_edit);

                    convertView.setTag(mViewHolder);
                    break;
                case ADD_ID_TYPE:
                    convertView = mInflater.inflate(Ry.layout.tysdkn_id_adapter_add_item, null, false);
                    mViewHolderAdd = new ViewHolderAdd();
                    mViewHolderAdd.addid = (TextView) convertView.findViewById(Ry.id.tysdkn_add_id_add);

                    convertView.setTag(mViewHolderAdd);
                    break;
            }
        } else {
            switch (type) {
                case DEFAULT_TYPE:
                    mViewHolder = (ViewHolder) convertView.getTag();
                    break;
                case ADD_ID_TYPE:
                    mViewHolderAdd = (ViewHolderAdd) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case DEFAULT_TYPE:
                // The sub-account is read by position from mUserInfo's login data; DEFAULT_TYPE is
                // only given to positions before the add row.
                final Loginbean.Subaccount subaccount = mUserInfo.getLoginbean().getSubaccount().get(position);
                mViewHolder.nick.setText(subaccount.getNickname());

                // Both markers are hidden first because a recycled row may have shown them; only
                // position 0 shows the current-user text and check box.
                mViewHolder.current.setVisibility(View.GONE);
                mViewHolder.currentIcon.setVisibility(View.GONE);
                if (position == 0) {
                    mViewHolder.current.setVisibility(View.VISIBLE);
                    mViewHolder.currentIcon.setVisibility(View.VISIBLE);
                }

                // A new listener is set on every bind, so a click acts on the sub-account bound
                // now and not the one a recycled row held before.
                mViewHolder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String oldname = subaccount.getNickname();
                        final String cpid = subaccount.getMem_id();
                        // The dialog opens with the current nickname filled in; the listener reads
                        // the typed name from the tag of the view it receives.
                        Dialogs.showAddidLayout(mContext, "修改小号名称", oldname, "", 3, "修改", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String newname = v.getTag().toString();
                                // Empty input shows a prompt and sends no request; an unchanged
                                // name returns without a prompt or a request.
                                if (newname.equals("")) {
                                    AppUtils.show(mContext, "输入正确的名称");
                                    return;
                                }
                                if (newname.equals(oldname))
                                    return;
                                // The rename request carries the sub-account's mem_id, while the
                                // add row sends an empty id to create a new one.
                                NetHandler.addNewmmId(newname, cpid, new NewNetCallBack<String>() {
                                    @Override
                                    public void onSuccess(String response) {
                                        AppUtils.show(mContext, "修改成功");
                                        // The success message shows first; the shared list is only
                                        // updated when TYAppService.tyuserinfo and its login data
                                        // are both non-null.
                                        if (TYAppService.tyuserinfo == null)
                                            return;
                                        if (TYAppService.tyuserinfo.getLoginbean() == null)
                                            return;
                                        // 修改小号名称
                                        for (Loginbean.Subaccount item : TYAppService.tyuserinfo.getLoginbean().getSubaccount()) {

                                            // Matching is by mem_id, and the loop stops at the
                                            // first match, so only one entry is renamed.
                                            if (item.getMem_id().equals(subaccount.getMem_id())) {

                                                item.setNickname(newname);

                                                break;
                                            }
                                        }
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFail(OnetError error) {
                                        AppUtils.show(mContext, "修改失败" + error.getMsg());
                                    }
                                });
                            }
                        });
                    }
                });

                break;
            case ADD_ID_TYPE:
                mViewHolderAdd.addid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add dialog opens with an empty name and a hint line.
                        Dialogs.showAddidLayout(mContext, "添加新小号", "", "名称不能大于10个字符", 3, "添加", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String newname = v.getTag().toString();
                                if (newname.equals("")) {
                                    AppUtils.show(mContext, "输入正确的名称");
                                    return;
                                }
                                NetHandler.addNewmmId(newname, "", new NewNetCallBack<String>() {
                                    @Override
                                    public void onSuccess(String response) {

                                        // The "subaccount" field of the response is parsed into a
                                        // Subaccount and appended to the shared list.
                                        String subaccountJson = JsonUtil.getFieldValue(response, "subaccount");

                                        Loginbean.Subaccount subaccountnew = JsonUtil.parseJsonToBean(subaccountJson, Loginbean.Subaccount.class);
                                        TYAppService.tyuserinfo.getLoginbean().getSubaccount().add(subaccountnew);
                                        // subaccounts is switched to the shared list, so getCount
                                        // grows by one and the add row moves down one position.
                                        subaccounts = TYAppService.tyuserinfo.getLoginbean().getSubaccount();

                                        notifyDataSetChanged();
                                        AppUtils.show(mContext, "创建成功");
                                    }

                                    @Override
                                    public void onFail(OnetError error) {
                                        AppUtils.show(mContext, "创建失败" + error.getMsg());
                                    }
                                });
                            }
                        });
                    }
                });

                break;
        }

        return convertView;
    }

    /**
     * Caches the four views of a sub-account row in its tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nick;
        TextView current;
        TextView edit;
        CheckBox currentIcon;
    }

    /**
     * Caches the single button of the add row.
     */
    class ViewHolderAdd {
        TextView addid;
    }
}
