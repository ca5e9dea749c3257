/*
 * Drives TYRSDK.pay from end to end under Robolectric, against the StubState server and
 * AggregatorApi. Each test resets the SDK singleton, logs tester in through login and calls pay.
 * It then builds the TYActivity the game started and acts on its views. What the game's listener
 * heard is read from TestEnv.heard, which is cleared after login; each entry reads as "pay <code>
 * <message>", so one assertion checks both the result code and how many results arrived. The
 * helpers chain in a fixed order: started waits for the game's next intent, payScreen builds the
 * window from it and waits for the pay page, and screen, text and payBy read or drive the fragment
 * that window holds.
 */
package com.sdk.tysdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fentato.sdk.bean.TYRPayGameParams;
import com.fentato.sdk.bean.TYRUploadInfo;
import com.fentato.sdk.constan.UserUploadType;
import com.fentato.sdk.core.PorxyAct;
import com.fentato.sdk.core.TYRSDK;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.Ry;
import com.tystub.AggregatorApi;
import com.tystub.StubState;
import com.tystub.TestEnv;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import static com.tystub.TestEnv.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TYRSDK.pay through the order, the platform's pay screen and a channel to onPayResult. */
@RunWith(RobolectricTestRunner.class)
public class GamePayTest {

    /**
     * The game activity from TestEnv, set by login; the intents it starts carry the SDK window.
     */
    private Activity game;
    /**
     * The SDK window built from the pay intent, set by payScreen or directly by a test; tests
     * check it with isFinishing after a result.
     */
    private TYActivity host;

    @Before
    public void freshSdk() {
        // TYRSDK keeps its lifecycle marks and init status for the process: each test starts anew.
        ReflectionHelpers.setStaticField(TYRSDK.class, "sTYRSDK", null);
    }

    /** Init with the aggregator's init answer for app 1001 set by conf, then login as tester. */
    private void login(Consumer<AggregatorApi.InitConf> conf) throws Exception {
        // Reset comes first, then conf edits the init answer for app 1001 before TYRInit requests
        // it, so fields such as status or pay take effect from the start.
        TestEnv.reset();
        conf.accept(AggregatorApi.initConf("1001"));
        game = TestEnv.game();
        TYRSDK.getInstance().TYRInit(game, TestEnv.LISTENER);
        // Waits for the init result, which becomes heard's first entry, so the login answer
        // checked below is the second.
        TestEnv.waitFor(() -> !heard.isEmpty());
        TestEnv.login("tester", "123456");
        assertTrue(heard.toString(), heard.get(1).startsWith("login 2"));
        // Cleared so that each test's assertions see only pay results.
        heard.clear();
    }

    private static void pay(double amount) {
        TYRPayGameParams params = new TYRPayGameParams();
        params.setRoleid("r1");
        params.setServerId("s1");
        params.setCporder_sn("cp1");
        // The amount is a double; the aggregator keeps it as sent, so 6.0 reads back there as
        // "6.0".
        params.setAmount(amount);
        params.setProduct_name("60 钻石");
        TYRSDK.getInstance().pay(params);
    }

    /** The window the game started within a second, null when none. */
    private Intent started() throws Exception {
        Intent[] got = new Intent[1];
        // The one-element array carries the intent out of the lambda; getNextStartedActivity
        // removes what it returns, so each call sees the next window started.
        TestEnv.waitFor(() -> (got[0] = shadowOf(game).getNextStartedActivity()) != null);
        return got[0];
    }

    /** Opens the pay screen the order started and waits for its rate. */
    private View payScreen() throws Exception {
        Intent intent = started();
        // The order must have asked for the GamePayFragment screen through the action extra; any
        // other screen fails here.
        assertEquals(GamePayFragment.TAG, intent.getStringExtra("action"));
        host = Robolectric.buildActivity(TYActivity.class, intent).setup().get();
        // The pay page turns visible only once the rate has arrived, so a test whose rate request
        // fails must build the window itself.
        TestEnv.waitFor(() -> screen().findViewById(Ry.id.tysdkn_rl_pay_page).getVisibility() == View.VISIBLE);
        return screen();
    }

    private View screen() {
        // Looked up on every call, so it always returns the view of the fragment the window holds
        // now.
        return host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content).getView();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private void waitForPayResult() throws Exception {
        TestEnv.waitFor(() -> !heard.isEmpty());
    }

