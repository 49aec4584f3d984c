/*
 * Robolectric tests of the start-up that Unity starts with initSDK: switches and config are
 * fetched over HTTP, the socket connects and logs in, history is synced, and Unity is told the
 * chat is ready through notifyChatInitFinish. They also cover a second init for the same or
 * another user, reconnecting after the server drops connections, updateUser, and how refused HTTP
 * replies and a missing config key change the result. The inherited init waits for the ready
 * notice, while initSDK is called directly where no new notice is expected. Tests that depend on
 * the reconnect delay move the main looper's clock forward inside await.
 */
package com.cyvalia.manager;

import static com.dalrolio.chat.server.ChatServerStub.COUNTRY;
import static com.dalrolio.chat.server.ChatServerStub.SINGLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvalia.http.model.UserInfo;
import com.cyvalia.manager.api.ChatSDKApi;
import com.cyvalia.user.UserManager;
import com.dalrolio.ecg.chatui.manager.ECKSwitchManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;
import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelControllerListener;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.globalconfig.ECKGlobalConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Issue 7: Unity inits the chat SDK; it asks for switches and config, connects, logs in, syncs history. */
@RunWith(RobolectricTestRunner.class)
public class ChatStartTest extends ChatBase {

    @Test
    public void initSDKLogsInSyncsHistoryAndTellsUnityItIsReady() throws Exception {
        // Both messages are on the server before init, so only the login history sync can bring
        // them in.
        server.pushMessage(COUNTRY, "7", "u9", "old news");
        server.pushMessage(SINGLE, "u1", "u9", "psst");

        init("u1", "a1");

        assertEquals(1, calls("notifyChatInitFinish").size());
        assertEquals("u1", requests("cmd.login").get(0).getJSONObject("params").getString("userId"));
        // The current user must carry u1's name, portrait, server 7, alliance a1, language en,
        // lord level 1200 and extra {} after init.
        UserInfo user = UserManager.getInstance().getCurrentUser();
        assertEquals(asList("u1", "name_u1", "http://portrait/u1", 7, "a1", "en", 1200, "{}"), asList(user.getUserId(),
                user.getUserName(), user.getPhotoUrl(), user.getServerId(), user.getAllianceId(), user.getUserLanguage(),
                user.getLordLevel(), user.getExtra()));
        assertEquals(asList("old news"), memory(COUNTRY, "7"));
        assertEquals(asList("old news"), stored(COUNTRY, "7"));
        // The single chat sent to u1 is kept under the sender u9's id, both in memory and in the
        // database.
        assertEquals(asList("psst"), memory(SINGLE, "u9"));
        assertEquals(asList("psst"), stored(SINGLE, "u9"));
        assertEquals("psst", last("notifyLastMessage").getString("messageContent"));
        // The first /api/v2 request sends userInfo; fields init left unset go out as null or 0: no
        // alliance short name, rank 0, city level 0.
        JSONObject told = requests("/api/v2").get(0).getJSONObject("params").getJSONObject("userInfo");
        assertEquals(asList(true, 0, 0), asList(told.isNull("allianceShortName"), told.getInt("allianceRank"), told.getInt("cityLevel")));
    }

    @Test
    public void aRefusedHistorySyncStillTellsUnityTheChatIsReady() {
        // Replacing the /history/get reply with code 0 makes the server refuse the sync.
        server.files.put("/history/get", "{\"code\":0,\"message\":\"refused\"}".getBytes(StandardCharsets.UTF_8));

        init("u1", "a1"); // waits for notifyChatInitFinish

        // init only returns once the ready notice comes, so reaching here with exactly one sync
        // request shows the refusal still ends in ready.
        assertEquals(1, requests("/history/get").size());
    }

    @Test
    public void initSDKAgainForTheSameUserDoesNothingNew() throws Exception {
        init("u1", "a1");
        server.pushMessage(SINGLE, "u1", "u9", "psst");
        await(() -> calls("notifyLastMessage").size() == 1);
        // Both objects are kept to show that the second initSDK for u1 replaces neither.
        ChatSDKApi api = ChatSDKManager.get().getChatSDKApi();
        UserInfo user = UserManager.getInstance().getCurrentUser();

        initSDK("u1", "a1");

        assertSame(api, ChatSDKManager.get().getChatSDKApi());
        assertSame(user, UserManager.getInstance().getCurrentUser());
        // The CUSTOM tab's last message still includes psst, so the channel state stayed too.
        assertTrue(ChatSDKManager.queryLastMessage(ChatTab.CUSTOM.value()).contains("\"psst\""));
    }

