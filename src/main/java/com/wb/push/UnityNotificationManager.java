/*
 * Posts Unity notifications at once or schedules them through AlarmManager, and cancels them by
 * id. The static alarms map holds the PendingIntent last scheduled for each id in this process,
 * and a reschedule, cancel or cancelAll needs that entry to reach the alarm. Each method takes
 * UnityPlayer.currentActivity as its context.
 */
package com.wb.push;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class UnityNotificationManager 
{	
	/**
	 * Static, so it lasts only as long as the process; alarms set before a restart are missing
	 * from it.
	 */
	private static Map<Integer, PendingIntent> alarms = new HashMap<Integer, PendingIntent>();

	public static void showNotification(int notifyid, UnityNotification unotification)
	{
		Context unityContext = UnityPlayer.currentActivity;	
		Notification notification = unotification.getNotification();
	    NotificationManager notificationManager = (NotificationManager)unityContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notifyid, notification); 
	}
	
	/**
	 * when is wall-clock milliseconds for RTC, which does not wake a sleeping device; an interval
	 * of 0 or less means one shot, otherwise the alarm repeats, e.g. 86400000 for daily.
	 */
	public static void showNotification(int notifyid, UnityNotification unotification, long when, long interval) 
	{
		Context context = UnityPlayer.currentActivity;	
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// Rescheduling an id replaces its previous alarm, and its PendingIntent is cancelled too.
		if (alarms.containsKey(notifyid)) {
			PendingIntent alarmPendingIntent = alarms.get(notifyid);
			alarmManager.cancel(alarmPendingIntent);
			alarmPendingIntent.cancel();
			alarms.remove(notifyid);
		}
		
		Intent notifyIntent = new Intent(context, UnityNotificationAlarmReceiver.class);
		// The type keeps each id's intent distinct under Intent.filterEquals, so ids get separate
		// PendingIntents despite the shared request code 0; id 7 gives notification/id_7.
		notifyIntent.setType("notification/id_" + notifyid); 
		notifyIntent.putExtra("id", notifyid);
		notifyIntent.putExtra("notification", unotification.getNotification());
		
		// Only the record's fields travel, so builder-only settings such as the large icon or
		// sound do not reach the receiver.
		UnityNotificationData und = unotification.GetUND(); 
		notifyIntent.putExtra("contentTitle", und.contentTitle);
		notifyIntent.putExtra("contentText", und.contentText);
		notifyIntent.putExtra("vibrate", und.vibrate);
		notifyIntent.putExtra("sticky", und.sticky);
		notifyIntent.putExtra("argb", und.argb);
		notifyIntent.putExtra("onMs", und.onMs);
		notifyIntent.putExtra("offMs", und.offMs);
		notifyIntent.putExtra("mIconResourceId", und.mIconResourceId);
		
		// FLAG_UPDATE_CURRENT puts the new extras on a PendingIntent still held for the id (after
		// cancel, cancelAll or a process restart), which flags 0 would return with its old extras.
		PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Recorded before arming so a later call with this id can cancel it.
		alarms.put(notifyid, alarmPendingIntent);
		
		if (interval <= 0) {
			alarmManager.set(AlarmManager.RTC, when, alarmPendingIntent);
		} else {
			alarmManager.setRepeating(AlarmManager.RTC, when, interval, alarmPendingIntent);
		}
	}
	
	public static void cancel(int notifyid) 
	{
		Context context = UnityPlayer.currentActivity;	
		// An untracked id still has any shown notification removed below.
		if (alarms.containsKey(notifyid)) {
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pendingIntent = alarms.get(notifyid);
			alarmManager.cancel(pendingIntent);
			alarms.remove(notifyid);
		}
	    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    notificationManager.cancel(notifyid);	    
	}
	
	public static void cancelAll()
	{
		Context context = UnityPlayer.currentActivity;
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Only alarms tracked in this process are cancelled; clearing after the loop avoids
		// changing the map while iterating over it.
		for (Map.Entry<Integer, PendingIntent> entry : alarms.entrySet()) {
			PendingIntent pendingIntent = entry.getValue();
			alarmManager.cancel(pendingIntent);
		}
		alarms.clear();
	    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}
