/*
 * Builds an Android notification for a Unity game on a NotificationCompat.Builder and mirrors the
 * settings an alarm needs into a UnityNotificationData record. A constructor sets the title, text
 * and small icon, the setters then change the builder, and getNotification adds a tap intent and
 * builds the result. GetUND hands the record to the scheduling code, which copies it into alarm
 * extras; large icon, content info, number, when and sound never reach the record.
 */
package com.wb.push;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

public class UnityNotification 
{
	private NotificationCompat.Builder mBuilder;
	private int mIconResourceId;
	/**
	 * Copy of the title, text, icon, vibration, lights and sticky flag, kept so a scheduled alarm
	 * can rebuild the notification from plain values.
	 */
	private UnityNotificationData und;
	
	public UnityNotification(String contentTitle, String contentText)
	{
		String[] iconIds = { "icon", "app_icon" };
		
		this.initialize(contentTitle, contentText, iconIds);	
	}
	
	public UnityNotification(String priorityIconName, String contentTitle, String contentText)
	{
		String[] iconIds = {priorityIconName, "icon", "app_icon" };
		
		this.initialize(contentTitle, contentText, iconIds);	
	}
	
	private void initialize(String contentTitle, String contentText, String[] iconIds)
	{
		// UnityPlayer.currentActivity must be set, since it is the context for both the builder
		// and the icon lookup.
		Context unityActivity = UnityPlayer.currentActivity;
		
		mBuilder = 
				new NotificationCompat.Builder(unityActivity)
				.setContentTitle(contentTitle)
				.setContentText(contentText);
		
		// Android requires small icon resource - Use the logo as default
	    // Look for an icon in the order they appear in iconIds
		
	    int index = 0;
	    
	    do
	    {
	    	// getIdentifier gives 0 when the package has no drawable of that name, which moves the
	    	// loop on; with bell, icon, app_icon and no bell drawable, the second pass looks up
	    	// icon.
	    	mIconResourceId = unityActivity.getResources().getIdentifier(iconIds[index], "drawable", unityActivity.getPackageName());
	    	index++;
	    }
	    while ((mIconResourceId == 0) && (index < iconIds.length));
	    
	    mBuilder = mBuilder.setSmallIcon(mIconResourceId);
	    
	    // Create notification object for later use
	    
	    und = new UnityNotificationData();
	    und.contentText = contentText;
	    und.contentTitle = contentTitle;
	    und.mIconResourceId = mIconResourceId;
	}
	
	public void setLargeIcon(int[] colors, int imWidth, int imHeight)
	{		
	    // colors must hold at least imWidth times imHeight pixels, e.g. 4096 for a 64 by 64 image.
	    Bitmap OrigBmp = Bitmap.createBitmap(colors, imWidth, imHeight, Bitmap.Config.ARGB_8888);
		Bitmap scaledBmp = OrigBmp;
		// From Honeycomb on, the bitmap is stretched to the platform large-icon size without
		// filtering, ignoring aspect ratio.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
		    Resources res = UnityPlayer.currentActivity.getResources();
		    int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
		    int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
		    scaledBmp = Bitmap.createScaledBitmap(OrigBmp, width, height, false);
		}
		setLargeIcon(scaledBmp);	
	}
	
	private void setLargeIcon(Bitmap bm)
	{
		mBuilder = mBuilder.setLargeIcon(bm);
	}

	public void setContentInfo(String str)
	{
		mBuilder = mBuilder.setContentInfo(str);
	}
	
	public void setNumber(int n)
	{
		mBuilder = mBuilder.setNumber(n);
	}
	
	public void setWhen(long when)
	{
		mBuilder = mBuilder.setWhen(when);
	}
	
	public void setVibrate(long[] param) {
		mBuilder = mBuilder.setVibrate(param);
		und.vibrate = param;
	}

	public void setLights(int argb, int onMs, int offMs) {
		mBuilder = mBuilder.setLights(argb, onMs, offMs);
		und.argb = argb;
		und.onMs = onMs;
		und.offMs = offMs;
	}

	public void setSticky(boolean sticky) {
	    mBuilder.setAutoCancel(!sticky);
	    mBuilder.setOngoing(sticky);
	    und.sticky = sticky;
	}

	public void enableSound(boolean param) {
		// Replaces all builder defaults with just the sound or with none; the alarm receiver
		// applies its own defaults instead.
		mBuilder.setDefaults(param ? NotificationCompat.DEFAULT_SOUND : 0);
	}

	public Notification getNotification()
	{
		Activity unityActivity = UnityPlayer.currentActivity;		
		
		Intent notificationIntent = new Intent(unityActivity, UnityPlayer.currentActivity.getClass());
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Intents for one activity class match, so with request code 0 every notification built
		// here shares one PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(unityActivity, 0, notificationIntent, 0);

		mBuilder.setContentIntent(contentIntent);
		Notification notification = mBuilder.build();
		return notification;
	}
	
	public UnityNotificationData GetUND() {
		return und;
	}
}