    /** Pays 6 on the pay screen by the channel of tile; returns once the game heard and a while after. */
    private void payBy(int tile) throws Exception {
        pay(6.0);
        payScreen().findViewById(tile).performClick();
        screen().findViewById(Ry.id.tysdkn_game_pay_no_land_topay).performClick();
        waitForPayResult();
        // The extra 200 ms lets the window finish after the result, so callers can check
        // isFinishing or the intents started afterwards.
        TestEnv.pump(200);
    }

    @Test
    public void payAfterLoginByYubi() throws Exception {
        login(c -> { });
        StubState.Account me = StubState.accounts.get("tester");
        pay(6.0);
        View screen = payScreen();
        assertEquals("订单金额: ￥6.00", text(Ry.id.tysdkn_game_pay_price));

        // The account starts unfunded: the server's refusal reaches the game as 5.
        screen.findViewById(Ry.id.tysdkn_game_pay_no_land_yb).performClick();
        // With no coupon chosen, the label names the yubi channel and the full 6.00.
        assertEquals("宇币支付6.00元", text(Ry.id.tysdkn_game_pay_no_land_topay));
        screen.findViewById(Ry.id.tysdkn_game_pay_no_land_topay).performClick();
        waitForPayResult();
        assertEquals("[pay 5 支付失败宇币余额不足]", heard.toString());
        // A signum of 0 shows that the refused pay took nothing from the balance.
        assertEquals(0, me.tyb.signum());

        heard.clear();
        me.tyb = new BigDecimal("100");
        payBy(Ry.id.tysdkn_game_pay_no_land_yb);
        assertEquals("[pay 4 支付成功]", heard.toString());
        // 100 − 6 = 94; stripTrailingZeros makes the check ignore whatever scale the server keeps,
        // since BigDecimal.equals compares scale too.
        assertEquals(new BigDecimal("94"), me.tyb.stripTrailingZeros());
        assertTrue(host.isFinishing());
        // The platform's order names the aggregator's, which keeps the amount as the game sent it.
        StubState.Order paid = new ArrayList<>(StubState.orders.values()).get(1);
        assertEquals("paid", paid.status);
        assertEquals("6.00", paid.amount);
        // paid.attach holds the aggregator's order number, so that order is read back through it.
        assertEquals("6.0", AggregatorApi.order(paid.attach).amount);
        assertEquals("agent", AggregatorApi.order(paid.attach).kind);
    }

