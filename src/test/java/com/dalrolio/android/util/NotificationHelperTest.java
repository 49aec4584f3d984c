/*
 * Robolectric tests of NotificationHelper's posting, read back from the shadow notification
 * manager of a freshly set-up MainActivity. A delay of 0 posts at once, a positive delay posts
 * later, and ClearAllNotifications also drops posts still waiting; DelayShowNotificationReceiver
 * posts from its broadcast extras. Each notification is read under id 1, and awaitPosted polls the
 * wall clock for it, up to 5 seconds.
 */
package com.dalrolio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalrolio.card.gp.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    /**
     * Both are rebuilt before each test, so no notification carries over.
     */
    private MainActivity activity;
    private ShadowNotificationManager notifications;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Polls every 20 ms until id 1 is posted or 5000 ms pass, then returns what is there, null on
     * time-out.
     */
    private Notification awaitPosted() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (notifications.getNotification(1) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return notifications.getNotification(1);
    }

    /**
     * Reads a text from the extras; it throws NullPointerException if the key is absent.
     */
    private static String text(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    @Test
    public void showNotificationNowOpensMainActivity() {
        // A delay of 0 posts at once, so no wait is needed before reading.
        NotificationHelper.ShowNotification(activity, "Energy", "Your energy is full", "Energy full", 0);
        Notification n = notifications.getNotification(1);
        assertEquals("Energy", text(n, Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", text(n, Notification.EXTRA_TEXT));
        assertEquals("Energy full", n.tickerText.toString());
        assertEquals("com.dalrolio.twd.notify", n.getChannelId());
        assertEquals(activity.getResources().getIdentifier("notification_icon", "drawable", activity.getPackageName()),
                n.getSmallIcon().getResId());
        // Masking with FLAG_AUTO_CANCEL ignores any other flags that are set.
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void delayedNotificationComesLaterAndClearAllDropsPendingOnes() throws InterruptedException {
        NotificationHelper.ShowNotification(activity, "Later", "Delayed", "tick", 200);
        // With a 200 ms delay nothing is posted yet.
        assertNull(notifications.getNotification(1));
        assertEquals("Later", text(awaitPosted(), Notification.EXTRA_TITLE));

        NotificationHelper.ShowNotification(activity, "Never", "Dropped", "tick", 300);
        // Cleared right after scheduling, so the 300 ms post must never appear.
        NotificationHelper.ClearAllNotifications(activity);
        assertEquals(0, notifications.size());
        // 600 ms is past the dropped post's 300 ms, so had it still fired, awaitPosted would have
        // found Never under id 1 first.
        NotificationHelper.ShowNotification(activity, "After", "Comes after the dropped one", "tick", 600);
        assertEquals("After", text(awaitPosted(), Notification.EXTRA_TITLE));
    }

    @Test
    public void delayShowNotificationReceiverPostsItsExtras() {
        activity.sendBroadcast(new Intent(activity, DelayShowNotificationReceiver.class)
                .putExtra("title", "Raid").putExtra("content", "Your base is under attack").putExtra("ticker", "Raid!"));
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(activity.getMainLooper()).idle();
        Notification n = notifications.getNotification(1);
        assertEquals("Raid", text(n, Notification.EXTRA_TITLE));
        assertEquals("Your base is under attack", text(n, Notification.EXTRA_TEXT));
        assertEquals("Raid!", n.tickerText.toString());
    }
}
