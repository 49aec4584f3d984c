/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine is not rebuilt here).
 * It is the view the engine would render into, and the end of the Java -> C# channel:
 * UnitySendMessage prints each call and keeps it, so a run or a test can read what the game received.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** The activity that hosts the engine; set by UnityPlayerActivity. */
    public static Activity currentActivity;

    /** Every UnitySendMessage call, as {gameObject, method, argument}, oldest first. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        sentMessages.add(new String[]{gameObject, method, argument});
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + argument);
    }

    /** Ends the engine; the stand-in has nothing to release. */
    public void quit() {
        System.out.println("UnityPlayer quit");
    }
}
