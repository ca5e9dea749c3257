/*
 * Drives the account screens end to end against the stub server after a real login: phone binding,
 * real-name checks and the account-trade list. Each test opens the host window the way the game
 * does and reads the screen from the main content slot. It types into fields, taps buttons and
 * reads the toast that follows. Some asserts read the stub's StubState directly, to show whether a
 * request reached it and what it stored.
 */
package com.sdk.tysdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Set by open and used by tests that jump to other screens on the same window.
     */
    private TYActivity host;
    /**
     * The stub's record for "tester", read after each action to see what the server stored.
     */
    private StubState.Account me;

    /**
     * Logs in, starts TYActivity on action, builds the host from the intent that start fired, and
     * returns the view in the main content slot. A null action opens the default screen.
     */
    private View open(String action) throws Exception {
        Activity game = TestEnv.loginGame("tester", "123456");
        me = StubState.accounts.get("tester");
        TYActivity.start(game, action, null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        host = Robolectric.buildActivity(TYActivity.class, intent).setup().get();
        // Gives the new screen's startup requests time to finish before the test reads its views.
        TestEnv.pump(50);
        return host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    /** Taps id and returns the toast it brings, the screen's own or the server's. */
    private static String tap(View v, int id) throws Exception {
        // Clears old toasts so the wait below ends only on a toast from this tap. An earlier toast
        // would otherwise end it at once and return stale text.
        ShadowToast.reset();
        v.findViewById(id).performClick();
        TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bindPhoneWithTheCodeSent() throws Exception {
        View screen = open(BindPhoneFragment.TAG);
        type(screen, Ry.id.tysdkn_et_phone_number, "13812345678");
        assertEquals("发送中,请耐心等待！", tap(screen, Ry.id.tysdkn_btn_get_code));
        // A send turns the button into a 120-second countdown and makes it unclickable, so a
        // second request cannot be fired during the wait.
        assertEquals("120秒", text(screen, Ry.id.tysdkn_btn_get_code));
        assertFalse(screen.findViewById(Ry.id.tysdkn_btn_get_code).isClickable());

        // The stub keeps the sent code in smsCodes under the phone number, so the test can type
        // exactly what was sent.
        type(screen, Ry.id.tysdkn_et_code, StubState.smsCodes.get("13812345678"));
        assertEquals("绑定成功", tap(screen, Ry.id.tysdkn_btn_bind_phone));
        assertEquals("13812345678", me.phone);

        // Advances the looper 121 seconds, one past the 120-second countdown, so the button
        // reverts to its resend label and is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("重新发送", text(screen, Ry.id.tysdkn_btn_get_code));
        assertTrue(screen.findViewById(Ry.id.tysdkn_btn_get_code).isClickable());
    }

    @Test
    public void bindPhoneInputChecks() throws Exception {
        View screen = open(BindPhoneFragment.TAG);
        assertEquals("手机号码不能为空！", tap(screen, Ry.id.tysdkn_btn_get_code));
        assertEquals("手机号码不能为空！", tap(screen, Ry.id.tysdkn_btn_bind_phone));
        type(screen, Ry.id.tysdkn_et_phone_number, "12812345678");
        // An 11-digit number starting with 12 is refused on the device, on both buttons.
        assertEquals("逗我呢，请输入正确的手机号！", tap(screen, Ry.id.tysdkn_btn_get_code));
        assertEquals("逗我呢，请输入正确的手机号！", tap(screen, Ry.id.tysdkn_btn_bind_phone));
        // No code was stored for any of the refused inputs, which shows none of those taps reached
        // the stub.
        assertTrue(StubState.smsCodes.isEmpty());

        type(screen, Ry.id.tysdkn_et_phone_number, "13812345678");
        assertEquals("验证码不能为空", tap(screen, Ry.id.tysdkn_btn_bind_phone));
        tap(screen, Ry.id.tysdkn_btn_get_code);
        String sent = StubState.smsCodes.get("13812345678");
        // Picks a code sure to differ from the one sent: "111111" if the sent code happens to be
        // "000000".
        type(screen, Ry.id.tysdkn_et_code, sent.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", tap(screen, Ry.id.tysdkn_btn_bind_phone));
        // A wrong code leaves the stored phone empty.
        assertEquals("", me.phone);
    }

    @Test
    public void realNameIsKeptAndTheServersAnswerShown() throws Exception {
        View screen = open(RealNameFragment.TAG);
        type(screen, Ry.id.tysdkn_et_real_name, "张三");
        type(screen, Ry.id.tysdkn_et_id_card, "11010519491231002X");
        assertEquals("实名认证成功", tap(screen, Ry.id.tysdkn_btn_bind_real_name));
        assertEquals("张三", me.name);
        assertEquals("11010519491231002X", me.idcard);
        // The same name and card again reach the server, which now answers that the account is
        // already verified.
        assertEquals("该账号已实名认证", tap(screen, Ry.id.tysdkn_btn_bind_real_name));
    }

    @Test
    public void realNameChecksBeforeAnyRequest() throws Exception {
        View screen = open(RealNameFragment.TAG);
        type(screen, Ry.id.tysdkn_et_id_card, "11010519491231002X");
        // An empty name is refused while the card field is filled, so this check covers the name
        // alone.
        assertEquals("不能为空！", tap(screen, Ry.id.tysdkn_btn_bind_real_name));
        type(screen, Ry.id.tysdkn_et_real_name, "Li Ming");
        assertEquals("姓名格式不正确，请尝试重新输入！", tap(screen, Ry.id.tysdkn_btn_bind_real_name));
        type(screen, Ry.id.tysdkn_et_real_name, "张三");
        // The name is now valid, so the refusal here comes only from a card number starting with
        // 0.
        type(screen, Ry.id.tysdkn_et_id_card, "01010519491231002X");
        assertEquals("身份证格式不正确，请尝试重新输入！", tap(screen, Ry.id.tysdkn_btn_bind_real_name));
        // After all three refusals the stored name is still empty, so no submit reached the stub.
        assertEquals("", me.name);
    }

    private static String firstPrice(ListView lv) {
        // Returns "" while the adapter is empty, so waitFor can poll this before the list fills
        // without failing on row 0.
        return lv.getAdapter().getCount() == 0 ? "" : text(lv.getAdapter().getView(0, null, lv), Ry.id.tysdkn_tv_price);
    }

    /** The player's pull-up at the list's end, once the last pull has settled. */
    private static void pullUp(View screen, ListView lv) throws Exception {
        // Lets the previous load finish before this drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Jumps to the last row so the drag starts with the list at its end.
        lv.setSelection(lv.getCount() - 1);
        TestEnv.pump(50);
        View pull = screen.findViewById(Ry.id.tysdkn_refresh_view);
        long t = SystemClock.uptimeMillis();
        // Every event shares time t. The moves go from y 400 up to 100 in 10-pixel steps, a
        // 300-pixel upward drag that ends in ACTION_UP.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 390; y >= 100; y -= 10) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        TestEnv.pump(50);
    }

    @Test
    public void tradeListSortsPagesAndOpensTheApp() throws Exception {
        // Opens the default screen first; the trade screen is reached below through OnJump, once
        // the trades are in place.
        open(null);
        // 25 trades priced 1..25 in shuffled order, the newest last.
        for (int i = 1; i <= 25; i++) {
            // Since 7 and 25 share no factor, i*7%25+1 gives each price from 1 to 25 exactly once.
            // For example, i=1 gives 8.00, i=18 gives 126%25+1=2.00 and i=25 gives 1.00.
            StubState.addTrade("1001", "角色" + i, (i * 7 % 25 + 1) + ".00");
        }
        host.OnJump(null, AccountTradeFra.TAG, null);
        TestEnv.pump(50);
        final View trades = host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content).getView();
        final ListView lv = (ListView) trades.findViewById(Ry.id.tysdkn_list_account_trade);
        TestEnv.waitFor(() -> lv.getAdapter().getCount() > 0);
        // The first page holds 20 of the 25 trades; the other 5 come with the pull-up.
        assertEquals(20, lv.getAdapter().getCount());
        // The last trade added is on top, so the default order is newest first.
        assertEquals("角色25", text(lv.getAdapter().getView(0, null, lv), Ry.id.tysdkn_tv_trade_title));

        // Until the new sort comes, the list lays out empty when moved, and a row still shown opens
        // its trade.
        View shown = lv.getAdapter().getView(0, null, lv);
        trades.findViewById(Ry.id.tysdkn_tv_type_high).performClick();
        // Shifts the list down one pixel so it lays out while the new sort is still pending.
        lv.layout(lv.getLeft(), lv.getTop() + 1, lv.getRight(), lv.getBottom() + 1);
        shown.findViewById(Ry.id.tysdkn_rl_trade).performClick();
        assertEquals(TYAppService.sNewInitSdkBean.tyyappdownloadurl, shadowOf(host).getNextStartedActivity().getDataString());
        // With the high sort, the 25.00 trade comes first.
        TestEnv.waitFor(() -> firstPrice(lv).equals("￥25.00"));
        assertEquals("￥25.00", firstPrice(lv));
        pullUp(trades, lv);
        TestEnv.waitFor(() -> lv.getAdapter().getCount() > 20);
        assertEquals(25, lv.getAdapter().getCount());
        // All 25 trades are now loaded, highest first, so row 24 is the cheapest at 1.00.
        assertEquals("￥1.00", text(lv.getAdapter().getView(24, null, lv), Ry.id.tysdkn_tv_price));
        ShadowToast.reset();
        // A third pull finds nothing more, and the screen toasts instead of adding rows.
        pullUp(trades, lv);
        TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        // The low sort reverses the order, so the 1.00 trade comes first.
        trades.findViewById(Ry.id.tysdkn_tv_type_low).performClick();
        TestEnv.waitFor(() -> firstPrice(lv).equals("￥1.00"));
        assertEquals("￥1.00", firstPrice(lv));

        // The companion app is not installed: a row opens its download page.
        lv.getAdapter().getView(0, null, lv).findViewById(Ry.id.tysdkn_rl_trade).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(TYAppService.sNewInitSdkBean.tyyappdownloadurl, next.getDataString());
    }
}
