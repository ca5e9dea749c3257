/*
 * Lists gift packs in a ListView whose adapter reads the gifts field on every call. onCreateView
 * clears the new-gift time, builds the adapter, then calls loadGifts. Refreshing the list means
 * replacing gifts and calling notifyDataSetChanged. claim sends one pack's id, and on success
 * writes the returned code into that same Gift object, which redraws its row as claimed without
 * reloading the list.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentato.sdk.TYRUtils;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.Ry;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's gift packs for this account. A pack is claimed once; its code is then shown in its row.
 */
@SuppressLint("ValidFragment")
public class GiftCenterFra extends NewBaseF {
    public static final String TAG = GiftCenterFra.class.getSimpleName();

    /**
     * Shared by loadGifts, claim and the adapter. Each load replaces it as a whole, and it is kept
     * non-null so getCount always has a list.
     */
    private List<Gift> gifts = new ArrayList<>();
    private GiftAdapter giftAdapter;
    private ProgressBar tysdkn_progressbar;
    private LinearLayout tysdkn_ll_nothing;

    /**
     * The gift list reply: {"list":[{"id":1,"name":"..","content":"..","code":""}]}; code is set once
     * this account has claimed the pack.
     */
    static class GiftList {
        /**
         * Null when the reply has no list; loadGifts treats that as an empty list.
         */
        List<Gift> list;
    }

    /**
     * The fields are package-private and filled by JSON mapping. claim is the only code here that
     * changes one afterwards, by setting code.
     */
    static class Gift {
        int id;
        String name;
        String content;
        String code;
    }

    public GiftCenterFra(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {

    }

    public static GiftCenterFra newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        GiftCenterFra fragment = new GiftCenterFra(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(Ry.layout.tysdkn_fragment_gift_center, null, false);
        // Opening the gift center clears the new-gift tip, as the message list does for messages.
        TYRUtils.setIsBlockNewMsgTime(getActivity().getApplicationContext(), 0L, "newMsgGiftTime");
        view.findViewById(Ry.id.tysdkn_gift_center_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        ListView tysdkn_lv_gift = (ListView) view.findViewById(Ry.id.tysdkn_lv_gift);
        tysdkn_progressbar = (ProgressBar) view.findViewById(Ry.id.tysdkn_progressbar);
        tysdkn_ll_nothing = (LinearLayout) view.findViewById(Ry.id.tysdkn_ll_nothing);
        giftAdapter = new GiftAdapter();
        tysdkn_lv_gift.setAdapter(giftAdapter);
        // Called only after the progress bar, empty view and adapter exist, since both callbacks
        // touch them and call notifyDataSetChanged.
        loadGifts();
        return view;
    }

    private void loadGifts() {
        // Without a token, no request is made, and the empty view shows together with a login
        // prompt.
        if (TextUtils.isEmpty(TYAppService.token)) {
            tysdkn_ll_nothing.setVisibility(View.VISIBLE);
            show("请重新登录后尝试操作！");
            return;
        }
        // The progress bar stays up until one of the two callbacks hides it.
        tysdkn_progressbar.setVisibility(View.VISIBLE);
        NetHandler.getGiftList(new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String jsonData) {
                tysdkn_progressbar.setVisibility(View.GONE);
                GiftList giftList = JsonUtil.parseJsonToBean(jsonData, GiftList.class);
                // A null bean or a missing list becomes an empty list, so the adapter never sees
                // null and the empty view shows.
                gifts = giftList == null || giftList.list == null ? new ArrayList<Gift>() : giftList.list;
                tysdkn_ll_nothing.setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
                giftAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(OnetError error) {
                tysdkn_progressbar.setVisibility(View.GONE);
                tysdkn_ll_nothing.setVisibility(View.VISIBLE);
                show(error == null ? "礼包加载失败" : error.getMsg());
            }
        });
    }

    /**
     * The reply {"status":"1","code":".."} gives the pack's code, which the row then shows.
     */
    private void claim(final Gift gift) {
        NetHandler.getGift(gift.id, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String jsonData) {
                String code = JsonUtil.getFieldValue(jsonData, "code");
                // Success needs both status "1" and a non-empty code. A status-1 reply without a
                // code is shown as a failure, using the server's msg or the default text.
                if (JsonUtil.getFieldValue(jsonData, "status").equals("1") && !TextUtils.isEmpty(code)) {
                    // Changes the Gift in place. Since the adapter reads the same list, the row
                    // shows the code after the notify, with no reload.
                    gift.code = code;
                    giftAdapter.notifyDataSetChanged();
                    show("领取成功，礼包码：" + code);
                } else {
                    // msg is only needed on failure, so it is read only in this branch.
                    String msg = JsonUtil.getFieldValue(jsonData, "msg");
                    show(TextUtils.isEmpty(msg) ? "领取失败" : msg);
                }
            }

            @Override
            public void onFail(OnetError error) {
                show(error == null ? "领取失败" : error.getMsg());
            }
        });
    }

    class GiftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int i) {
            return gifts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position; rows have no stable ids.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused. Every view in the row is set below, so nothing from the
            // gift a row showed before carries over.
            if (view == null) {
                view = View.inflate(getActivity(), Ry.layout.tysdkn_item_gift, null);
            }
            final Gift gift = gifts.get(i);
            ((TextView) view.findViewById(Ry.id.tysdkn_tv_gift_name)).setText(gift.name);
            ((TextView) view.findViewById(Ry.id.tysdkn_tv_gift_content)).setText(gift.content);
            TextView tysdkn_tv_gift_code = (TextView) view.findViewById(Ry.id.tysdkn_tv_gift_code);
            Button tysdkn_btn_gift_get = (Button) view.findViewById(Ry.id.tysdkn_btn_gift_get);
            // A non-empty code is the only sign that a pack was claimed. With code "" the code
            // line is hidden and the button is enabled for claiming. With code "ABC" the line
            // shows that code and the button is relabelled and disabled.
            boolean claimed = !TextUtils.isEmpty(gift.code);
            tysdkn_tv_gift_code.setVisibility(claimed ? View.VISIBLE : View.GONE);
            tysdkn_tv_gift_code.setText(claimed ? "礼包码：" + gift.code : "");
            tysdkn_btn_gift_get.setText(claimed ? "已领取" : "领取");
            tysdkn_btn_gift_get.setEnabled(!claimed);
            // The listener is set again on every bind, so a recycled row claims the gift it now
            // shows, not the one it showed before.
            tysdkn_btn_gift_get.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    claim(gift);
                }
            });
            return view;
        }
    }
}
