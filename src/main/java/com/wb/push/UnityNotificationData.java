package com.wb.push;

/**
 * The values of a UnityNotification that an alarm carries to UnityNotificationAlarmReceiver.
 */
public class UnityNotificationData {
	public String contentTitle;
	public String contentText;
	public int mIconResourceId;
	public long[] vibrate;
	public boolean sticky;
	public int argb;
	public int onMs;
	public int offMs;
}
