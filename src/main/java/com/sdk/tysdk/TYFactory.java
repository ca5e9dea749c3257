/*
 * Builds the fragment for an in-app SDK page from an action string and returns the ITYApi
 * singleton. getFragment compares action against each fragment class's TAG in turn, logs the
 * creation, and where a page needs input decodes actionparam as JSON into a parameter bean first.
 * The result is null when no TAG matches, when a required parameter is absent, when the web pay
 * conditions fail, or when anything throws, so callers must handle null. The web pay branch also
 * reads the static TYAppService.sNewInitSdkBean, so its result depends on that shared state.
 */
package com.sdk.tysdk;

import android.text.TextUtils;

import com.sdk.tysdk.bean.ImageBrowseParam;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.bean.TYWebParam;
import com.sdk.tysdk.fragment.AccountTradeFra;
import com.sdk.tysdk.fragment.AddIDFragment;
import com.sdk.tysdk.fragment.BindPhoneFragment;
import com.sdk.tysdk.fragment.ChangePasswordFragment;
import com.sdk.tysdk.fragment.ChooseDiscountFragment;
import com.sdk.tysdk.fragment.CurrentGameFragment;
import com.sdk.tysdk.fragment.GamePayFragment;
import com.sdk.tysdk.fragment.GiftCenterFra;
import com.sdk.tysdk.fragment.ImgeBrowseFragment;
import com.sdk.tysdk.fragment.MineFragment;
import com.sdk.tysdk.fragment.NewBaseF;
import com.sdk.tysdk.fragment.NewsFragment;
import com.sdk.tysdk.fragment.OtherFragment;
import com.sdk.tysdk.fragment.PayTyFragment;
import com.sdk.tysdk.fragment.RealNameFragment;
import com.sdk.tysdk.fragment.RechargeDiscountFra;
import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.interfaces.ITYApi;
import com.sdk.tysdk.interfaces.MineFragActionListener;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.JsonUtil;
import com.fentato.sdk.TYRL;

public class TYFactory {



    /**
     * Hands back the TYSDKManager instance, typed only as the ITYApi interface.
     */
    public static ITYApi getTYApi() {
        return TYSDKManager.getInstance();
    }

