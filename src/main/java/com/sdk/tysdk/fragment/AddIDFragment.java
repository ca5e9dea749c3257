/*
 * Lists the logged-in user's sub-accounts through IdManagerAdapter, built from
 * TYAppService.tyuserinfo, and lets a tap make one of them the default. A valid tap opens a
 * confirm dialog, and confirming calls NetHandler.setDefaultId with that sub-account's mem_id and
 * reports the result as a short message. The back control leaves through onBack.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sdk.tysdk.adapter.IdManagerAdapter;
import com.sdk.tysdk.bean.Loginbean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.Ry;

/**
 * Description 小号列表 可切换默认小号
 */


@SuppressLint("ValidFragment")
public class AddIDFragment extends NewBaseF {
    public static final String TAG = AddIDFragment.class.getSimpleName();
    private IdManagerAdapter idManagerAdapter;
    ListView tysdkIdrl;

    public AddIDFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);

    }

    /**
     * Builds the fragment with an empty arguments Bundle; the jump listener is passed through the
     * constructor.
     */
    public static AddIDFragment newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        AddIDFragment fragment = new AddIDFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so container is not used.
        View view  = inflater.inflate(Ry.layout.tysdkn_add_id, null, false);
        tysdkIdrl = (ListView) view.findViewById(Ry.id.tysdkn_add_id_rl);
        idManagerAdapter = new IdManagerAdapter(TYAppService.tyuserinfo,getActivity());
        tysdkIdrl.setAdapter(idManagerAdapter);
        // The handler treats a row's position as an index into getSubaccount, so the adapter's
        // rows are expected to start with the sub-accounts in that order.
        tysdkIdrl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // With fewer than two sub-accounts there is nothing to switch to, so taps are
                // ignored, as are taps on the add row after the last sub-account.
                if (TYAppService.tyuserinfo.getLoginbean().getSubaccount().size() < 2
                        || position >= TYAppService.tyuserinfo.getLoginbean().getSubaccount().size()){
                    return;
                }
                // Captured as final so the dialog and the network callback act on the sub-account
                // that was tapped.
                final Loginbean.Subaccount subaccount = TYAppService.tyuserinfo.getLoginbean().getSubaccount().get(position);
                Dialogs.showWarnLayout(getActivity(), "切换小号",
                        "注：\n    切换小号以后将会在下次登录游戏自动生效\n是否确认切换？", "确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The request is sent from the dialog's confirm listener, not on
                                // the tap itself.
                                NetHandler.setDefaultId(subaccount.getMem_id(), new NewNetCallBack<String>() {
                                    @Override
                                    public void onSuccess(String json) {
                                        String status = JsonUtil.getFieldValue(json, "status");
                                        // Only status "1" gives feedback. Other statuses leave
                                        // the screen unchanged with no message; a failure shows
                                        // the server's.
                                        if (status.equals("1")){
                                            AppUtils.show(getActivity(), "切换成功");

                                        }
                                    }

                                    @Override
                                    public void onFail(OnetError error) {
                                        AppUtils.show(getActivity(), error.getMsg());
                                    }
                                });
                            }
                        });
            }
        });

        // The back control returns through onBack.
        view.findViewById(Ry.id.tysdkn_game_pay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        return view;
    }

    /**
     * Nothing is adjusted when the orientation changes.
     */
    @Override
    void onScreenOrientationChange(boolean isLand) {

    }
}
