/*
 * Exercises the sub-account screen: adding, renaming, and choosing a default that the next login
 * puts first. The list always ends in an add row. Adding or renaming goes through a dialog whose
 * input and OK button the test fills and taps. The rows the list has laid out are read back as
 * names, then matched against the stub's subs map and default_sub for "tester".
 */
package com.sdk.tysdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.utils.Ry;
import com.tystub.StubState;
import com.tystub.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddIDFragmentTest {

    /**
     * Set by each open and read by the helpers below, so it always refers to the latest window's
     * list.
     */
    private ListView list;

    /** After login, the window opened on the sub-account screen. */
    private Activity open() throws Exception {
        Activity game = TestEnv.loginGame("tester", "123456");
        open(game);
        return game;
    }

    /**
     * Opens the sub-account screen on game. Reusing the same game after another login shows the
     * list as the server now orders it.
     */
    private void open(Activity game) throws Exception {
        TYActivity.start(game, AddIDFragment.TAG, "");
        TYActivity host = Robolectric.buildActivity(TYActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Waits longer than the other screens, so the list load finishes before rows are read.
        TestEnv.pump(200);
        AddIDFragment screen = (AddIDFragment) host.getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content);
        list = (ListView) screen.getView().findViewById(Ry.id.tysdkn_add_id_rl);
    }

    /** The rows as shown: sub-account names, "+" for the add row. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nick = (TextView) list.getChildAt(i).findViewById(Ry.id.tysdkn_id_nick);
            // The add row has no nickname view, which is how it shows up as "+".
            rows.add(nick == null ? "+" : nick.getText().toString());
        }
        return rows;
    }

    /** Taps view (the add row or a row's edit button) and confirms text in the dialog it opens. */
    private void enter(View view, String text) throws Exception {
        view.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Ry.id.tysdkn_dialog_input)).setText(text);
        dialog.findViewById(Ry.id.tysdkn_dialog_ok).performClick();
        // Gives the create or rename request time to answer and the list time to redraw before the
        // next assert.
        TestEnv.pump(300);
    }

    private View addRow() {
        // The add row is always the last child, after every sub-account.
        return list.getChildAt(list.getChildCount() - 1);
    }

    /**
     * Looks up the key the stub gave nickname, or null if none matches. When two subs share a
     * name, the first in map order wins.
     */
    private static String subId(String nickname) {
        for (java.util.Map.Entry<String, String> e : StubState.accounts.get("tester").subs.entrySet()) {
            if (e.getValue().equals(nickname)) return e.getKey();
        }
        return null;
    }

    @Test
    public void aFirstSubAccountShowsAndOneCanBeSetDefault() throws Exception {
        Activity game = open();
        assertEquals(Arrays.asList("+"), rows());

        enter(addRow(), "alt1");
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("alt1", "+"), rows());
        // The row shown matches what the stub stored, so the name was sent and kept as typed.
        assertEquals(Arrays.asList("alt1"), new ArrayList<>(StubState.accounts.get("tester").subs.values()));

        enter(addRow(), "alt2");
        assertEquals(Arrays.asList("alt1", "alt2", "+"), rows());

        // With two sub-accounts, tapping a row asks to switch, and the dialog's OK confirms it.
        list.performItemClick(list.getChildAt(1), 1, 0);
        ShadowDialog.getLatestDialog().findViewById(Ry.id.tysdkn_dialog_ok).performClick();
        TestEnv.waitFor(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
        // Switching makes alt2's key the account's default_sub on the stub.
        assertEquals(subId("alt2"), StubState.accounts.get("tester").default_sub);

        // At the next login the default is row 0, the one shown as current.
        TestEnv.login("tester", "123456");
        open(game);
        // After the next login, the default moves to the top and the others follow.
        assertEquals(Arrays.asList("alt2", "alt1", "+"), rows());
    }

    @Test
    public void subAccountListEdgeCases() throws Exception {
        open();
        // An empty or refused name adds nothing.
        enter(addRow(), " ");
        assertEquals("输入正确的名称", ShadowToast.getTextOfLatestToast());
        enter(addRow(), "abcdefghijk");
        assertEquals("创建失败名称不能大于10个字符", ShadowToast.getTextOfLatestToast());
        // An 11-character name gets the server's over-10 refusal, and neither attempt stored a
        // sub-account.
        assertTrue(StubState.accounts.get("tester").subs.isEmpty());
        assertEquals(Arrays.asList("+"), rows());

        // A lone sub-account is not offered for switching.
        enter(addRow(), "alt1");
        Dialog last = ShadowDialog.getLatestDialog();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // No new dialog opened, since switching needs another sub-account to switch to.
        assertSame(last, ShadowDialog.getLatestDialog());

        // Rename through the row's edit button.
        enter(list.getChildAt(0).findViewById(Ry.id.tysdkn_id_edit), "main");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("main", "+"), rows());
        // The rename replaced alt1 in place rather than adding a second sub-account.
        assertEquals("main", StubState.accounts.get("tester").subs.values().iterator().next());

        // With two, the add row's item click neither throws nor asks to switch.
        enter(addRow(), "alt2");
        last = ShadowDialog.getLatestDialog();
        // Position 2 is the add row once two sub-accounts exist. Its item click opens nothing and
        // leaves the default unset.
        list.performItemClick(addRow(), 2, 0);
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals("", StubState.accounts.get("tester").default_sub);
    }
}
