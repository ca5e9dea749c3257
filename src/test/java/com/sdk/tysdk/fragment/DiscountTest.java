/*
 * Tests the coupon screens against stub coupons of app 1001. The "my coupons" tabs sort cards into
 * unused, used and expired, and each card renders according to its type. The claim page shows the
 * first-charge discount as a header, then one row per coupon with a state label. The tests also
 * cover the server's refusals of a claim, and a claim whose page closes before the answer comes.
 * Coupons are put straight into the stub's state before a screen opens, so the screen's first load
 * sees them.
 */
package com.sdk.tysdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.Ry;
import com.tystub.StubState;
import com.tystub.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscountTest {

    /**
     * Replaced on every open, so current always reads the newest window.
     */
    private TYActivity host;
    /**
     * Filled by login and used to give coupons to the account and check what a claim stored.
     */
    private StubState.Account me;

    private Activity login() throws Exception {
        Activity game = TestEnv.loginGame("tester", "123456");
        me = StubState.accounts.get("tester");
        return game;
    }

    private View open(Activity game, String action) throws Exception {
        TYActivity.start(game, action, null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        host = Robolectric.buildActivity(TYActivity.class, intent).setup().get();
        TestEnv.pump(50);
        return current().getView();
    }

    /**
     * Waits for the progress bar to become GONE, which marks the end of the screen's load, then
     * returns the screen.
     */
    private View loaded() throws Exception {
        final View screen = current().getView();
        TestEnv.waitFor(() -> screen.findViewById(Ry.id.tysdkn_progressbar).getVisibility() == View.GONE);
        return screen;
    }

    private Fragment current() {
        return host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static ListView list(View screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /** A coupon of app 1001 owned by the account: used 1 or 0, ending days from now. */
    private StubState.Coupon owned(int type, String value, String title, int used, int days) {
        StubState.Coupon c = StubState.addCoupon("1001", type, value, "0", title);
        // The start is 30 days before the end, so a negative days gives a coupon that has already
        // expired.
        c.start_time = StubState.now(days - 30);
        c.end_time = StubState.now(days);
        // The account's coupons map holds the used flag, 1 or 0, under the coupon id.
        me.coupons.put(c.id, used);
        return c;
    }

    /** The user center's "我的代金券". */
    private View openMyCoupons(Activity game) throws Exception {
        // Opens the user center, then taps its "my coupons" entry; the assert makes sure that tap
        // really replaced the screen.
        open(game, null).findViewById(Ry.id.tysdkn_rl_my_discount).performClick();
        TestEnv.pump(50);
        assertTrue(current() instanceof MyDiscountFragment);
        return loaded();
    }

    @Test
    public void myCouponsOneInEachTab() throws Exception {
        Activity game = login();
        // One coupon is used, one unused but ended a day ago, and one unused with 10 days left, so
        // each tab gets exactly one.
        owned(5, "5", "已用券", 1, 10);
        owned(6, "10", "过期券", 0, -1);
        owned(1, "20", "首充券", 0, 10);

        View screen = openMyCoupons(game);
        ListView lv = list(screen, Ry.id.tysdkn_lv_my_discount);
        // The unused tab is selected first, so the list starts with the first-charge coupon.
        assertEquals("未使用(1)", text(screen, Ry.id.tysdkn_tv_unused));
        assertEquals("已使用(1)", text(screen, Ry.id.tysdkn_tv_have_used));
        assertEquals("已过期(1)", text(screen, Ry.id.tysdkn_tv_have_expired));
        assertEquals(1, lv.getAdapter().getCount());
        View card = row(lv, 0);
        assertEquals("首充券", text(card, Ry.id.tysdkn_tv_my_coupon_title));
        // A type 1 coupon's value shows as a decimal, 20 as "20.0".
        assertEquals("20.0", text(card, Ry.id.tysdkn_tv_my_coupon_value));
        assertEquals("游戏首充券", text(card, Ry.id.tysdkn_tv_my_coupon_condition));

        screen.findViewById(Ry.id.tysdkn_rl_have_used).performClick();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("已用券", text(row(lv, 0), Ry.id.tysdkn_tv_my_coupon_title));
        screen.findViewById(Ry.id.tysdkn_rl_have_expired).performClick();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("过期券", text(row(lv, 0), Ry.id.tysdkn_tv_my_coupon_title));
    }

    @Test
    public void usedGoesToUsedEvenWhenExpiredAndEachCardFollowsItsType() throws Exception {
        Activity game = login();
        // Used and also ended 3 days ago: the asserts below put it under used, not expired.
        owned(5, "5", "用过又过期", 1, -3);
        owned(4, "2", "积分券", 0, 1);
        owned(2, "8", "补贴券", 0, 1);

        View screen = openMyCoupons(game);
        ListView lv = list(screen, Ry.id.tysdkn_lv_my_discount);
        assertEquals("未使用(2)", text(screen, Ry.id.tysdkn_tv_unused));
        assertEquals("已使用(1)", text(screen, Ry.id.tysdkn_tv_have_used));
        assertEquals("已过期(0)", text(screen, Ry.id.tysdkn_tv_have_expired));

        View points = row(lv, 0), subsidy = row(lv, 1);
        assertEquals("2", text(points, Ry.id.tysdkn_tv_my_coupon_value));
        // A type 4 coupon shows its value as given, with the right-hand value view visible. A type
        // 2 coupon shows a decimal and hides that view.
        assertEquals(View.VISIBLE, points.findViewById(Ry.id.tysdkn_tv_my_coupon_value_right).getVisibility());
        assertEquals("充值积分券", text(points, Ry.id.tysdkn_tv_my_coupon_condition));
        assertEquals("8.0", text(subsidy, Ry.id.tysdkn_tv_my_coupon_value));
        assertEquals(View.GONE, subsidy.findViewById(Ry.id.tysdkn_tv_my_coupon_value_right).getVisibility());
        assertEquals("交易补贴券", text(subsidy, Ry.id.tysdkn_tv_my_coupon_condition));
    }

    @Test
    public void claimACoupon() throws Exception {
        Activity game = login();
        // A first-charge rate of 8 shows in the header as "8.0折".
        StubState.apps.get("1001").first_mem_rate = 8;
        StubState.Coupon c = StubState.addCoupon("1001", 5, "5", "20", "新人券");

        open(game, RechargeDiscountFra.TAG);
        View screen = loaded();
        ListView lv = list(screen, Ry.id.tysdkn_lv_discount);
        // The header row plus the one coupon.
        assertEquals(2, lv.getAdapter().getCount());
        View header = row(lv, 0);
        assertEquals("首充折扣", text(header, Ry.id.tysdkn_tv_cz_discount_name));
        assertEquals("8.0折", text(header, Ry.id.tysdkn_tv_cz_discount_num));
        assertEquals("领取", text(row(lv, 1), Ry.id.tysdkn_tv_obtain));

        ShadowToast.reset();
        row(lv, 1).findViewById(Ry.id.tysdkn_tv_obtain).performClick();
        TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已领取，请前往‘我的优惠券’查看", ShadowToast.getTextOfLatestToast());
        // A claim stores the coupon as unused, 0, on the account.
        assertEquals(Integer.valueOf(0), me.coupons.get(c.id));
        // The claim takes one from the stock, leaving 9.
        assertEquals(9, c.remain);
        assertEquals("已领取", text(row(lv, 1), Ry.id.tysdkn_tv_obtain));
        // The wallet is asked again: the user center's coupon count follows.
        TestEnv.waitFor(() -> "1".equals(TYAppService.coupon_num));
        assertEquals("1", TYAppService.coupon_num);

        // A claim whose page is closed before the answer comes is still kept.
        StubState.Coupon late = StubState.addCoupon("1001", 5, "5", "20", "迟到券");
        host.OnJump(null, RechargeDiscountFra.TAG, null);
        TestEnv.pump(50);
        // The list now has the header, the first coupon and the late one, so row 2 is the late
        // coupon.
        lv = list(loaded(), Ry.id.tysdkn_lv_discount);
        row(lv, 2).findViewById(Ry.id.tysdkn_tv_obtain).performClick();
        // Closing the page right after the tap means the answer comes after the screen is gone.
        host.onBackPressed();
        host.getSupportFragmentManager().executePendingTransactions();
        // The claim is still kept on the stub, and it is marked in preferences under the coupon
        // id, "&" and mem_id.
        TestEnv.waitFor(() -> PreferencesUtils.getBoolean(game, late.id + "&" + TYAppService.mem_id));
        assertEquals(Integer.valueOf(0), me.coupons.get(late.id));
        assertTrue(PreferencesUtils.getBoolean(game, late.id + "&" + TYAppService.mem_id));
    }

    @Test
    public void claimStatesAndTheServersAnswerToAClaimThatCannotBe() throws Exception {
        Activity game = login();
        StubState.addCoupon("1001", 5, "5", "0", "可领券");
        StubState.Coupon had = StubState.addCoupon("1001", 5, "5", "0", "已领券");
        me.coupons.put(had.id, 0);
        StubState.Coupon gone = StubState.addCoupon("1001", 5, "5", "0", "领完券");
        gone.remain = 0;
        StubState.Coupon used = StubState.addCoupon("1001", 5, "5", "0", "用过券");
        me.coupons.put(used.id, 1);

        open(game, RechargeDiscountFra.TAG);
        View screen = loaded();
        ListView lv = list(screen, Ry.id.tysdkn_lv_discount);
        // Row labels follow the account's state: not held, held unused, stock at zero, held and
        // used.
        assertEquals("领取", text(row(lv, 1), Ry.id.tysdkn_tv_obtain));
        assertEquals("已领取", text(row(lv, 2), Ry.id.tysdkn_tv_obtain));
        assertEquals("已领完", text(row(lv, 3), Ry.id.tysdkn_tv_obtain));
        assertEquals("已使用", text(row(lv, 4), Ry.id.tysdkn_tv_obtain));

        ShadowToast.reset();
        row(lv, 3).findViewById(Ry.id.tysdkn_tv_obtain).performClick();
        TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("优惠券已领完", ShadowToast.getTextOfLatestToast());
        // A refused claim on an empty stock adds no entry to the account.
        assertEquals(null, me.coupons.get(gone.id));

        ShadowToast.reset();
        // Row 2 is already held, so the server refuses it again and the screen shows its message.
        row(lv, 2).findViewById(Ry.id.tysdkn_tv_obtain).performClick();
        TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已领取过该优惠券", ShadowToast.getTextOfLatestToast());
    }
}