    @Test
    public void initSDKForAnotherUserDestroysTheFirstUsersAPIAndShowsNoneOfTheirChannels() throws Exception {
        // psst for u1 is on the server before the first init, so only u1's sync brings it in.
        server.pushMessage(SINGLE, "u1", "u9", "psst");
        init("u1", "a1");
        ChatSDKApi first = ChatSDKManager.get().getChatSDKApi();

        // Init for u2 with an empty alliance id.
        init("u2", "");

        assertNotSame(first, ChatSDKManager.get().getChatSDKApi());
        assertEquals("u2", UserManager.getInstance().getCurrentUserId());
        assertEquals("u2", requests("cmd.login").get(1).getJSONObject("params").getString("userId"));
        // The server must list u2 as the only connected user, so u1's connection has closed.
        await(() -> server.connectedUsers().equals(asList("u2")));
        List<String> channels = new ArrayList<>();
        for (ECKChannelController channel : ECKChannelManager.getInstance().getChannelList()) {
            channels.add(channel.channelInfo.getChannelType() + " " + channel.channelInfo.getChannelId());
        }
        // Only COUNTRY 7 is left: u1's single chat with u9 is not among u2's channels.
        assertEquals(asList("COUNTRY 7"), channels);
        // queryLastMessage gives null for a channel the current user doesn't have.
        assertNull(ChatSDKManager.queryLastMessage(SINGLE, "u9"));

        init("u1", "a1");

        // Switching back to u1 brings the single chat with u9 back.
        assertEquals("psst", new JSONObject(ChatSDKManager.queryLastMessage(SINGLE, "u9")).getString("messageContent"));
    }

    @Test
    public void aLostConnectionIsOpenedAgainAndLogsIn() {
        init("u1", "a1");

        // The server drops every connection; the SDK must reconnect by itself.
        server.closeConnections();

        // Each poll moves the main looper on 5 seconds so the delayed reconnect can run; it ends
        // when u1 is connected again and a second ready notice follows the new login.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the reconnect delay
            return server.connectedUsers().equals(asList("u1")) && calls("notifyChatInitFinish").size() == 2;
        });
    }

    @Test
    public void historyLoadedAtLoginReachesTheChannelsListenersOnTheMainThread() {
        init("u1", "a1");
        // A thread-safe list, since the thread the callback runs on is exactly what is tested.
        List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
        channel(COUNTRY, "7").addListener(new ECKChannelControllerListener() {
            public void receiveMessage(ECKMessageInfo message) {
            }

            public void sendMessageSuccess(ECKMessageInfo message) {
            }

            public void loadHistoryMessageFinish(String channelId, ECKChannelType channelType, boolean hasMore) {
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });

        server.closeConnections(); // the reconnect logs in and syncs the history again

        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the reconnect delay
            return !onMainThread.isEmpty();
        });
        // One history callback, and it ran on the main looper.
        assertEquals(asList(true), onMainThread);
    }

    @Test
    public void updateUserChangesTheUserAndAsksForSwitchesAndConfigAgain() throws Exception {
        init("u1", "a1");

        // Renames u1 and moves it to alliance a2 and language de.
        ChatSDKManager.updateUser("u1", "renamed", "http://portrait/u1", 7, 3, 0, "a2", 1300, "de", "android", 0, "{}");

        UserInfo user = UserManager.getInstance().getCurrentUser();
        assertEquals(asList("renamed", "a2", "de"), asList(user.getUserName(), user.getAllianceId(), user.getUserLanguage()));
        // The update fetches global config a second time, and the second /api/v2 userInfo carries
        // the new name.
        await(() -> requests("/api/v2global_config").size() == 2);
        assertEquals("renamed", requests("/api/v2").get(1).getJSONObject("params").getJSONObject("userInfo").getString("userName"));
    }

    @Test
    public void aSwitchTheServerTurnsOnIsSeenByTheUI() {
        // The server reports isShowNewMessageTip as on before init.
        server.switches.put("isShowNewMessageTip", true);
        init("u1", "a1");
        assertTrue(ECKSwitchManager.get().isShowNewMessageTip());
    }

    @Test
    public void aGlobalConfigWithoutMessageShowStillLetsTheChatConnect() throws Exception {
        // Without messageShow in the global config, the login must still happen.
        server.globalConfig.remove("messageShow");

        init("u1", "a1"); // waits for notifyChatInitFinish

        assertEquals("u1", requests("cmd.login").get(0).getJSONObject("params").getString("userId"));
    }

    @Test
    public void httpRepliesWithoutCode1AreRefusedAndTheSocketUsesTheDefaultUrl() {
        server.switches.put("isShowNewMessageTip", true);
        // Every HTTP reply now has code 0, so the switch turned on above must not be applied.
        server.httpCode = 0;

        initSDK("u1", "a1");

        await(() -> !requests("/").isEmpty()); // the default socket URL, pointed at the server's HTTP side
        // With the config refused, the socket URL stays at its built-in default.
        assertEquals("ws://mini-cdn.servers.example", ECKGlobalConfig.getInstance().urlForWebSocket);
        assertFalse(ECKSwitchManager.get().isShowNewMessageTip());
        // No login request reaches the chat server.
        assertTrue(requests("cmd.login").isEmpty());
    }

    @Test
    public void aRefusedUIConfigIsAskedForOnce() {
        server.httpCode = 0;

        initSDK("u1", "a1");

        // After the DynamicUIManager log shows checkUpdate, the UI config must have been asked for
        // only once despite the refusal.
        await(() -> ShadowLog.getLogsForTag("DynamicUIManager").stream().anyMatch(item -> item.msg.equals("checkUpdate")));
        assertEquals(1, requests("/api/v2ui").size());
    }
}
