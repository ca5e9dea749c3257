/*
 * Drives the recharge screen, PayTyFragment, the way a player does under Robolectric. Each test
 * logs a StubState account in, opens the SDK window and taps into recharge. It then sets amounts,
 * pay types and coupons, and checks the pay button's text, the toasts and what StubState recorded.
 * openRecharge must run first because it fills host and screen, which click, text and payByBalance
 * read. The pay button's text is always the chosen way followed by the amount left after any
 * coupon, so most checks read that one label.
 */
package com.sdk.tysdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Ry;
import com.tystub.StubState;
import com.tystub.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTyFragmentTest {

    /**
     * The SDK window built by openRecharge; current() reads the screen shown in its main content.
     */
    private TYActivity host;
    /**
     * The recharge fragment's root view as openRecharge left it; reopenWith replaces it after a
     * fresh jump, and the coupon test checks that the chooser hands back this very view.
     */
    private View screen;

    /** As a player gets there: the SDK window's home (the user center), then "充值平台币". */
    private void openRecharge(Activity game) throws Exception {
        // tyb_payway decides which pay rows are shown, so the window is opened only once that list
        // has arrived.
        TestEnv.waitFor(() -> TYAppService.tyb_payway != null);
        TYActivity.start(game, null, null);
        // The game only asks for the window and Robolectric does not start it, so the recorded
        // intent is taken and the activity is built from it by hand.
        Intent intent = shadowOf(game).getNextStartedActivity();
        host = Robolectric.buildActivity(TYActivity.class, intent).setup().get();
        // The recharge screen is opened only after usermoney is set, so the account's money is
        // already known when it appears.
        TestEnv.waitFor(() -> TYAppService.usermoney != null);
        current().getView().findViewById(Ry.id.tysdkn_rl_my_yubi).performClick();
        TestEnv.pump(50);
        // Guards the helpers below, which all assume screen is a PayTyFragment's view.
        assertTrue(current() instanceof PayTyFragment);
        screen = current().getView();
    }

    private Fragment current() {
        // The window shows one screen at a time in tysdkn_main_content, and this returns the one
        // on top.
        return host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private String toast() throws Exception {
        // Pay answers arrive asynchronously, so this polls; callers reset ShadowToast first so
        // that an older toast cannot end the wait.
        TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Pay from the balance: the pay-password dialog, then the server's answer. */
    private String payByBalance(String password) throws Exception {
        // Choosing the balance row first makes the pay button open the pay-password dialog rather
        // than a third-party pay.
        click(Ry.id.tysdkn_recharge_yubi_yue);
        click(Ry.id.tysdkn_pay_tyb_right_pay);
        // The dialog the pay button just opened; its input and ok button belong to it, not to
        // screen.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(Ry.id.tysdkn_dialog_input)).setText(password);
        // Clears the last toast so that toast() waits for this pay's answer.
        ShadowToast.reset();
        d.findViewById(Ry.id.tysdkn_dialog_ok).performClick();
        return toast();
    }

    @Test
    public void rechargeFromTheBalanceKeepsItsChoicesThroughTheCouponChooser() throws Exception {
        // initGame does not log in, so the balance and coupon can be put on the account before
        // login reads them.
        Activity game = TestEnv.initGame();
        StubState.Account me = StubState.accounts.get("tester");
        me.balance = new BigDecimal("300");
        StubState.Coupon c = StubState.addCoupon("1001", 5, "5", "0", "5元券");
        // Gives tester the coupon made above; with it, a 300 pay costs 295.
        me.coupons.put(c.id, 0);
        TestEnv.login("tester", "123456");
        openRecharge(game);
        assertEquals("300元", text(Ry.id.tysdkn_pay_right_wdye_tv));

        ((EditText) screen.findViewById(Ry.id.tysdkn_pay_tyb_item_6_et)).setText("300");
        // The typed 300 and the balance choice are both set before leaving, so the return can show
        // whether they survived.
        click(Ry.id.tysdkn_recharge_yubi_yue);
        // Opens ChooseDiscountFragment on top of the recharge screen.
        click(Ry.id.tysdkn_tv_change_discount);
        // The list fills asynchronously, and it needs at least two rows because row 1, not row 0,
        // is the one tapped next.
        TestEnv.waitFor(() -> current() instanceof ChooseDiscountFragment
                && ((ListView) current().getView().findViewById(Ry.id.tysdkn_lv_choose_discount)).getChildCount() > 1);
        ((ListView) current().getView().findViewById(Ry.id.tysdkn_lv_choose_discount)).getChildAt(1)
                .findViewById(Ry.id.tysdkn_ll_choose_choose_coupon).performClick();
        TestEnv.waitFor(() -> current() instanceof PayTyFragment);
        // The screen is the one left, as it was, with the coupon taken off.
        assertSame(screen, current().getView());
        assertEquals("300", text(Ry.id.tysdkn_pay_tyb_item_6_et));
        assertTrue(screen.findViewById(Ry.id.tysdkn_recharge_yubi_yue).isSelected());
        assertEquals("使用5元券", text(Ry.id.tysdkn_tv_selected_discount));
        // 295.0 = the 300 typed minus the 5 taken off by the coupon.
        assertEquals("余额支付295.0元", text(Ry.id.tysdkn_pay_tyb_right_pay));

        assertEquals("支付成功", payByBalance("123456"));
        // The account is credited the full 300 in tyb while the balance pays only 295, so 300 -
        // 295 = 5 is left.
        assertEquals(0, me.tyb.compareTo(new BigDecimal("300")));
        assertEquals(0, me.balance.compareTo(new BigDecimal("5")));

        // Unchecked, the spent coupon does not go with the next pay.
        me.balance = new BigDecimal("300");
        ((CheckBox) screen.findViewById(Ry.id.tysdkn_cb_choose_yb_coupon)).setChecked(false);
        // With the coupon box unchecked, the price goes back to the full 300.
        assertEquals("余额支付300.0元", text(Ry.id.tysdkn_pay_tyb_right_pay));
        assertEquals("支付成功", payByBalance("123456"));
        // The order at index 1 of StubState.orders is this second pay, and it carries coupon_id 0.
        assertEquals(0, new ArrayList<>(StubState.orders.values()).get(1).coupon_id);
    }

    @Test
    public void wrongPayPasswordShowsTheServersMessageAndForgetOpensItsPage() throws Exception {
        // loginGame's account starts with no tyb and no balance, so both must still be zero after
        // the refused pay.
        Activity game = TestEnv.loginGame("tester", "123456");
        StubState.Account me = StubState.accounts.get("tester");
        openRecharge(game);

        // The toast is 支付失败 followed by " : " and the server's message.
        assertEquals("支付失败 : 支付密码错误", payByBalance("000000"));
        assertEquals(0, me.tyb.signum());
        assertEquals(0, me.balance.signum());

        // Balance is still the chosen row, so this tap opens the pay-password dialog again.
        click(Ry.id.tysdkn_pay_tyb_right_pay);
        ShadowDialog.getLatestDialog().findViewById(Ry.id.tysdkn_dialog_forget).performClick();
        TestEnv.pump(50);
        assertTrue(current() instanceof WebViewFragment);
        // The forget link opens the init config's getpaypassword page inside the window.
        assertEquals(TYAppService.sNewInitSdkBean.getpaypassword, current().getArguments().getString("url"));
    }

    @Test
    public void presetAmountsTypedAmountAndItsCap() throws Exception {
        Activity game = TestEnv.loginGame("tester", "123456");
        openRecharge(game);
        EditText input = (EditText) screen.findViewById(Ry.id.tysdkn_pay_tyb_item_6_et);
        // Alipay is the default pay type, 50 the default amount.
        assertTrue(screen.findViewById(Ry.id.tysdkn_pay_tyb_item_1).isSelected());
        assertEquals("支付宝支付50.0元", text(Ry.id.tysdkn_pay_tyb_right_pay));

        // Picking a preset deselects the default and prices the button at that preset's amount,
        // 500 for item 5.
        click(Ry.id.tysdkn_pay_tyb_item_5);
        assertTrue(screen.findViewById(Ry.id.tysdkn_pay_tyb_item_5).isSelected());
        assertFalse(screen.findViewById(Ry.id.tysdkn_pay_tyb_item_1).isSelected());
        assertEquals("支付宝支付500.0元", text(Ry.id.tysdkn_pay_tyb_right_pay));

        // Typing an amount clears the preset choice, and the button follows the typed value.
        input.setText("123");
        assertFalse(screen.findViewById(Ry.id.tysdkn_pay_tyb_item_5).isSelected());
        assertEquals("支付宝支付123.0元", text(Ry.id.tysdkn_pay_tyb_right_pay));

        // Over the cap, the field is rewritten to 50000 with a toast, and the button follows the
        // clamped value.
        input.setText("60000");
        assertEquals("50000", input.getText().toString());
        assertEquals("最大金额不得超过5万", ShadowToast.getTextOfLatestToast());
        assertEquals("支付宝支付50000.0元", text(Ry.id.tysdkn_pay_tyb_right_pay));

        // Picking a preset again empties the typed field; item 2 prices the button at 100.
        click(Ry.id.tysdkn_pay_tyb_item_2);
        assertEquals("", input.getText().toString());
        assertEquals("支付宝支付100.0元", text(Ry.id.tysdkn_pay_tyb_right_pay));
    }

    @Test
    public void payTypesAreThoseTybPaywayAllows() throws Exception {
        Activity game = TestEnv.loginGame("tester", "123456");
        PackageInfo wx = new PackageInfo();
        wx.packageName = AppUtils.WEIXIN_PACKAGE;
        // Puts the WeChat package into the shadow PackageManager before the screen opens, which is
        // the setting under which tysdkn_ll_wx is expected to be visible.
        shadowOf(game.getPackageManager()).installPackage(wx);
        openRecharge(game);
        assertEquals(View.VISIBLE, screen.findViewById(Ry.id.tysdkn_recharge_yubi_ali).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(Ry.id.tysdkn_ll_wx).getVisibility());

        // Alipay: the client stand-in answers unpaid.
        ShadowToast.reset();
        // Alipay is still the default, so this pays by Alipay; StubState records the order before
        // the client answers, so its payway and status can be read back.
        click(Ry.id.tysdkn_pay_tyb_right_pay);
        assertEquals("支付失败", toast());
        StubState.Order order = StubState.orders.values().iterator().next();
        assertEquals("alipay", order.payway);
        assertEquals("unpaid", order.status);

        // Official WeChat: the order's pay page opens in the window.
        click(Ry.id.tysdkn_recharge_wx);
        // With WeChat chosen, the pay opens a WebViewFragment instead of giving a toast.
        click(Ry.id.tysdkn_pay_tyb_right_pay);
        TestEnv.waitFor(() -> current() instanceof WebViewFragment);
        String url = current().getArguments().getString("url");
        // The page is the init config's payurl with the new order's number passed as order_no.
        assertTrue(url, url.startsWith(TYAppService.sNewInitSdkBean.payurl + "?order_no="));
        // A second order was made for the WeChat pay.
        assertEquals(2, StubState.orders.size());

        // No pay way for yubi: only the balance is offered.
        reopenWith();
        // With an empty tyb_payway, the Alipay row is INVISIBLE and keeps its space, the WeChat
        // row is GONE, and the button falls back to balance.
        assertEquals(View.INVISIBLE, screen.findViewById(Ry.id.tysdkn_recharge_yubi_ali).getVisibility());
        assertEquals(View.GONE, screen.findViewById(Ry.id.tysdkn_ll_wx).getVisibility());
        assertEquals("余额支付50.0元", text(Ry.id.tysdkn_pay_tyb_right_pay));

        // WeChat alone: the hidden Alipay is not left chosen.
        reopenWith("officialweixin");
        assertEquals(View.INVISIBLE, screen.findViewById(Ry.id.tysdkn_recharge_yubi_ali).getVisibility());
        assertEquals("余额支付50.0元", text(Ry.id.tysdkn_pay_tyb_right_pay));

        // SwiftPass and ipaynow both on: SwiftPass's order goes to SwiftPass's page (unpaid here).
        reopenWith("weixin", "nowweixin");
        click(Ry.id.tysdkn_recharge_wx);
        ShadowToast.reset();
        click(Ry.id.tysdkn_pay_tyb_right_pay);
        assertEquals("支付失败", toast());
        // Index 2 is this third order; it goes through weixin even though nowweixin is allowed
        // too.
        assertEquals("weixin", new ArrayList<>(StubState.orders.values()).get(2).payway);
    }

    /** The stand-in's yubi pay ways become ways, and the recharge screen opens anew. */
    private void reopenWith(String... ways) throws Exception {
        // Changes the yubi pay ways of StubState's app 1001, the app these tests run as.
        StubState.apps.get("1001").tyb_payway = new ArrayList<>(Arrays.asList(ways));
        // getRate(null) is the call that brings the new list into TYAppService.tyb_payway, as the
        // wait below shows.
        NetHandler.getRate(null);
        TestEnv.waitFor(() -> TYAppService.tyb_payway.equals(Arrays.asList(ways)));
        // A null fragment makes OnJump build a new PayTyFragment from its tag, so the rows are
        // laid out again from the new list.
        host.OnJump(null, PayTyFragment.TAG, null);
        TestEnv.pump(50);
        screen = current().getView();
    }
}
