package com.dalrolio.card.gp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyvalia.manager.ChatBase;
import com.cyvalia.manager.ChatSDKManager;
import com.dalrolio.chat.server.ChatServerStub;
import com.unity3d.player.UnityChatFunCall;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The program's start under Robolectric: launches the LAUNCHER activity through its lifecycle, then
 * does Unity's part of the chat start against the chat server stand-in and opens the chat over the
 * game. The Unity stand-ins print each UnitySendMessage and each chat call they receive; the texts
 * on the chat screen are printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        launch();
        ChatServerStub server = ChatServerStub.start();
        server.pushMessage(ChatServerStub.COUNTRY, "1", "player2", "Welcome to server 1!");
        startChat();
        // Unity opens the country chat over the game
        ChatSDKManager.showChatActivity(UnityPlayer.currentActivity, ChatServerStub.COUNTRY, "1");
        View screen = UnityPlayer.currentActivity.getWindow().getDecorView();
        assertTrue(await(() -> ChatBase.texts(screen, 0).contains("Welcome to server 1!")));
        List<String> texts = ChatBase.texts(screen, 0);
        texts.removeIf(String::isEmpty);
        System.out.println("Chat over the game: " + texts);
        ChatSDKManager.get().getChatSDKApi().destroySDK();
        server.stop();
    }

    /** Launches MainActivity as the launcher does and waits until Unity has its start messages. */
    public static ActivityController<MainActivity> launch() {
        UnityPlayer.sentMessages.clear();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        awaitMessage("HandlerAndroidCountry"); // after the advertising id, read off the main thread
        return activity;
    }

    /**
     * Unity's part of the chat start: initSDK against the chat server stand-in (started first), then
     * waits until the chat tells Unity it is ready. UnityChatFunCall prints each call.
     */
    public static UnityChatFunCall startChat() {
        UnityChatFunCall unity = new UnityChatFunCall();
        ChatSDKManager.initSDK(UnityPlayer.currentActivity, "appKey", "appSecret", "player1", "Player One", "",
                1, 0, 0, "", 10, "en", "android", 0, "{}", unity);
        assertTrue(await(() -> unity.calls.stream().anyMatch(call -> call[0].equals("notifyChatInitFinish"))));
        return unity;
    }

    /** Runs the main looper until Unity has received the method, for up to 10 s. */
    public static void awaitMessage(String method) {
        assertTrue("no " + method, await(() -> !received(method).isEmpty()));
    }

    /** Runs the main looper until the condition holds, for up to 10 s; tells whether it holds. */
    public static boolean await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(10);
            }
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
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
