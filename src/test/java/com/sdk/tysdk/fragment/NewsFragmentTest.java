/*
 * Exercises the SDK's message list and message detail screens against news items held in
 * StubState. openNews opens the news screen as the game would, builds the TYActivity from the
 * started intent and waits for loading to end. row asks the adapter for a fresh view, so it shows
 * the adapter's data and local read flags at the time of the call rather than the laid-out
 * children. The tests check titles, type labels and the red unread dot, open and delete messages,
 * and compare the list with what StubState keeps.
 */
package com.sdk.tysdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentato.sdk.TYRUtils;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    private TYActivity host;

    /** The SDK window as TYActivity.start opens it from the game, on the news screen. */
    private NewsFragment openNews(Activity game) throws Exception {
        TYActivity.start(game, NewsFragment.TAG, null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        host = Robolectric.buildActivity(TYActivity.class, intent).setup().get();
        // A short pump lets the fragment transaction attach before current() is read.
        TestEnv.pump(50);
        final NewsFragment news = (NewsFragment) current();
        // The progress bar turning GONE marks the end of the list request.
        TestEnv.waitFor(() -> news.getView().findViewById(Ry.id.tysdkn_progressbar).getVisibility() == View.GONE);
        return news;
    }

    private Object current() {
        return host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content);
    }

    private static ListView list(NewsFragment news) {
        return (ListView) news.getView().findViewById(Ry.id.tysdkn_lv_news);
    }

    private static View row(NewsFragment news, int i) {
        ListView lv = list(news);
        // A null convertView makes the adapter build a new row on each call, so a read flag set
        // later shows without a reload.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int dot(View row) {
        return row.findViewById(Ry.id.tysdkn_iv_news_red).getVisibility();
    }

    @Test
    public void listOpenAndDeleteMessages() throws Exception {
        Activity game = TestEnv.loginGame("tester", "123456");
        String me = StubState.accounts.get("tester").mem_id;
        // Type 0 is labelled 系统 and type 1 活动; mode 1 marks this message read on the server, so
        // only the second row gets a dot.
        StubState.News read = StubState.addNews(me, 0, "维护公告", "今晚维护");
        read.mode = 1;
        StubState.News unread = StubState.addNews(me, 1, "新服活动", "充值有礼");

        NewsFragment news = openNews(game);
        assertEquals(2, list(news).getAdapter().getCount());
        View first = row(news, 0), second = row(news, 1);
        assertEquals("维护公告", text(first, Ry.id.tysdkn_tv_item_news_title));
        assertEquals("系统", text(first, Ry.id.tysdkn_tv_system_icon));
        assertEquals(View.INVISIBLE, dot(first));
        assertEquals("新服活动", text(second, Ry.id.tysdkn_tv_item_news_title));
        assertEquals("活动", text(second, Ry.id.tysdkn_tv_system_icon));
        assertEquals(View.VISIBLE, dot(second));

        // open the unread one: its content, and the stand-in marks it read
        second.findViewById(Ry.id.tysdkn_rl_news).performClick();
        TestEnv.pump(50);
        // The detail screen reports the read to the server, which sets mode to 1.
        TestEnv.waitFor(() -> unread.mode == 1);
        assertEquals(1, unread.mode);
        NewsInfoFragment info = (NewsInfoFragment) current();
        assertEquals("新服活动", text(info.getView(), Ry.id.tysdkn_tv_news_title));
        assertEquals("活动", text(info.getView(), Ry.id.tysdkn_tv_news_class));
        // The date field shows m_time unchanged.
        assertEquals(unread.m_time, text(info.getView(), Ry.id.tysdkn_news_date));
        assertEquals("充值有礼", text(info.getView(), Ry.id.tysdkn_tv_news_content));

        // back to the list, long press the other one and confirm: gone here and on the stand-in
        info.getView().findViewById(Ry.id.tysdkn_news_info_back).performClick();
        TestEnv.pump(50);
        // Back creates a new list fragment, which loads again and now has both messages read.
        final NewsFragment again = (NewsFragment) current();
        TestEnv.waitFor(() -> again.getView().findViewById(Ry.id.tysdkn_progressbar).getVisibility() == View.GONE);
        assertEquals(View.INVISIBLE, dot(row(again, 1)));
        // A long press on the first row, the notice already read, asks to delete it.
        row(again, 0).findViewById(Ry.id.tysdkn_rl_news).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> list(again).getAdapter().getCount() == 1);
        assertEquals(1, list(again).getAdapter().getCount());
        assertEquals("新服活动", text(row(again, 0), Ry.id.tysdkn_tv_item_news_title));
        // The server keeps only the unread message.
        assertEquals(1, StubState.news.size());
        assertEquals(unread.m_id, StubState.news.get(0).m_id);

        // deleting the last one: the list, moved as the reply lands, lays out empty
        row(again, 0).findViewById(Ry.id.tysdkn_rl_news).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View nothing = again.getView().findViewById(Ry.id.tysdkn_ll_nothing);
        long end = System.currentTimeMillis() + 5000;
        // Runs main-looper tasks one at a time, sleeping while idle so the background reply can
        // post, until the empty view shows or 5 s pass.
        while (nothing.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ListView lv = list(again);
        // Laying out at bounds one pixel lower makes the list lay out again from its emptied
        // adapter, so the child count shows the deletion.
        lv.layout(lv.getLeft(), lv.getTop() + 1, lv.getRight(), lv.getBottom() + 1);
        assertEquals(0, lv.getChildCount());
    }

    @Test
    public void readMarkEmptyListAndTheNewsDot() throws Exception {
        Activity game = TestEnv.loginGame("tester", "123456");
        String me = StubState.accounts.get("tester").mem_id;
        StubState.News n = StubState.addNews(me, 0, "公告", "内容");
        // Another member's message must not appear in this member's list.
        StubState.addNews(StubState.addAccount("other", "123456").mem_id, 0, "别人的", "");
        // the same message read on this device by another member leaves this member's dot
        PreferencesUtils.putBoolean(game, "news_read", n.m_id + "&someone", true);
        // A stored new-message time of 100, which opening the news screen resets to 0.
        TYRUtils.setIsBlockNewMsgTime(game, 100L, "newMsgMsgTime");

        NewsFragment news = openNews(game);
        assertEquals(0L, TYRUtils.getIsBlockNewMsgTime(game, "newMsgMsgTime"));
        // Only tester's message is listed.
        assertEquals(1, list(news).getAdapter().getCount());
        assertEquals(View.VISIBLE, dot(row(news, 0)));
        // this member's local flag hides it although the server still says unread
        PreferencesUtils.putBoolean(game, "news_read", n.m_id + "&" + TYAppService.mem_id, true);
        // The key is m_id, then &, then the member id; only this member's key hides the dot.
        assertEquals(View.INVISIBLE, dot(row(news, 0)));
        assertEquals(0, n.mode);
        assertEquals(View.GONE, news.getView().findViewById(Ry.id.tysdkn_ll_nothing).getVisibility());

        // nothing left: the empty view
        StubState.news.clear();
        // Jumping to the news tag again builds a new list fragment, which reloads from the emptied
        // server.
        host.OnJump(null, NewsFragment.TAG, null);
        TestEnv.pump(50);
        NewsFragment empty = (NewsFragment) current();
        TestEnv.waitFor(() -> empty.getView().findViewById(Ry.id.tysdkn_progressbar).getVisibility() == View.GONE);
        assertEquals(0, list(empty).getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getView().findViewById(Ry.id.tysdkn_ll_nothing).getVisibility());
    }
}
