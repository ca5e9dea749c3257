/*
 * Checks four screens that TYFactory builds from menu actions: change password, gift center,
 * current game and image browser. Each test logs in as "tester" and opens the window through
 * TYActivity.start on an action that is the screen's class name. It then works the screen and
 * checks what the stub server kept. Some checks call NetHandler directly with a callback, to see
 * the server's answer without a screen in between.
 */
package com.sdk.tysdk.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentato.sdk.TYRUtils;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.utils.Ry;
import com.tystub.StubState;
import com.tystub.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four screens TYFactory builds for the server's menu actions, used after login. */
@RunWith(RobolectricTestRunner.class)
public class FactoryScreensTest {

    /**
     * Set by window and used to jump again or check that the window closes.
     */
    private TYActivity host;

    /** Logs in, then opens the SDK window on action/param as the game would (through TYFactory). */
    private View open(String action, String param) throws Exception {
        return window(TestEnv.loginGame("tester", "123456"), action, param);
    }

    private View window(Activity game, String action, String param) throws Exception {
        TYActivity.start(game, action, param);
        host = Robolectric.buildActivity(TYActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        TestEnv.pump(50);
        NewBaseF screen = (NewBaseF) host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content);
        // The action string must equal the screen class's simple name, which is how the factory
        // picked the class.
        assertEquals(action, screen.getClass().getSimpleName());
        return screen.getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Fills both fields, taps the button and waits for the toast that follows. */
    private static String changePwd(View v, String oldPwd, String newPwd) throws Exception {
        ((EditText) v.findViewById(Ry.id.tysdkn_et_old_pwd)).setText(oldPwd);
        ((EditText) v.findViewById(Ry.id.tysdkn_et_new_pwd)).setText(newPwd);
        // Clears toasts so the wait ends only on this tap's toast. The later pump lets the screen
        // finish reacting before the next call.
        ShadowToast.reset();
        v.findViewById(Ry.id.tysdkn_btn_change_pwd).performClick();
        TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        TestEnv.pump(300);
        return ShadowToast.getTextOfLatestToast();
    }

    /** NetHandler.login's outcome: "ok" or the server's message. */
    private static String login(String pwd) throws Exception {
        // A one-element array lets the anonymous callback hand its result back to this method.
        final String[] out = new String[1];
        NetHandler.login("tester", pwd, new NewNetCallBack<String>() {
            public void onSuccess(String s) {
                out[0] = "ok";
            }

            public void onFail(OnetError e) {
                out[0] = e.getMsg();
            }
        });
        TestEnv.waitFor(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNextLoginTakesTheNew() throws Exception {
        View v = open("ChangePasswordFragment", null);
        assertEquals("原密码错误", changePwd(v, "wrong", "654321"));
        // A wrong old password leaves the stub's password unchanged.
        assertEquals("123456", StubState.accounts.get("tester").password);

        assertEquals("密码修改成功", changePwd(v, "123456", "654321"));
        // On success the old-password field is emptied.
        assertEquals("", text(v, Ry.id.tysdkn_et_old_pwd));
        // The new password now logs in and the old one is refused, so the server really replaced
        // it.
        assertEquals("ok", login("654321"));
        assertEquals("账号或密码错误", login("123456"));
    }

    @Test
    public void emptyPasswordFieldsAreRefusedWithoutARequest() throws Exception {
        View v = open("ChangePasswordFragment", null);
        // Were a request sent, the wrong old password would bring the server's "原密码错误".
        assertEquals("原密码不能为空", changePwd(v, "", "654321"));
        assertEquals("新密码不能为空", changePwd(v, "wrong", ""));
        // Neither empty-field refusal sent a request, since the password is still the original.
        assertEquals("123456", StubState.accounts.get("tester").password);
    }

    private static ListView gifts(View v) throws Exception {
        ListView lv = (ListView) v.findViewById(Ry.id.tysdkn_lv_gift);
        // Waits for the gift list to arrive, so callers can read rows at once.
        TestEnv.waitFor(() -> lv.getAdapter().getCount() > 0);
        return lv;
    }

    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void giftCenterListsThePacksAndAClaimShowsTheCodeTheServerKeeps() throws Exception {
        Activity game = TestEnv.loginGame("tester", "123456");
        // A stored time of 123 before opening shows that opening the gift center resets it to 0.
        TYRUtils.setIsBlockNewMsgTime(game, 123L, "newMsgGiftTime");
        ListView lv = gifts(window(game, "GiftCenterFra", null));
        assertEquals(0L, TYRUtils.getIsBlockNewMsgTime(host, "newMsgGiftTime"));
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("新手礼包", text(row(lv, 0), Ry.id.tysdkn_tv_gift_name));
        assertEquals("VIP礼包", text(row(lv, 1), Ry.id.tysdkn_tv_gift_name));
        // An unclaimed pack hides its code view.
        assertEquals(View.GONE, row(lv, 0).findViewById(Ry.id.tysdkn_tv_gift_code).getVisibility());

        row(lv, 1).findViewById(Ry.id.tysdkn_btn_gift_get).performClick();
        StubState.Gift vip = StubState.gifts.get(1);
        // Waits for both the stored code and the toast, since either can come first.
        TestEnv.waitFor(() -> StubState.accounts.get("tester").gifts.containsKey(vip.id) && ShadowToast.getTextOfLatestToast() != null);
        String code = StubState.accounts.get("tester").gifts.get(vip.id);
        assertTrue(code.startsWith("VIP-"));
        assertEquals("领取成功，礼包码：" + code, ShadowToast.getTextOfLatestToast());
        View claimed = row(lv, 1);
        assertEquals("礼包码：" + code, text(claimed, Ry.id.tysdkn_tv_gift_code));
        assertFalse(claimed.findViewById(Ry.id.tysdkn_btn_gift_get).isEnabled());
        // The code given came out of the pack's pool, which is now empty.
        assertTrue(vip.codes.isEmpty());
    }

    @Test
    public void aSecondClaimOfTheSameGiftKeepsTheFirstCode() throws Exception {
        View v = open("GiftCenterFra", null);
        StubState.Gift pack = StubState.gifts.get(0);
        row(gifts(v), 0).findViewById(Ry.id.tysdkn_btn_gift_get).performClick();
        TestEnv.waitFor(() -> StubState.accounts.get("tester").gifts.containsKey(pack.id));
        String code = StubState.accounts.get("tester").gifts.get(pack.id);

        final List<String> heard = new ArrayList<>();
        NetHandler.getGift(pack.id, new NewNetCallBack<String>() {
            public void onSuccess(String s) {
                heard.add(s);
            }

            public void onFail(OnetError e) {
                heard.add(e.getMsg());
            }
        });
        TestEnv.waitFor(() -> !heard.isEmpty());
        // A second claim of the same pack gets the server's refusal, and the first code and the
        // pool stay as they were.
        assertEquals("已领取过该礼包", heard.get(0));
        assertEquals(code, StubState.accounts.get("tester").gifts.get(pack.id));
        assertEquals(1, pack.codes.size());

        // A reopened list shows the kept code, the pack no longer claimable.
        host.OnJump(null, "GiftCenterFra", null);
        TestEnv.pump(50);
        View again = row(gifts(((NewBaseF) host.getSupportFragmentManager()
                .findFragmentById(Ry.id.tysdkn_main_content)).getView()), 0);
        assertEquals("礼包码：" + code, text(again, Ry.id.tysdkn_tv_gift_code));
        assertFalse(again.findViewById(Ry.id.tysdkn_btn_gift_get).isEnabled());
    }

    @Test
    public void currentGamePageShowsTheInitConfigsGame() throws Exception {
        View v = open("CurrentGameFragment", null);
        // With no param, the screen shows the game from the init config.
        assertEquals(StubState.apps.get("1001").game_name, text(v, Ry.id.tysdkn_tv_current_game_name));
        assertEquals("Stub Game", text(v, Ry.id.tysdkn_tv_current_game_name));

        // A JSON param with game_name and game_url replaces the shown game and makes its page link
        // visible.
        host.OnJump(null, "CurrentGameFragment", "{\"game_name\":\"Other\",\"game_url\":\"http://127.0.0.1:18990/page/g\"}");
        TestEnv.pump(50);
        View other = ((NewBaseF) host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content)).getView();
        assertEquals("Other", text(other, Ry.id.tysdkn_tv_current_game_name));
        assertEquals(View.VISIBLE, other.findViewById(Ry.id.tysdkn_tv_current_game_page).getVisibility());
    }

    @Test
    public void imageBrowserStartsAtThePositionGivenAndBackClosesIt() throws Exception {
        View v = open("ImgeBrowseFragment", "{\"imags\":[\"http://127.0.0.1:18990/a.png\",\"http://127.0.0.1:18990/b.png\","
                + "\"http://127.0.0.1:18990/c.png\"],\"position\":1}");
        ViewPager pager = (ViewPager) v.findViewById(Ry.id.tysdkn_vp_imge_browse);
        assertEquals(3, pager.getAdapter().getCount());
        // The JSON position 1 opens the second image, and the index shows it counting from one as
        // "2/3".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(v, Ry.id.tysdkn_tv_imge_index));
        // Paging without animation updates the index at once, to "3/3".
        pager.setCurrentItem(2, false);
        assertEquals("3/3", text(v, Ry.id.tysdkn_tv_imge_index));

        v.findViewById(Ry.id.tysdkn_imge_browse_back).performClick();
        // The back button finishes the whole host window, not just the screen.
        assertTrue(host.isFinishing());
    }
}
