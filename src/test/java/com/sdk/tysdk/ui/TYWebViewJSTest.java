/*
 * Checks that TYWebViewJS, when called from a non-main thread as a page's script would call it,
 * hands each call to its OnJSCallBack on the main thread and in call order. It also checks that
 * calls stop reaching the callback once destroyed is set. The record callback writes each call as
 * text tagged with the thread it ran on. That way one string comparison covers thread, order and
 * arguments together.
 */
package com.sdk.tysdk.ui;

import android.app.Activity;
import android.os.Looper;

import com.sdk.tysdk.bean.JSCallBackBean;
import com.sdk.tysdk.interfaces.OnJSCallBack;
import com.tystub.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TYWebViewJSTest {

    /**
     * Filled by record and read only after the main looper has been pumped.
     */
    private final List<String> got = new ArrayList<>();

    private final OnJSCallBack record = new OnJSCallBack() {
        public void onCallBack(JSCallBackBean b) {
            got.add(main() + " type" + b.type + (b.mEvent == null ? ""
                    : " " + b.mEvent.isShow + " " + b.mEvent.func + " " + b.mEvent.text + " " + b.mEvent.icon_url));
        }

        public void jump(String action, String param) {
            got.add(main() + " jump " + action + " " + param);
        }

        public void onWebBack() {
            got.add(main() + " back");
        }
    };

    private static String main() {
        // Gives "other" for any thread but the main one, so a call delivered on the wrong thread
        // shows up in the recorded text.
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
    }

    private static void fromScript(Runnable call) throws Exception {
        Thread t = new Thread(call);
        t.start();
        // Joining ensures every call has been made before the test pumps the main looper.
        t.join();
    }

    @Test
    public void eachCallReachesTheScreenOnTheMainThreadUntilTagIsSet() throws Exception {
        Activity activity = TestEnv.game();
        final TYWebViewJS js = new TYWebViewJS(new ProgressWebView(activity), activity, record);
        fromScript(() -> {
            js.setFunc(true, "share", "分享", "http://127.0.0.1/i.png");
            js.setFunc(false, "", "", "");
            js.close();
            js.jump("MineFragment", "{}");
            js.back();
        });
        // Runs the main looper for about 20 ms so the calls posted from the other thread are
        // delivered.
        TestEnv.pump(20);
        // setFunc arrives as type1 with its event and close as type2 with none; the empty strings
        // of the second setFunc leave the three spaces after false.
        assertEquals("[main type1 true share 分享 http://127.0.0.1/i.png, main type1 false   , main type2,"
                + " main jump MineFragment {}, main back]", got.toString());

        // made before the screen went, delivered after: dropped; and nothing once tag is set
        got.clear();
        fromScript(js::close);
        js.destroyed = true;
        fromScript(() -> {
            js.back();
            js.jump("MineFragment", "");
        });
        TestEnv.pump(20);
        assertEquals("[]", got.toString());
    }
}
