/*
 * Checks the tip on the game's float that NewMsgNoticeRun sets from the gift, system-message and
 * coupon times the server returns. check puts the three times on StubState's tester account, runs
 * the check and reads the tip. The newest time picks the text, and the times are kept in the
 * game's preferences for later checks.
 */
package com.sdk.tysdk.run;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fentato.sdk.TYRUtils;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.Ry;
import com.tystub.StubState;
import com.tystub.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewMsgNoticeRunTest {

    /**
     * The game activity whose float holds tip(); each test sets it.
     */
    private Activity game;

    private TextView tip() {
        return (TextView) game.findViewById(Ry.id.tysdkn_float_tip);
    }

    /** Gives the stand-in's account these new-notice times, runs the check, and returns the tip shown ("" when hidden). */
    private String check(long gift, long system, long coupon) throws Exception {
        StubState.Account a = StubState.accounts.get("tester");
        a.gift_time = gift;
        a.system_time = system;
        a.coupon_time = coupon;
        new NewMsgNoticeRun(game).run();
        // The wait ends when all three times on the account are back at 0, the point at which the
        // request has been answered; pump then lets the tip update.
        TestEnv.waitFor(() -> a.gift_time + a.system_time + a.coupon_time == 0);
        TestEnv.pump(100);
        return tip().getVisibility() == View.VISIBLE ? tip().getText().toString() : "";
    }

    @Test
    public void aNewGiftOnTheStandInShowsOnTheFloatAfterLogin() throws Exception {
        game = TestEnv.initGame();
        StubState.accounts.get("tester").gift_time = 1700000000L;
        TestEnv.login("tester", "123456");
        // Login runs the check itself, so the tip appears without a call to check.
        TestEnv.waitFor(() -> tip().getVisibility() == View.VISIBLE);
        assertEquals("有新礼包", tip().getText().toString());
        assertEquals(1700000000L, TYRUtils.getIsBlockNewMsgTime(game, "newMsgGiftTime"));
        assertTrue(TYAppService.hasnewnotice);
    }

    @Test
    public void theTipNamesTheNewestNoticeAndFallsBackOnTheKeptTimes() throws Exception {
        game = TestEnv.loginGame("tester", "123456");
        // Lets the check that login starts finish before the test makes its own checks.
        TestEnv.pump(300);
        assertEquals("", check(0, 0, 0));

        // The largest of the three times names the tip: gift 9 beats message 5 and coupon 7.
        assertEquals("有新礼包", check(9, 5, 7));
        assertEquals("有新消息", check(5, 9, 7));
        assertEquals("有新优惠券", check(5, 7, 9));
        // Zero times count as nothing new; coupon 3 alone counts, and it replaces the kept 9
        // rather than losing to it.
        assertEquals("有新优惠券", check(0, 0, 3));

        // Nothing new: the newest kept time names the tip (message 7, gift 5, coupon 3).
        assertEquals("有新消息", check(0, 0, 0));
        // Clearing a kept time removes it from the fallback, so the next newest, gift 5, is used.
        TYRUtils.setIsBlockNewMsgTime(game, 0L, "newMsgMsgTime");
        assertEquals("有新礼包", check(0, 0, 0));
        TYRUtils.setIsBlockNewMsgTime(game, 0L, "newMsgGiftTime");
        TYRUtils.setIsBlockNewMsgTime(game, 0L, "newMsgDiscountTime");
        assertEquals("", check(0, 0, 0));
        assertFalse(TYAppService.hasnewnotice);
    }
}
