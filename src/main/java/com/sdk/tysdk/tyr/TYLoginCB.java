/*
 * Bridges platform login to TYRSDK. onCall installs a LoginResult flagged as a switch in
 * TYSDKManager's account-switch slot, then starts the login with an unflagged one. Both build a
 * TYRLoginBean from the TYUserInfo (mem_id as sID, the token, and the login bean as raw JSON), and
 * they differ only in the switch flag they report.
 */
package com.sdk.tysdk.tyr;

import com.fentato.sdk.bean.TYRLoginBean;
import com.fentato.sdk.cb.ILoginCB;
import com.fentato.sdk.core.TYRSDK;
import com.sdk.tysdk.TYFactory;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.interfaces.ITYApi;
import com.sdk.tysdk.utils.JsonUtil;

/**
 * The platform channel's login module: shows the platform login and reports the platform
 * account (mem_id, token) to TYRSDK. A login after an account switch is reported as a switch.
 */
public class TYLoginCB implements ILoginCB {

    @Override
    public void onCall(Object param) {
        // Set before login starts, so a switch anywhere in this session reports isSwitchAccount
        // true. Each onCall replaces the previous instance.
        TYSDKManager.sSwitchUserCallBack = new LoginResult(true);
        TYFactory.getTYApi().login(TYRSDK.getInstance().getActivity(), new LoginResult(false));
    }

    private static class LoginResult implements ITYApi.LoginCallBack {
        private final boolean isSwitchAccount;

        LoginResult(boolean isSwitchAccount) {
            this.isSwitchAccount = isSwitchAccount;
        }

        @Override
        public void onLoginSuccess(TYUserInfo userInfo) {
            TYRLoginBean bean = new TYRLoginBean();
            bean.setsID(userInfo.getMem_id());
            bean.setToken(userInfo.getLoginbean().getToken());
            // The whole login bean is serialized, so fields beyond the token also reach TYRSDK.
            bean.setRawJson(JsonUtil.parseBeanToJson(userInfo.getLoginbean()));
            TYRSDK.getInstance().setLoginResult(true, isSwitchAccount, bean);
        }

        @Override
        public void onLoginFail(String msg) {
            // The platform's failure message is dropped; only the flags reach TYRSDK.
            TYRSDK.getInstance().setLoginResult(false, isSwitchAccount, null);
        }
    }
}
