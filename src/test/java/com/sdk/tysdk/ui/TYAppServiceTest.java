package com.sdk.tysdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.fentato.sdk.core.TYRSDK;
import com.sdk.tysdk.utils.Ry;
import com.tystub.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TYAppServiceTest {

    /** What the system reports once the service has started. */
    private static void reportRunning(Context ctx) {
        // Robolectric's ActivityManager shadow answers getRunningServices from the list set here,
        // so afterwards TYAppService is the only service reported as running.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(ctx, TYAppService.class);
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    @Test
    public void startedOnceAtInitWithItsForegroundNotice() throws Exception {
        // initGame returns once the listener has heard the init result, and by then the service
        // start is expected to have been requested.
        Activity game = TestEnv.initGame();
        // getNextStartedService consumes this start, so the null check below sees only starts made
        // after it.
        assertEquals(TYAppService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
        reportRunning(game);
        // With the service now listed as running, this second call is expected to start nothing.
        TYAppService.startService(game);
        assertNull(shadowOf(game).getNextStartedService());

        // startCommand(0, 1) passes flags 0 and start id 1, which runs onStartCommand, where the
        // foreground notice has to be posted.
        TYAppService service = Robolectric.buildService(TYAppService.class).create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        Notification notice = shadow.getLastForegroundNotification();
        assertNotNull(notice);
        // The system ignores a notice of id 0, and from Android 8 one on no known channel.
        assertNotEquals(0, shadow.getLastForegroundNotificationId());
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel gives null for a channel that was never created, so this proves
        // the notice's channel exists.
        assertNotNull(nm.getNotificationChannel(notice.getChannelId()));
        String[] asked = game.getPackageManager().getPackageInfo(game.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.FOREGROUND_SERVICE));
    }

    @Test
    public void exitClearsTheSessionAndTakesTheFloatOff() throws Exception {
        // loginGame logs in as tester through the login dialog, so the static session and the
        // floating icon both exist before exit.
        Activity game = TestEnv.loginGame("tester", "123456");
        assertNotNull(TYAppService.tyuserinfo);
        assertNotNull(game.findViewById(Ry.id.tysdkn_float_icon));
        reportRunning(game);
        TYRSDK.getInstance().exit(game);
        // Exit is expected to clear tyuserinfo to null but token to the empty string, not to null.
        assertNull(TYAppService.tyuserinfo);
        assertEquals("", TYAppService.token);
        assertNull(game.findViewById(Ry.id.tysdkn_float_icon));
        assertTrue(game.isFinishing());
    }
}