    /**
     * Every branch passes onFragJumpListener through, but listener is used only by the
     * MineFragment branch. A null action makes equals throw, and the catch below turns that into a
     * null return.
     */
    public static NewBaseF getFragment(MineFragActionListener listener, String action, String actionparam, OnFragJumpListener onFragJumpListener) {
        NewBaseF fragment = null;
        try {
            // Branches are tested top to bottom with case-sensitive equals, so the first TAG equal
            // to action wins.
            if (action.equals(AccountTradeFra.TAG)) {
                TYRL.e("4.0创建" + AccountTradeFra.TAG);

                fragment = AccountTradeFra.newInstance( onFragJumpListener);
            } else if (action.equals(AddIDFragment.TAG)) {
                TYRL.e("4.0创建" + AddIDFragment.TAG);

                fragment = AddIDFragment.newInstance( onFragJumpListener);
            } else if (action.equals(BindPhoneFragment.TAG)) {
                TYRL.e("4.0创建" + BindPhoneFragment.TAG);

                fragment = BindPhoneFragment.newInstance( onFragJumpListener);
            } else if (action.equals(ChangePasswordFragment.TAG)) {
                TYRL.e("4.0创建" + ChangePasswordFragment.TAG);

                fragment = ChangePasswordFragment.newInstance( onFragJumpListener);
            } else if (action.equals(ChooseDiscountFragment.TAG)) {
                TYRL.e("4.0创建" + ChooseDiscountFragment.TAG);

                // Only a null actionparam is rejected here; an empty string still reaches the
                // fragment.
                if (actionparam != null) {
                    fragment = ChooseDiscountFragment.newInstance(actionparam, onFragJumpListener);
                }
            } else if (action.equals(CurrentGameFragment.TAG)) {
                TYRL.e("4.0创建" + CurrentGameFragment.TAG);

                fragment = CurrentGameFragment.newInstance(actionparam, onFragJumpListener);
            } else if (action.equals(GamePayFragment.TAG)) {
                TYRL.e("4.0创建" + GamePayFragment.TAG);

                // Both null and empty strings skip creation, leaving fragment null.
                if(!TextUtils.isEmpty(actionparam)){
                    TYPayParam tyPayParam = JsonUtil.parseJsonToBean(actionparam, TYPayParam.class);
                    fragment = GamePayFragment.newInstance(tyPayParam, onFragJumpListener);
                }

            } else if (action.equals(GiftCenterFra.TAG)) {
                TYRL.e("4.0创建" + GiftCenterFra.TAG);

                fragment = GiftCenterFra.newInstance( onFragJumpListener);
            } else if (action.equals(ImgeBrowseFragment.TAG)) {
                TYRL.e("4.0创建" + ImgeBrowseFragment.TAG);

                // There is no emptiness check here; if the parse yields null, reading imags throws
                // and the method returns null through the catch.
                ImageBrowseParam imageBrowseParam = JsonUtil.parseJsonToBean(actionparam, ImageBrowseParam.class);
                fragment = ImgeBrowseFragment.newInstance(imageBrowseParam.imags, imageBrowseParam.position, onFragJumpListener);
            } else if (action.equals(MineFragment.TAG)) {
                TYRL.e("4.0创建" + MineFragment.TAG);

                // MineFragment is the only page that receives the MineFragActionListener.
                fragment = MineFragment.newInstance(listener, onFragJumpListener);
            } else if (action.equals(NewsFragment.TAG)) {
                TYRL.e("4.0创建" + NewsFragment.TAG);

                fragment = NewsFragment.newInstance(onFragJumpListener);
            } else if (action.equals(OtherFragment.TAG)) {
                TYRL.e("4.0创建" + OtherFragment.TAG);

                fragment = OtherFragment.newInstance(onFragJumpListener);
            } else if (action.equals(PayTyFragment.TAG)) {
                TYRL.e("4.0创建" + PayTyFragment.TAG);

                fragment = PayTyFragment.newInstance(onFragJumpListener);
            } else if (action.equals(RealNameFragment.TAG)) {
                TYRL.e("4.0创建" + RealNameFragment.TAG);

                fragment = RealNameFragment.newInstance(onFragJumpListener);
            } else if (action.equals(RechargeDiscountFra.TAG)) {
                TYRL.e("4.0创建" + RechargeDiscountFra.TAG);

                // This page is built with its constructor rather than a newInstance factory.
                fragment = new RechargeDiscountFra(onFragJumpListener);
            } else if (action.equals(WebViewFragment.TAG)) {
                TYRL.e("4.0创建" + WebViewFragment.TAG+"，"+actionparam);

                // Payment params open the web pay page; anything else is a plain url/title page
                TYPayParam tyPayParam = JsonUtil.parseJsonToBean(actionparam, TYPayParam.class);
                // The same JSON is tried as payment params first; for example, a param holding
                // only url and title is sent to the plain page when this null-or-isEmpty test
                // passes.
                if(tyPayParam==null || tyPayParam.isEmpty()) {
                    TYWebParam tyWebParam = JsonUtil.parseJsonToBean(actionparam, TYWebParam.class);

                    // A null TYWebParam makes the url read throw, so this also ends in a null
                    // return.
                    fragment = WebViewFragment.newInstance(tyWebParam.url, tyWebParam.title, onFragJumpListener);
                }else{

                    // The pay page URL comes from the init bean's paygame, not from actionparam;
                    // if the bean is null, paygame is empty or payCanWeb() is false, no fragment
                    // is made.
                    if(TYAppService.sNewInitSdkBean!=null && !TextUtils.isEmpty(TYAppService.sNewInitSdkBean.paygame) && TYAppService.sNewInitSdkBean.payCanWeb()) {
                        String url = TYAppService.sNewInitSdkBean.paygame;
                        // The title is fixed, and the parsed payment params go to the web page
                        // with the URL.
                        fragment = WebViewFragment.newInstance(url, "支付", tyPayParam, onFragJumpListener);
                    }
                }
            }
        }catch (Exception e){
            // actionparam and the exception are logged, and the method returns null.
            TYRL.e("创建frag出错，actionparam"+actionparam, String.valueOf(e));
        }

        // Null here means no match, a missing parameter, failed pay conditions, or an exception.
        return fragment;
    }

}
