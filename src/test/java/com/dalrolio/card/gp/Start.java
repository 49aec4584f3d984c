package com.dalrolio.card.gp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start under Robolectric: launches the LAUNCHER activity through its lifecycle. The
 * Unity stand-in prints each UnitySendMessage it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        launch();
    }

    /** Launches MainActivity as the launcher does and waits until Unity has its start messages. */
    public static ActivityController<MainActivity> launch() {
        UnityPlayer.sentMessages.clear();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        awaitMessage("HandlerAndroidCountry"); // after the advertising id, read off the main thread
        return activity;
    }

    /** Runs the main looper until Unity has received the method, for up to 10 s. */
    public static void awaitMessage(String method) {
        for (int i = 0; i < 1000 && received(method).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The arguments of every UnitySendMessage call to the method, oldest first. */
    public static List<String> received(String method) {
        List<String> args = new ArrayList<String>();
        synchronized (UnityPlayer.sentMessages) {
            for (String[] m : UnityPlayer.sentMessages) {
                if (m[1].equals(method)) {
                    args.add(m[2]);
                }
            }
        }
        return args;
    }
}
