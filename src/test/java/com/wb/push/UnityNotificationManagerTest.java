/*
 * Robolectric tests of UnityNotificationManager that check what it posts and schedules through
 * shadows of NotificationManager and AlarmManager. launch starts a fresh MainActivity before every
 * test. One test posts a notification at once and checks the fields carried over from
 * UnityNotification. Another schedules a notification, then fires the alarm with
 * UnityPlayer.currentActivity cleared, and still expects the notification to be posted. The last
 * checks that rescheduling an id keeps a single alarm, and that cancel and cancelAll remove both
 * pending alarms and posted notifications.
 */
package com.wb.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.dalrolio.card.gp.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityNotificationManagerTest {
    /**
     * These are rebuilt by launch before every test, so no test sees another's activity,
     * notifications or alarms.
     */
    private MainActivity activity;
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume before the shadows are taken
        // from its system services.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Resolves a drawable id by name in the app package; getIdentifier gives 0 when no such
     * drawable exists, which would make the icon assertions fail.
     */
    private int drawable(String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    /**
     * Class name of the activity that the notification's content PendingIntent would start, read
     * from the intent that Robolectric saved for it.
     */
    private String opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void showNotificationPostsWhatUnityBuilt() {
        // "no_such_icon" names no drawable, and the test expects the small icon to fall back to
        // app_icon.
        UnityNotification un = new UnityNotification("no_such_icon", "Castle", "Your castle is ready");
        // A 4x4 array filled with red becomes the large icon, so any pixel, for example (1, 1),
        // must read back as red.
        int[] red = new int[4 * 4];
        Arrays.fill(red, Color.RED);
        un.setLargeIcon(red, 4, 4);
        un.setNumber(3);
        un.setWhen(1234L);
        un.setVibrate(new long[]{0, 100});
        un.setLights(0xff00ff00, 100, 200);
        un.setSticky(true);
        un.enableSound(true);
        // The two-argument call posts at once, so the notification is read back without idling the
        // looper.
        UnityNotificationManager.showNotification(7, un);

        Notification n = notifications.getNotification(7);
        assertEquals("Castle", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your castle is ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(drawable("app_icon"), n.getSmallIcon().getResId());
        assertEquals(Color.RED, ((BitmapDrawable) n.getLargeIcon().loadDrawable(activity)).getBitmap().getPixel(1, 1));
        assertEquals(3, n.number);
        assertEquals(1234L, n.when);
        assertArrayEquals(new long[]{0, 100}, n.vibrate);
        assertEquals(0xff00ff00, n.ledARGB);
        // Masking with both flags checks that sticky sets FLAG_ONGOING_EVENT and not
        // FLAG_AUTO_CANCEL, whatever other flags are set.
        assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL));
        // defaults must equal DEFAULT_SOUND exactly, so vibration and lights come only from the
        // explicit vibrate and ledARGB values.
        assertEquals(Notification.DEFAULT_SOUND, n.defaults);
        assertEquals(MainActivity.class.getName(), opens(n));
    }

    @Test
    public void scheduledNotificationIsPostedByTheAlarmWithoutActivity() {
        UnityNotification un = new UnityNotification("notification_icon", "Harvest", "Crops are ripe");
        un.setSticky(false);
        // One minute ahead, so the alarm stays pending; the fourth argument, 0 here, comes back as
        // the alarm's interval.
        long when = System.currentTimeMillis() + 60000;
        UnityNotificationManager.showNotification(8, un, when, 0);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(when, alarm.triggerAtTime);
        assertEquals(0, alarm.interval);
        // Scheduling alone must not post anything before the alarm fires.
        assertNull(notifications.getNotification(8));

        // With no current Unity activity, the alarm path must still build the notification with
        // its own icon and an intent that opens MainActivity.
        UnityPlayer.currentActivity = null;
        alarms.fireAlarm(alarm);
        // Idling the main looper runs the work started by the fired alarm before the assertions
        // read the notification.
        shadowOf(activity.getMainLooper()).idle();
        Notification n = notifications.getNotification(8);
        assertEquals("Harvest", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(drawable("notification_icon"), n.getSmallIcon().getResId());
        // With sticky off, only FLAG_AUTO_CANCEL of the two flags may be set.
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL));
        assertEquals(MainActivity.class.getName(), opens(n));
    }

    @Test
    public void rescheduleReplacesAndCancelRemoves() {
        long when = System.currentTimeMillis() + 60000;
        // The same id is scheduled twice, and the second call must replace the first alarm,
        // leaving one alarm with the hourly interval.
        UnityNotificationManager.showNotification(9, new UnityNotification("Daily", "Bonus"), when, AlarmManager.INTERVAL_DAY);
        UnityNotificationManager.showNotification(9, new UnityNotification("Daily", "Bonus"), when + 1000, AlarmManager.INTERVAL_HOUR);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.INTERVAL_HOUR, scheduled.get(0).interval);

        // Id 9 is now also posted at once, so cancel must remove both the posted notification and
        // the pending alarm.
        UnityNotificationManager.showNotification(9, new UnityNotification("Now", "Shown"));
        UnityNotificationManager.cancel(9);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(notifications.getNotification(9));

        // After cancel, the id can be scheduled again, and its alarm posts the new title.
        UnityNotificationManager.showNotification(9, new UnityNotification("Later", "New text"), when, 0);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Later", notifications.getNotification(9).extras.getString(Notification.EXTRA_TITLE));

        // cancelAll must clear the immediate id 10, the pending alarm for id 11 and the
        // notification posted for id 9 above.
        UnityNotificationManager.showNotification(10, new UnityNotification("A", "a"));
        UnityNotificationManager.showNotification(11, new UnityNotification("B", "b"), when, 0);
        UnityNotificationManager.cancelAll();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, notifications.size());
    }
}
