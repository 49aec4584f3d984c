/*
 * Posts the notification described by the extras of a scheduled alarm broadcast.
 * UnityNotificationManager writes those extras from a UnityNotificationData record, so the keys
 * read here must match the ones it writes; the notification is rebuilt here with all defaults and
 * the current time, not read from the notification extra.
 */
package com.wb.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityNotificationAlarmReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.wb.push.NOTIFICATION_ALARM";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Without an id there is nothing to post under or cancel later, so the broadcast is
		// dropped.
		if (intent.hasExtra("id") == false) {
			Log.d("Unity", "return ---------");
			return;
		}
		
		int notifyid = intent.getIntExtra("id", -1);
		String contentTitle = intent.getStringExtra("contentTitle");
		String contentText = intent.getStringExtra("contentText");
		long[] vibrate = intent.getLongArrayExtra("vibrate");
		// A missing sticky extra gives an ongoing notification that a tap does not clear.
		boolean sticky = intent.getBooleanExtra("sticky", true);
		int argb = intent.getIntExtra("argb", 0);
		int onMs = intent.getIntExtra("onMs", 0);
		int offMs = intent.getIntExtra("offMs", 0);
		int mIconResourceId = intent.getIntExtra("mIconResourceId", 0);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setVibrate(vibrate)
				.setLights(argb, onMs, offMs)
				.setSmallIcon(mIconResourceId)
				.setAutoCancel(!sticky)
				.setOngoing(sticky)
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis());
		
		// The launch intent lets the tap open the app when no Unity activity is current.
		Intent backIntent = UnityPlayer.currentActivity != null ? new Intent(context, UnityPlayer.currentActivity.getClass())
				: context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, backIntent, 0);
		mBuilder.setContentIntent(contentIntent);

		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Log.d("Unity", "notify ---------");
		// Reusing an id replaces the notification already shown, so a repeating alarm updates one
		// entry.
		mNotificationManager.notify(notifyid, mBuilder.build());
	}
}
