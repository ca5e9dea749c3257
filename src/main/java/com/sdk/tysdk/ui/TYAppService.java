/*
 * Holds SDK-wide state in static fields that other classes read and write, and runs as a started
 * foreground service with an ongoing notification. startService launches it only when it is not
 * already in the running-service list, and clearServiceData resets the session fields. Binding is
 * not offered.
 */
package com.sdk.tysdk.ui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.utils.DeviceMsg;

import java.math.BigDecimal;
import java.util.List;

public final class TYAppService extends Service {

    /**
     * Not cleared by clearServiceData, along with clientKey, appid, agentid, version, dm and
     * targetSdkVersion, so these survive a reset.
     */
    public static String clientId;
    public static String clientKey;
    public static String clientIdentifier;
    public static boolean sIsInitSuccess = false;
    public static boolean iscanshake = false;
    public static boolean sSDKInit;
    public static TYUserInfo tyuserinfo;
    public static String appid;
    public static String agentid;
    public static BigDecimal usermoney = null;
    public static BigDecimal usertyb = null;
    public static float rate = 0f;
    public static List<String> payway;
    public static List<String> tyb_payway;
    public static NewInitSdkBean sNewInitSdkBean;

    public static String version;
    public static String token;
    public static String mem_id;
    public static String server_id;
    public static String nickname;
    public static String avatar;
    public static String game_icon;
    public static String game_name;
    /**
     * Set by the new-notice check when any gift, message or coupon time is positive, including
     * times recorded earlier.
     */
    public static boolean hasnewnotice;
    public static int redindex;
    public static DeviceMsg dm;
    public static int targetSdkVersion=0;
    public static String coupon_num;
    public static String integral;
    public static String small_mem_id;
    public TYAppService() {
    }


    /**
     * Resets the user and payment session. clientIdentifier, token and mem_id become empty strings
     * while the other object fields become null, so code testing for no value must cover both.
     */
    public static void clearServiceData(){
        clientIdentifier = "";
        sIsInitSuccess = false;
        iscanshake = false;
        tyuserinfo = null;
        usermoney= null;
        usertyb= null;
        rate= 0f;
        payway= null;
        tyb_payway= null;
        token= "";
        mem_id= "";
        server_id= null;
        nickname= null;
        avatar= null;
        game_icon= null;
        game_name= null;
        sNewInitSdkBean = null;
        hasnewnotice= false;
        redindex= 0;
  	    small_mem_id= null;
  	    sSDKInit = false;
  	    coupon_num = null;
        integral = null;

    }

	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static   void startService(Context ctx) {
          // Skipping the start when the service is already listed avoids another onStartCommand
          // call, which would rebuild and repost the notice.
          if (!isServiceRunning(ctx)) {
              Intent intent_service = new Intent(ctx, TYAppService.class);
              intent_service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              ctx.startService(intent_service);
          }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand();
        // Sticky: if the system kills the service it is restarted with a null intent, which
        // handleCommand does not use.
        return Service.START_STICKY;
    }
 
    @SuppressWarnings("deprecation")
	private void handleCommand() {
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        // setOngoing keeps the notice from being swiped away, and setAutoCancel clears it when
        // tapped.
        Notification.Builder builder = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true);
        // From Android 8 on, an app that targets it must post the notice on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("tysdk", "TYSDK", NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId("tysdk");
        }

        // getNotification is the older name for build; startForeground with id 1 keeps the service
        // in the foreground while this notice is shown.
        Notification notification = builder.getNotification();
        startForeground(1, notification);
    }

    public static  boolean isServiceRunning(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runServices = am.getRunningServices(Integer.MAX_VALUE);
        // A null or empty list means not running; otherwise the first entry whose class name
        // matches this class returns true.
        if (null == runServices || 0 == runServices.size()) {
            return false;
        }
        for (int i = 0; i < runServices.size(); i++) {
            if (runServices.get(i).service.getClassName().equals(TYAppService.class.getName())) {
                return true;
            }
        }
        return  false;
    }
}
