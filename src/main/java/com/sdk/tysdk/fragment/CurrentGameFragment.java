/*
 * Builds the game page once, in onCreateView, from three sources in order: actionparam, then the
 * init config's gameinfo, then the session's game_name and game_icon. Nothing is reloaded
 * afterwards, so later changes to TYAppService are not shown. The page link opens WebViewFragment
 * through onJump, with the game's name as the page title.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.tysdk.bean.GameNewInfo;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.Ry;

/**
 * The current game's page: name, icon, description and a link to its page. The game is the init
 * config's gameinfo, with the session's game_name/game_icon where that leaves a gap. An actionparam
 * that is GameNewInfo JSON names another game; any other non-empty actionparam is the page's url.
 */
@SuppressLint("ValidFragment")
public class CurrentGameFragment extends NewBaseF {
    public static final String TAG = CurrentGameFragment.class.getSimpleName();

    public CurrentGameFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {

    }

    public static CurrentGameFragment newInstance(String actionparam, OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        args.putString("actionparam", actionparam);
        CurrentGameFragment fragment = new CurrentGameFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(Ry.layout.tysdkn_fragment_current_game, null, false);
        view.findViewById(Ry.id.tysdkn_current_game_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // Missing arguments or a missing actionparam act like an empty one.
        String param = getArguments() == null ? null : getArguments().getString("actionparam");
        // If actionparam maps to a GameNewInfo, that game's game_url is the page. If it does not
        // map, info stays null and the raw actionparam itself becomes pageUrl.
        GameNewInfo info = TextUtils.isEmpty(param) ? null : JsonUtil.parseJsonToBean(param, GameNewInfo.class);
        String pageUrl = info == null ? param : info.game_url;
        // The init config fills in only when actionparam named no game.
        if (info == null && TYAppService.sNewInitSdkBean != null) {
            info = TYAppService.sNewInitSdkBean.gameinfo;
        }
        // An empty GameNewInfo lets the field reads below skip null checks on info.
        if (info == null) {
            info = new GameNewInfo();
        }
        // A url taken from actionparam wins over gameinfo's game_url.
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = info.game_url;
        }
        // The session value is used field by field, only when the chosen info leaves that field
        // empty. name is final because the click listener uses it as the page title.
        final String name = TextUtils.isEmpty(info.game_name) ? TYAppService.game_name : info.game_name;
        String icon = TextUtils.isEmpty(info.game_icon) ? TYAppService.game_icon : info.game_icon;

        ((TextView) view.findViewById(Ry.id.tysdkn_tv_current_game_name)).setText(name == null ? "" : name);
        ((TextView) view.findViewById(Ry.id.tysdkn_tv_current_game_desc)).setText(info.game_desc == null ? "" : info.game_desc);
        // With no icon, the ImageView is left as the layout set it.
        if (!TextUtils.isEmpty(icon)) {
            HttpUtils.loadImage((ImageView) view.findViewById(Ry.id.tysdkn_iv_current_game_icon), icon, 2);
        }
        TextView tysdkn_tv_current_game_page = (TextView) view.findViewById(Ry.id.tysdkn_tv_current_game_page);
        // With no url at all, the link is hidden instead of opening an empty page.
        if (TextUtils.isEmpty(pageUrl)) {
            tysdkn_tv_current_game_page.setVisibility(View.GONE);
        } else {
            // Copied to a final local so the anonymous listener can capture it.
            final String url = pageUrl;
            tysdkn_tv_current_game_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onJump(WebViewFragment.newInstance(url, name, onFragJumpListener), WebViewFragment.TAG, "");
                }
            });
        }
        return view;
    }
}