    @Test
    public void everyOtherWayOutOfAGamePayReportsOnce() throws Exception {
        login(c -> { });
        PackageInfo wx = new PackageInfo();
        wx.packageName = AppUtils.WEIXIN_PACKAGE;
        // Installs the WeChat package so that the wx channel has an app to hand the pay to.
        shadowOf(game.getPackageManager()).installPackage(wx);
        // The window's close button, and the back key: cancelled.
        pay(6.0);
        payScreen();
        host.findViewById(Ry.id.tysdkn_main_close).performClick();
        pay(6.0);
        payScreen();
        host.onBackPressed();
        TestEnv.pump(200);
        // Two attempts give two entries: each way out is heard exactly once.
        assertEquals("[pay 5 取消支付, pay 5 取消支付]", heard.toString());

        // The official WeChat page takes the pay to WeChat and the window closes: pending.
        heard.clear();
        payBy(Ry.id.tysdkn_game_pay_no_land_wx);
        // Code 6 with a null message is the pending result; no final outcome is reported to the
        // game.
        assertEquals("[pay 6 null]", heard.toString());
        assertTrue(host.isFinishing());
        // After the window closes, the game's next started intent is the weixin: link.
        assertEquals("weixin", started().getData().getScheme());

        // The mini program: SwiftPass's answer (the stand-in's is unpaid) reaches the game.
        heard.clear();
        // Switches the app's pay ways to the mini-program way, so the same wx tile takes that
        // path.
        StubState.apps.get("1001").payway = new ArrayList<>(Arrays.asList("spay_small"));
        payBy(Ry.id.tysdkn_game_pay_no_land_wx);
        assertEquals("[pay 5 支付失败]", heard.toString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void withStatusOnePayWaitsForEveryLifecycleHook() throws Exception {
        // Status 1 in the init answer makes pay first check that every lifecycle hook has run.
        login(c -> c.status = 1);
        TYRSDK sdk = TYRSDK.getInstance();
        // Every hook except onRestart is called, in the order an app would call them.
        sdk.onAppAttachBaseContext(RuntimeEnvironment.getApplication(), game);
        sdk.onAppCreate(RuntimeEnvironment.getApplication());
        sdk.onCreate(game);
        sdk.onStart(game);
        sdk.onResume(game);
        sdk.onPause(game);
        sdk.onStop(game);
        TYRUploadInfo role = new TYRUploadInfo();
        role.setType(UserUploadType.JOIN_SERVER);
        role.setRoleid("r1");
        role.setRolename("勇者");
        role.setRolelevel("1");
        role.setZoneid("s1");
        role.setZonename("一区");
        // A role report before pay does not stand in for the missing hook either.
        sdk.reportedRoleInfo(role);
        pay(6.0);
        // The refusal shows only a toast and sends no callback, so the test pumps a fixed 500 ms
        // instead of waiting on heard.
        TestEnv.pump(500);
        assertEquals("请检查application  activity生命周期方法是否接入完全", ShadowToast.getTextOfLatestToast());
        // No window is started and nothing is heard: the pay stops before any order is made.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(heard.isEmpty());

        // Once onRestart has run too, the order is made and the pay screen opens.
        sdk.onRestart(game);
        pay(6.0);
        assertNotNull(started());
    }

    @Test
    public void selfPayOpensTheOrdersWebPage() throws Exception {
        // Pay 1 in the init answer sends pay to a web page for the order instead of the pay
        // screen.
        login(c -> c.pay = 1);
        pay(6.0);
        Intent web = started();
        assertEquals(PorxyAct.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("pay_url");
        // 9 is the length of "order_no=", so the substring is the aggregator's order number, which
        // is then read back.
        AggregatorApi.Order order = AggregatorApi.order(url.substring(url.indexOf("order_no=") + 9));
        assertEquals("otherpay", order.kind);
        // The intent carries exactly the URL stored with the order.
        assertEquals(order.pay_url, url);
        // Nothing is reported while the web page is open.
        assertTrue(heard.isEmpty());

        // An order without a pay page fails.
        AggregatorApi.initConf("1001").pay_page = "";
        pay(6.0);
        waitForPayResult();
        assertEquals("[pay 5 null]", heard.toString());
        // The failure is reported without opening any window.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void backOnThePayScreenCancels() throws Exception {
        login(c -> { });
        pay(6.0);
        payScreen().findViewById(Ry.id.tysdkn_game_pay_back).performClick();
        waitForPayResult();
        assertEquals("[pay 5 取消支付]", heard.toString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void aCouponMustMeetItsConditionOnTheChannelsAmount() throws Exception {
        login(c -> { });
        // A rate of 0.8 makes the rated channels charge 10 × 0.8 = 8.00 on this order.
        StubState.apps.get("1001").rate = 0.8f;
        pay(10.0);
        View screen = payScreen();
        CheckBox box = (CheckBox) screen.findViewById(Ry.id.tysdkn_cb_choose_coupon);
        // Alipay (the first channel) at 8 折: 8.00 meets a condition of 8 but not one of 8.01.
        EventBus.getDefault().post(new MyCouponEvent(coupon(8)));
        // coupon(8): the condition 8 ≤ 8.00 is met, so the box ticks and 8 − 2 = 6.00 is left to
        // pay.
        assertTrue(box.isChecked());
        assertEquals("支付宝支付6.00元", text(Ry.id.tysdkn_game_pay_no_land_topay));
        EventBus.getDefault().post(new MyCouponEvent(coupon(8.01)));
        // 8.01 > 8.00, so the box unticks and the price goes back to 8.00.
        assertFalse(box.isChecked());
        assertEquals("不满足使用条件", text(Ry.id.tysdkn_tv_use_coupon));
        assertEquals("支付宝支付8.00元", text(Ry.id.tysdkn_game_pay_no_land_topay));
        // Yubi compares the order's own 10.
        screen.findViewById(Ry.id.tysdkn_game_pay_no_land_yb).performClick();
        // 10 ≥ 8.01, so the same coupon ticks again.
        assertTrue(box.isChecked());
    }

    @Test
    public void aCouponThatCoversTheAmountGoesWithTheYubiPay() throws Exception {
        login(c -> { });
        StubState.Account me = StubState.accounts.get("tester");
        // The arguments match the bean posted below: type 6, value 6, condition 0, then the title.
        StubState.Coupon c = StubState.addCoupon("1001", 6, "6", "0", "6元券");
        // The account's count for this coupon starts at 0 and reads 1 once the order has used it.
        me.coupons.put(c.id, 0);
        pay(6.0);
        payScreen().findViewById(Ry.id.tysdkn_game_pay_no_land_yb).performClick();
        // The posted bean carries the stored coupon's id, so the order can name it.
        EventBus.getDefault().post(new MyCouponEvent(JsonUtil.parseJsonToBean(
                "{id:" + c.id + ",type:6,value:6,title:'6元券',condition:'0'}", MyCouponListBean.DataBean.class)));
        // 6 − 6 = 0.00, and a zero yubi pay still goes through and reports success.
        assertEquals("宇币支付0.00元", text(Ry.id.tysdkn_game_pay_no_land_topay));
        screen().findViewById(Ry.id.tysdkn_game_pay_no_land_topay).performClick();
        waitForPayResult();
        assertEquals("[pay 4 支付成功]", heard.toString());
        assertEquals(c.id, StubState.orders.values().iterator().next().coupon_id);
        assertEquals(Integer.valueOf(1), me.coupons.get(c.id));
    }

    @Test
    public void whenTheRateFailsTheCouponsAreCountedOnTheOrdersMoney() throws Exception {
        login(c -> { });
        // Value 2 with condition 6, which the order's 6.0 meets.
        StubState.Coupon c = StubState.addCoupon("1001", 6, "2", "6", "2元券");
        StubState.accounts.get("tester").coupons.put(c.id, 0);
        // Every rate request now throws on the server, so the pay screen never gets its rate.
        TestEnv.server().route("/ty/getRate", p -> {
            throw new IllegalStateException("down");
        });
        pay(6.0);
        // payScreen would wait for a rate that never comes, so the window is built here from the
        // started intent.
        host = Robolectric.buildActivity(TYActivity.class, started()).setup().get();
        TestEnv.waitFor(() -> text(Ry.id.tysdkn_recharge_tv_cotent).contains("1"));
        // The loading bar is hidden even though the rate failed.
        assertEquals(View.GONE, screen().findViewById(Ry.id.tysdkn_progressbar).getVisibility());
        // The coupon count comes from the order's own 6, since no rate applies.
        assertEquals("有 1 张优惠券可用", text(Ry.id.tysdkn_recharge_tv_cotent));
        screen().findViewById(Ry.id.tysdkn_game_pay_back).performClick();
        waitForPayResult();
        assertEquals("[pay 5 取消支付]", heard.toString());
    }

    /**
     * Builds a coupon of type 6 and value 2 with no id; the double becomes the condition text, so
     * 8 gives "8.0" and 8.01 gives "8.01".
     */
    private static MyCouponListBean.DataBean coupon(double condition) {
        return JsonUtil.parseJsonToBean("{type:6,value:2,title:'2元券',condition:'" + condition + "'}",
                MyCouponListBean.DataBean.class);
    }

    @Test
    public void aCouponOfTwoOnARatedChannelIsTakenOffOnce() throws Exception {
        login(c -> { });
        StubState.apps.get("1001").rate = 0.8f;
        // Value 2 with condition 5, which is met on both 10 and the rated 8.
        StubState.Coupon c = StubState.addCoupon("1001", 6, "2", "5", "2元充值券");
        StubState.accounts.get("tester").coupons.put(c.id, 0);
        pay(10.0);
        // Opens the coupon chooser; its rows load asynchronously, so the wait below needs more
        // than one child.
        payScreen().findViewById(Ry.id.tysdkn_tv_game_pay_change_discount).performClick();
        TestEnv.waitFor(() -> screen().findViewById(Ry.id.tysdkn_lv_choose_discount) != null
                && ((ListView) screen().findViewById(Ry.id.tysdkn_lv_choose_discount)).getChildCount() > 1);
        ListView list = (ListView) screen().findViewById(Ry.id.tysdkn_lv_choose_discount);
        // Chooses the list's second row.
        list.getChildAt(1).findViewById(Ry.id.tysdkn_ll_choose_choose_coupon).performClick();
        TestEnv.waitFor(() -> screen().findViewById(Ry.id.tysdkn_game_pay_no_land_topay) != null
                && text(Ry.id.tysdkn_game_pay_no_land_topay).startsWith("支付宝支付"));
        TestEnv.pump(200);
        // 10 × 0.8 − 2 = 6.00; taking the coupon off twice would show 4.00.
        assertEquals("支付宝支付6.00元", text(Ry.id.tysdkn_game_pay_no_land_topay));

        screen().findViewById(Ry.id.tysdkn_game_pay_no_land_topay).performClick();
        waitForPayResult();
        StubState.Order sent = StubState.orders.values().iterator().next();
        // The order sent carries 6.0, the amount after the rate and the coupon, and not the game's
        // 10.
        assertEquals("6.0", sent.amount);
        assertEquals(c.id, sent.coupon_id);
        // The Alipay stand-in answers unpaid.
        assertEquals("[pay 5 支付失败]", heard.toString());
    }
}
