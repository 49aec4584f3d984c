/*
 * Checks four links between the game's host activity and Google services under Robolectric: an ad
 * conversion reaching the reporter, the Play services check with its error dialog, sign-out
 * answering a Unity object, and a push intent passed on to Firebase. Each test starts from a fresh
 * MainActivity launched by Start.launch. Results are read from what the library classes and
 * UnityPlayer recorded, through Start.received.
 */
package com.dalrolio.card.gp;

import static com.dalrolio.card.gp.Start.received;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dalrolio.android.util.GoogleAuthUtils;
import com.dalrolio.android.util.GoogleServiceUtils;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 4: ad conversions, the Play services check, sign-out and push messages. */
@RunWith(RobolectricTestRunner.class)
public class GoogleServicesTest {
    /**
     * The launched activity; the Play services test needs it to deliver an activity result.
     */
    private ActivityController<MainActivity> host;

    @Before
    public void launch() {
        host = Start.launch();
    }

    @Test
    public void adConversionReachesTheReporter() {
        GoogleAdTrack.Track("1234567", "purchase", "tracking-1", true);
        // The last report recorded is taken; it carries the id, the label, a value of "0.00" and
        // the last Track argument as "true".
        String[] report = AdWordsConversionReporter.reports.get(AdWordsConversionReporter.reports.size() - 1);
        assertArrayEquals(new String[]{"1234567", "purchase", "0.00", "true"}, report);
    }

    @Test
    public void missingPlayServicesShowTheErrorDialog() {
        GoogleServiceUtils.PlayServiceCheck();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The failure is not reported while the dialog is up; it reaches Unity only after
        // dismissal and after the main looper runs the queued work, hence the idle before the
        // count of one.
        assertTrue(received("OnGoogleServiceCheckFailed").isEmpty());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received("OnGoogleServiceCheckFailed").size());

        // A cancelled result for GPS_REQUEST makes the activity check again and must not count as
        // success.
        shadowOf(host.get()).callOnActivityResult(GoogleServiceUtils.GPS_REQUEST, Activity.RESULT_CANCELED, null);
        assertNotSame(dialog, ShadowDialog.getLatestDialog()); // checked again
        assertTrue(received("OnGoogleServiceCheckSuccess").isEmpty());
    }

    @Test
    public void signOutAnswersTheNamedUnityObject() {
        GoogleAuthUtils.SignOut("client-1.apps.example", "LoginPanel", "OnSignedOut");
        // The answer arrives asynchronously, so the main looper runs until it comes; the message
        // names the object and method passed in, with an empty argument.
        Start.awaitMessage("OnSignedOut");
        String[] last = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        assertArrayEquals(new String[]{"LoginPanel", "OnSignedOut", ""}, last);
    }

    @Test
    public void pushMessageIsForwardedToFirebase() {
        // An intent whose extras carry google.message_id counts as a push message; the activity
        // starts MessageForwardingService with the RECEIVE action and the same extras.
        host.newIntent(new Intent().putExtra("google.message_id", "m-1").putExtra("body", "hello"));
        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals(asList("m-1", "hello"),
                asList(forwarded.getStringExtra("google.message_id"), forwarded.getStringExtra("body")));
    }
}
