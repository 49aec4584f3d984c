package com.cyvalia.manager;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvalia.listener.MessageWrapper;
import com.cyvalia.ui.dynamic.DynamicUIManager;
import com.dalrolio.card.gp.Start;
import com.dalrolio.chat.server.ChatServerStub;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.manager.ECKSwitchManager;
import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.cyvalia.user.UserManager;
import com.unity3d.player.UnityChatFunCall;
import com.unity3d.player.UnityPlayer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The chat tests' setup: the chat server stand-in, the launched game, initSDK as Unity calls it,
 * and a second client of the server. Each test starts as a fresh process would: the chat's
 * singletons are reset.
 */
public abstract class ChatBase {
    protected ChatServerStub server;
    protected UnityChatFunCall unity = new UnityChatFunCall();
    private final List<Peer> peers = new ArrayList<>();

    @Before
    public void startServerAndGame() throws Exception {
        freshProcess();
        server = ChatServerStub.start();
        Start.launch();
    }

    @After
    public void stop() throws Exception {
        for (Peer peer : peers) {
            peer.closeBlocking();
        }
        if (ChatSDKManager.get().getChatSDKApi() != null) {
            ChatSDKManager.get().getChatSDKApi().destroySDK();
        }
        server.stop();
    }

    /** The chat's state as a new process finds it. */
    protected static void freshProcess() throws Exception {
        Constructor<ECKGlobalConfig> config = ECKGlobalConfig.class.getDeclaredConstructor();
        config.setAccessible(true);
        set(ECKGlobalConfig.InstanceHolder.class, null, "instance", config.newInstance());
        set(ECKChannelManager.class, null, "sInstance", null);
        set(ECKSwitchManager.class, ECKSwitchManager.get(), "sChatV1Switch", null);
        for (String field : new String[]{"mChatSDKApi", "mGameContext", "mCurrentUserId"}) {
            set(ChatSDKManager.class, ChatSDKManager.get(), field, null);
        }
        set(ChatSDKManager.class, ChatSDKManager.get(), "mInit", false);
        ReflectionHelpers.<Map<?, ?>>getField(UserManager.getInstance(), "mUserCache").clear();
        ReflectionHelpers.<Map<?, ?>>getField(LanguageManager.getInstance(), "mNetWorkLanguageMap").clear();
        ReflectionHelpers.setField(DynamicUIManager.getInstance(), "mLanguageInit", false);
        ReflectionHelpers.<List<?>>getField(MessageWrapper.getInstance(), "mListeners").clear();
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** initSDK as Unity calls it (server id 7, language en), without waiting. */
    protected void initSDK(String userId, String allianceId) {
        ChatSDKManager.initSDK(UnityPlayer.currentActivity, "appKey", "appSecret", userId, "name_" + userId,
                "http://portrait/" + userId, 7, 3, 1900000000, allianceId, 1200, "en", "android", 1, "{}", unity);
    }

    /** initSDK, then waits for Unity's notifyChatInitFinish. */
    protected void init(String userId, String allianceId) {
        int finished = calls("notifyChatInitFinish").size();
        initSDK(userId, allianceId);
        await(() -> calls("notifyChatInitFinish").size() > finished);
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    protected static void await(Callable<Boolean> condition) {
        assertTrue("timed out", Start.await(condition));
    }

    /** Has the chat send a room join over its websocket and waits for the server to receive it: what the chat sent before has arrived. */
    protected void sync() {
        int joins = requests("room.join").size();
        ChatSDKManager.joinRoom("sync", 4);
        await(() -> requests("room.join").size() > joins);
    }

    /** The params of Unity's calls of the function, oldest first. */
    protected List<String> calls(String function) {
        List<String> params = new ArrayList<>();
        synchronized (unity.calls) {
            for (String[] call : unity.calls) {
                if (call[0].equals(function)) {
                    params.add(call[1]);
                }
            }
        }
        return params;
    }

    /** The last param of Unity's calls of the function, as JSON. */
    protected JSONObject last(String function) throws Exception {
        List<String> params = calls(function);
        return new JSONObject(params.get(params.size() - 1));
    }

    /** What the server received: each websocket command {"cmd","params"} or HTTP call {"path","query","params"}. */
    protected List<JSONObject> requests(String cmdOrPath) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (server.requests) {
            for (JSONObject request : server.requests) {
                if (cmdOrPath.equals(request.optString("cmd", request.optString("path")))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The controller of a channel as the program finds it by id and type. */
    protected static ECKChannelController channel(int type, String id) {
        return ECKChannelManager.getInstance().getChannelController(id, ECKChannelType.fromInt(type));
    }

    /** The texts of a channel's messages in memory, oldest first. */
    protected static List<String> memory(int type, String id) {
        return texts(channel(type, id).channelInfo.getMessageList());
    }

    /** The texts of a channel's messages in the database, newest first. */
    protected static List<String> stored(int type, String id) {
        return texts(ECKDBManager.getInstance().getMessageDB().queryMessageListByTime(channel(type, id).channelInfo, 0, 100));
    }

    protected static List<String> texts(List<ECKMessageInfo> messages) {
        List<String> texts = new ArrayList<>();
        for (ECKMessageInfo message : messages) {
            texts.add(message.messageContent);
        }
        return texts;
    }

    /** The shown views with the id under the view (0: every text view), in layout order. */
    public static List<View> views(View view, int id) {
        List<View> views = new ArrayList<>();
        if (view.isShown() && (id == 0 ? view instanceof TextView : view.getId() == id)) {
            views.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(views(((ViewGroup) view).getChildAt(i), id));
        }
        return views;
    }

    /** The texts of the shown views with the id under the view (0: every text view), in layout order. */
    public static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        for (View text : views(view, id)) {
            texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    /** Another player's client of the chat server, logged in and in the rooms. */
    protected Peer peer(String userId, String... rooms) throws Exception {
        Peer peer = new Peer();
        peers.add(peer);
        peer.connectBlocking();
        peer.request("cmd.login", new JSONObject().put("userId", userId));
        for (String room : rooms) {
            peer.request("room.join", new JSONObject().put("roomId", room));
        }
        return peer;
    }

    protected class Peer extends WebSocketClient {
        public final List<JSONObject> frames = new ArrayList<>();

        Peer() throws Exception {
            super(new URI(server.webSocketUrl()));
        }

        /** Sends a command and waits for its reply. */
        public JSONObject request(String cmd, JSONObject params) throws Exception {
            String id = "peer" + System.nanoTime();
            send(new JSONObject().put("cmd", cmd).put("requestId", id).put("params", params).toString());
            return frame(id);
        }

        /** Waits for the first frame whose cmd or requestId is the key. */
        public JSONObject frame(String key) {
            JSONObject[] found = new JSONObject[1];
            await(() -> {
                synchronized (frames) {
                    for (JSONObject frame : frames) {
                        if (key.equals(frame.optString("cmd")) || key.equals(frame.optString("requestId"))) {
                            found[0] = frame;
                        }
                    }
                }
                return found[0] != null;
            });
            return found[0];
        }

        @Override
        public void onMessage(String message) {
            synchronized (frames) {
                try {
                    frames.add(new JSONObject(message));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
