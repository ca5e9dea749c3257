package com.sdk.tysdk.TYEvent;

import android.os.Looper;

import com.sdk.tysdk.event.OrientationChange;
import com.sdk.tysdk.event.ReadMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TYEventTest {

    public static class Base {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void onEvent(OrientationChange e) {
            got.add(e);
        }
    }

    public static class Screen extends Base {
        Thread thread;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ReadMessageEvent e) {
            thread = Thread.currentThread();
            got.add(e);
        }
    }

    @Test
    public void superclassSubscriberAndDispatchByType() {
        Screen s = new Screen();
        TYEvent.getDefault().register(s);
        OrientationChange change = new OrientationChange(true);
        TYEvent.getDefault().post(change);
        assertEquals(1, s.got.size());
        assertSame(change, s.got.get(0));
        TYEvent.getDefault().post("not an event anyone takes");
        assertEquals(1, s.got.size());
        TYEvent.getDefault().unregister(s);
        TYEvent.getDefault().post(new OrientationChange(false));
        assertEquals(1, s.got.size());
    }

    @Test
    public void mainModeIsDeliveredOnTheMainThread() throws Exception {
        Screen s = new Screen();
        TYEvent.getDefault().register(s);
        Thread poster = new Thread(() -> TYEvent.getDefault().post(new ReadMessageEvent()));
        poster.start();
        poster.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, s.got.size());
        assertSame(Looper.getMainLooper().getThread(), s.thread);
        TYEvent.getDefault().unregister(s);
    }
}
