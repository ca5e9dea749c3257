/*
 * Opens the SDK window on OtherFragment for a logged-in tester and checks its menu grid against
 * the app's otheritem entries in StubState. In each entry, the first string is the cell's name and
 * the second is the simple class name of the fragment a tap opens. A pending message count on the
 * account drives the badge. A tap on that cell clears the count on the server and on screen, and
 * then the window switches fragment.
 */
package com.sdk.tysdk.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.utils.Ry;
import com.tystub.StubState;
import com.tystub.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherFragmentTest {

    @Test
    public void gridShowsTheCellsAndABadgeAndATapClearsItAndJumps() throws Exception {
        Activity game = TestEnv.initGame();
        // Set before login so the window opens with two pending messages on the account.
        StubState.accounts.get("tester").gamecirclemessage = 2;
        TestEnv.login("tester", "123456");
        TYActivity.start(game, OtherFragment.TAG, "");
        TYActivity host = Robolectric.buildActivity(TYActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Gives the grid time to load and lay out its cells; only laid-out children are read
        // below.
        TestEnv.pump(200);
        Fragment other = host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content);
        GridView grid = (GridView) other.getView().findViewById(Ry.id.tysdkn_gv_other_menu);

        List<String> cells = new ArrayList<>();
        List<Integer> badges = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.add(((TextView) grid.getChildAt(i).findViewById(Ry.id.tysdkn_tv_other_name)).getText().toString());
            badges.add(grid.getChildAt(i).findViewById(Ry.id.tysdkn_img_other_news).getVisibility());
        }
        List<String> expected = new ArrayList<>();
        for (String[] item : StubState.apps.get("1001").otheritem) {
            expected.add(item[0]);
        }
        assertEquals(expected, cells);
        // Only the second cell, at index 1, carries the badge for the count of 2; the third has
        // none.
        assertEquals(View.VISIBLE, (int) badges.get(1));
        assertTrue(badges.get(2) != View.VISIBLE);

        View community = grid.getChildAt(1);
        community.findViewById(Ry.id.tysdkn_ll_other_item).performClick();
        // The tap sends a request that sets the account's count to 0, and the badge then turns
        // INVISIBLE.
        TestEnv.waitFor(() -> StubState.accounts.get("tester").gamecirclemessage == 0);
        assertEquals(0, StubState.accounts.get("tester").gamecirclemessage);
        assertEquals(View.INVISIBLE, community.findViewById(Ry.id.tysdkn_img_other_news).getVisibility());
        TestEnv.pump(100);
        // After the jump, the window holds the fragment named by the second string of that entry.
        assertEquals(StubState.apps.get("1001").otheritem.get(1)[1],
                host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content).getClass().getSimpleName());
    }
}
