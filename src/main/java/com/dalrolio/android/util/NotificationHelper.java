/*
 * Posts a high-priority local notification that opens MainActivity when tapped, either now or
 * after a delay on a shared Timer. It can also clear all notifications along with any pending
 * delayed ones. The delayed overload only schedules a call to the immediate one, which builds the
 * channel, builder and tap intent afresh each time.
 */
package com.dalrolio.android.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalrolio.card.gp.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationHelper {

    /**
     * Every notification is posted under this one id, so a new one replaces the one already shown
     * instead of adding another.
     */
    private final static int ID_NOTIFICATION = 1;
    private static final int REQUEST_CODE_UNITY_ACTIVITY = 1001;
    private static final String NOTIFICATION_CHANNEL_ID = "com.dalrolio.twd.notify";
    private static final String NOTIFICATION_CHANNEL_NAME = "CODGameNotification";
    private static final String TAG = NotificationHelper.class.getSimpleName();

    /**
     * Created lazily on the first delayed call and shared by all later ones, so delayed
     * notifications run one after another on its single background thread. ClearAllNotifications
     * cancels it and sets it to null so a new one can be made, since a cancelled Timer refuses new
     * tasks.
     */
    private static Timer _timer;

    public static void ShowNotification(final Context context, final String contentTitle, final String contentText, final String ticker, long delayMillis){
        // A delay of zero or less shows the notification on the calling thread right away.
        if(delayMillis > 0){
            if(_timer == null){
                _timer = new Timer();
            }
            _timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ShowNotification(context,contentTitle,contentText,ticker);
                }
            },delayMillis);
        }else{
            ShowNotification(context,contentTitle,contentText,ticker);
        }
    }

    public static void ShowNotification(Context context, String contentTitle, String contentText, String ticker){
        Intent intent = new Intent(context, MainActivity.class);
        // The fixed request code with FLAG_UPDATE_CURRENT makes every notification reuse one
        // PendingIntent to MainActivity.
        PendingIntent pi = PendingIntent.getActivity(context, REQUEST_CODE_UNITY_ACTIVITY, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;

        // From Android 8.0 a notification must name a channel, so the channel is created on every
        // call. Creating an id that already exists again does not change its importance, light or
        // vibration settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);

            channel.setBypassDnd(true);
            channel.canBypassDnd();
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_SECRET);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            nm.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(context.getApplicationContext(),NOTIFICATION_CHANNEL_ID);
        }
        else{
            builder = new NotificationCompat.Builder(context.getApplicationContext());
        }

        builder.setContentIntent(pi);
        builder.setTicker(ticker);
        builder.setContentText(contentText);
        builder.setContentTitle(contentTitle);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        // The icon is found by name in the app's drawables at run time; getIdentifier gives 0 if
        // notification_icon is missing.
        builder.setSmallIcon(context.getResources().getIdentifier("notification_icon", "drawable", context.getPackageName()));
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE);

        // New notification
        nm.notify(ID_NOTIFICATION, builder.build());
    }

    public static void ClearAllNotifications(Context context) {
        Log.v(TAG,"clearAllNotifications");
        NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        // Cancelling the timer also drops delayed notifications that have not fired yet.
        if(_timer != null){
            _timer.cancel();
            _timer = null;
        }
    }
}
