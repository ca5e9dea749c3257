/*
 * Checks the user center that the float icon opens. openUserCenter writes a wallet and one coupon
 * on tester's StubState account, logs in and waits for the wallet to reach TYAppService. It then
 * builds the TYActivity the icon started and returns its main fragment's view. The tests read rows
 * by id and drive the nickname dialog and the avatar picker, checking both the screen and the
 * StubState account.
 */
package com.sdk.tysdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * The SDK window, kept so the avatar test can read and answer the intent it started for a
     * result.
     */
    private TYActivity host;

    /** Logs tester in with the given wallet on the stand-in, then opens the window from the float. */
    private View openUserCenter(String tyb, String balance, int integral) throws Exception {
        Activity game = TestEnv.initGame();
        StubState.Account a = StubState.accounts.get("tester");
        // The values go on the account before login, so the login and wallet requests return them.
        a.tyb = new BigDecimal(tyb);
        a.balance = new BigDecimal(balance);
        a.integral = integral;
        // A coupon with value 5 and condition 0, counted 0 on the account, so the discount row
        // shows 1张.
        a.coupons.put(StubState.addCoupon("1001", 1, "5", "0", "满0减5").id, 0);
        TestEnv.login("tester", "123456");
        // Waits for the wallet request to land in TYAppService before the window opens.
        TestEnv.waitFor(() -> TYAppService.usertyb != null);
        game.findViewById(Ry.id.tysdkn_float_icon).performClick();
        host = Robolectric.buildActivity(TYActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        TestEnv.pump(200);
        return host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the nickname row and confirms name in the dialog. */
    private static void rename(View mine, String name) throws Exception {
        mine.findViewById(Ry.id.tysdkn_rl_nice_name).performClick();
        // The latest dialog is the one the tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Ry.id.tysdkn_dialog_input)).setText(name);
        dialog.findViewById(Ry.id.tysdkn_dialog_ok).performClick();
        // Gives the rename request time to answer and the toast time to show.
        TestEnv.pump(300);
    }

    @Test
    public void userCenterShowsTheStandInsAccountAndRenames() throws Exception {
        View mine = openUserCenter("12.50", "3.2", 30);
        assertEquals("tester", text(mine, Ry.id.tysdkn_tv_mine_user_name));
        assertEquals("tester", text(mine, Ry.id.tysdkn_tv_mine_nick_name));
        // Yubi keeps the scale it was given, 12.50, and the balance shows 3.2 as set.
        assertEquals("12.50个", text(mine, Ry.id.tysdkn_tv_mine_my_yubi));
        assertEquals("3.2元", text(mine, Ry.id.tysdkn_tv_mine_my_balance));
        assertEquals("1张", text(mine, Ry.id.tysdkn_tv_mine_my_discount));
        assertEquals("30", text(mine, Ry.id.tysdkn_tv_my_integral));

        rename(mine, "Neo");
        assertEquals("Neo", StubState.accounts.get("tester").nickname);
        assertEquals("Neo", text(mine, Ry.id.tysdkn_tv_mine_nick_name));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrRefusedNicknameChangesNothing() throws Exception {
        View mine = openUserCenter("0", "0", 0);
        // The dialog trims what was typed; the row's own check answers before any request.
        rename(mine, "  ");
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("tester", StubState.accounts.get("tester").nickname);

        // Seventeen letters, one over the 16 limit: the server refuses, and its message follows
        // the failure text in the toast.
        rename(mine, "abcdefghijklmnopq");
        assertEquals("修改失败昵称不能大于16个字符", ShadowToast.getTextOfLatestToast());
        assertEquals("tester", StubState.accounts.get("tester").nickname);
        // After a refusal the row keeps the old name.
        assertEquals("tester", text(mine, Ry.id.tysdkn_tv_mine_nick_name));
    }

    @Test
    public void avatarRowPicksAnImageThatTheStandInKeeps() throws Exception {
        View mine = openUserCenter("0", "0", 0);
        mine.findViewById(Ry.id.tysdkn_rl_user_icon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the picker with RESULT_OK and a content URI, as a gallery would.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/1")));
        TestEnv.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("content://pics/1", StubState.accounts.get("tester").avatar);
        // The new avatar is also stored on the logged-in user's info.
        assertEquals("content://pics/1", TYAppService.tyuserinfo.getAvatar());
    }
}
