/*
 * Checks TYActivity, the SDK window. It covers the menu and index grid it builds from the init
 * config, how OnJump and OnBack move between screens, the red dots for unread messages, and the
 * EventBus events it answers. openFromFloat prepares every test the same way, from a reset and
 * init through login to a tap on the float. It adds any index-grid cells to StubState first so
 * that the init config carries them. Screens live in tysdkn_main_content, and going back from the
 * first one finishes the window.
 */
package com.sdk.tysdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentato.sdk.TYRUtils;
import com.fentato.sdk.core.TYRSDK;
import com.sdk.tysdk.adapter.MianItemAdapter;
import com.sdk.tysdk.event.ClosAllEvent;
import com.sdk.tysdk.event.OrientationChange;
import com.sdk.tysdk.event.ReadMessageEvent;
import com.sdk.tysdk.event.SelectItemEvent;
import com.sdk.tysdk.fragment.MineFragment;
import com.sdk.tysdk.fragment.MyDiscountFragment;
import com.sdk.tysdk.fragment.NewBaseF;
import com.sdk.tysdk.fragment.NewsFragment;
import com.sdk.tysdk.fragment.OtherFragment;
import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.utils.Ry;
import com.tystub.StubState;
import com.tystub.TestEnv;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TYActivityTest {

    /**
     * Init with the given index grid cells {title, imgurl, httpurl} on the stand-in, login, keep a
     * message time, then a tap on the game's float; returns the window with its first screen shown.
     */
    static TYActivity openFromFloat(String[]... index) throws Exception {
        // Resets first, because indexconfig is added to rather than replaced.
        TestEnv.reset();
        StubState.apps.get("1001").indexconfig.addAll(Arrays.asList(index));
        Activity game = TestEnv.game();
        TYRSDK.getInstance().TYRInit(game, TestEnv.LISTENER);
        // heard receives the init result, and login has to wait for init to finish.
        TestEnv.waitFor(() -> !TestEnv.heard.isEmpty());
        TestEnv.login("tester", "123456");
        TestEnv.waitFor(() -> TYAppService.usertyb != null);
        // A kept message time of 5 is what makes the message red dots show in the third test.
        TYRUtils.setIsBlockNewMsgTime(game, 5L, "newMsgMsgTime");
        game.findViewById(Ry.id.tysdkn_float_icon).performClick();
        // Tapping the float asks the game to start the window; the recorded intent is used to
        // build it.
        TYActivity host = Robolectric.buildActivity(TYActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        TestEnv.pump(200);
        return host;
    }

    static Fragment current(TYActivity host) {
        return host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content);
    }

    private static ListView menu(TYActivity host) {
        return (ListView) host.findViewById(Ry.id.tysdkn_main_menu);
    }

    @Test
    public void floatTapOpensTheWindowWithTheInitConfigsMenu() throws Exception {
        TYActivity host = openFromFloat();
        ListView menu = menu(host);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            labels.add(((TextView) menu.getChildAt(i).findViewById(Ry.id.tysdkn_main_f_item_tv)).getText().toString());
        }
        List<String> expected = new ArrayList<>();
        // The labels are the first field of each mainitem entry in StubState's app config, in
        // order.
        for (String[] item : StubState.apps.get("1001").mainitem) {
            expected.add(item[0]);
        }
        assertEquals(expected, labels);
        assertTrue(current(host) instanceof MineFragment);

        // Row 1 opens the messages screen.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        TestEnv.pump(200);
        assertTrue(current(host) instanceof NewsFragment);
    }

    @Test
    public void onJumpShowsTheGivenScreenOrAsksTheFactoryAndOnBackStepsBack() throws Exception {
        TYActivity host = openFromFloat();
        Fragment first = current(host);

        // TYFactory has no MyDiscountFragment: only the given instance can show it.
        NewBaseF discount = MyDiscountFragment.newInstance(host);
        host.OnJump(discount, MyDiscountFragment.TAG, "");
        TestEnv.pump(100);
        assertSame(discount, current(host));

        // A null fragment makes OnJump ask TYFactory for the tag.
        host.OnJump(null, OtherFragment.TAG, "");
        TestEnv.pump(100);
        Fragment other = current(host);
        assertTrue(other instanceof OtherFragment);

        // The factory returns nothing for an unknown tag, so the screen stays.
        host.OnJump(null, "NoSuchScreen", "");
        TestEnv.pump(100);
        assertSame(other, current(host));

        // OnBack pops in reverse order; the unknown tag left nothing to step back over.
        host.OnBack();
        TestEnv.pump(100);
        assertSame(discount, current(host));
        host.OnBack();
        TestEnv.pump(100);
        assertSame(first, current(host));
        assertFalse(host.isFinishing());
        // On the first screen, OnBack closes the window.
        host.OnBack();
        assertTrue(host.isFinishing());
    }

    /**
     * EventBus subscriber that records the portrait flag of each OrientationChange posted while it
     * is registered.
     */
    public static class OrientationHeard {
        final List<Boolean> tags = new ArrayList<>();

        @Subscribe
        public void onEvent(OrientationChange event) {
            tags.add(event.portrait);
        }
    }

    @Test
    public void indexGridRedDotsAndTheEventsTheWindowHandles() throws Exception {
        TYActivity host = openFromFloat(new String[]{"活动", "", "http://127.0.0.1:18990/page/reginfo"});
        ListView menu = menu(host);
        GridView index = (GridView) host.findViewById(Ry.id.tysdkn_main_index);
        View cell = index.getChildAt(0);
        assertEquals("活动", ((TextView) cell.findViewById(Ry.id.tysdkn_main_f_item_tv)).getText().toString());

        // A kept message time marks menu row 2 and the grid; reading the messages clears them.
        assertEquals(View.VISIBLE, menu.getChildAt(2).findViewById(Ry.id.tysdkn_main_f_item_red).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(Ry.id.tysdkn_main_f_item_red).getVisibility());
        host.clearRedMsg(2);
        TYRUtils.setIsBlockNewMsgTime(host, 0L, "newMsgMsgTime");
        EventBus.getDefault().post(new ReadMessageEvent());
        TestEnv.pump(100);
        assertEquals(View.GONE, menu.getChildAt(2).findViewById(Ry.id.tysdkn_main_f_item_red).getVisibility());
        // The two dots hide differently: GONE in the menu row and INVISIBLE in the grid cell.
        assertEquals(View.INVISIBLE, index.getChildAt(0).findViewById(Ry.id.tysdkn_main_f_item_red).getVisibility());

        // SelectItemEvent(2) marks menu item 2 as selected and clears item 0.
        EventBus.getDefault().post(new SelectItemEvent(2));
        assertTrue(TYAppService.sNewInitSdkBean.mainitem.get(2).isSelected());
        assertFalse(TYAppService.sNewInitSdkBean.mainitem.get(0).isSelected());

        // The cell's httpurl opens in a WebViewFragment.
        index.getChildAt(0).performClick();
        TestEnv.pump(100);
        assertTrue(current(host) instanceof WebViewFragment);

        // A config without the grid's list leaves the adapter no rows to build.
        TYAppService.sNewInitSdkBean.indexconfig = null;
        assertEquals(0, new MianItemAdapter(host.getLayoutInflater(), host).getCount());

        OrientationHeard heard = new OrientationHeard();
        EventBus.getDefault().register(heard);
        Configuration land = new Configuration(host.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Landscape reaches subscribers as an OrientationChange with portrait false; registering
        // only around this call means just this one is heard.
        host.onConfigurationChanged(land);
        EventBus.getDefault().unregister(heard);
        assertEquals(Arrays.asList(false), heard.tags);

        // ClosAllEvent closes the window.
        EventBus.getDefault().post(new ClosAllEvent());
        assertTrue(host.isFinishing());
    }
}
