/*
 * Checks that TYFactory.getFragment turns each screen tag into a new screen of the matching class,
 * and returns null for a tag it does not know. It then checks that a built screen, passed to the
 * host's OnJump, is really attached. One host activity is set up and used both to build every
 * screen and to receive the jump.
 */
package com.sdk.tysdk;

import android.os.Looper;

import com.sdk.tysdk.fragment.AccountTradeFra;
import com.sdk.tysdk.fragment.MineFragment;
import com.sdk.tysdk.fragment.NewBaseF;
import com.sdk.tysdk.fragment.NewsFragment;
import com.sdk.tysdk.fragment.OtherFragment;
import com.sdk.tysdk.ui.TYActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TYFactoryTest {

    @Test
    public void buildsTheScreenWhoseTagIsAskedAndItAttaches() {
        TYActivity host = Robolectric.buildActivity(TYActivity.class).setup().get();
        assertTrue(TYFactory.getFragment(host, MineFragment.TAG, null, host) instanceof MineFragment);
        assertTrue(TYFactory.getFragment(host, OtherFragment.TAG, null, host) instanceof OtherFragment);
        assertTrue(TYFactory.getFragment(host, AccountTradeFra.TAG, null, host) instanceof AccountTradeFra);
        // An unknown tag gives null rather than some default screen, so a caller must check the
        // result before jumping to it.
        assertNull(TYFactory.getFragment(host, "NoSuchScreen", null, host));

        NewBaseF news = TYFactory.getFragment(host, NewsFragment.TAG, null, host);
        assertTrue(news instanceof NewsFragment);
        host.OnJump(news, NewsFragment.TAG, null);
        // The committed transaction runs only when the paused main looper is idled. Without this
        // step, isAdded and getView would still see a detached screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(news.isAdded());
        assertSame(host, news.getActivity());
        assertNotNull(news.getView());
    }
}
