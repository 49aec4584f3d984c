/*
 * Receives a delayed-notification broadcast, reads its title, content and ticker extras, and posts
 * them at once through NotificationHelper; an extra that is absent arrives as null.
 */
package com.dalrolio.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DelayShowNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("NotificationHelper","Receive Pending Notification");

        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String ticker = intent.getStringExtra("ticker");
        NotificationHelper.ShowNotification(context,title,content,ticker);
    }
}
