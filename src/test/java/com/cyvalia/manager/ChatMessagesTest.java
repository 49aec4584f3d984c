/*
 * Robolectric tests that drive the chat SDK through the static ChatSDKManager calls after init for
 * user u1 in alliance a1, then check each effect from several sides: frames a second connected
 * peer receives, messages the server holds, notifyLastMessage and room calls recorded for Unity,
 * the channel's in-memory list and the message database. The helpers, the server and the polling
 * await are inherited from ChatBase. Pushes and notices arrive asynchronously, so each assertion
 * on them follows a wait on a recorded count. history turns the JSON array from
 * queryHistoryMessage into message texts, so order can be compared directly.
 */
package com.cyvalia.manager;

import static com.dalrolio.chat.server.ChatServerStub.ALLIANCE;
import static com.dalrolio.chat.server.ChatServerStub.COUNTRY;
import static com.dalrolio.chat.server.ChatServerStub.SINGLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrolio.ecg.chatui.ui.model.ChatTab;
import com.lanvetor.channel.ECKChannelControllerListener;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKMessageStatu;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.network.ECKWebSocketManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Issue 8: what Unity sends, receives, deletes, queries and joins after initSDK. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagesTest extends ChatBase {

    /**
     * Channel type codes not imported from ChatServerStub: 3 is the channelType Unity is told for
     * the global room "1", and 4 the one for the special room "de".
     */
    private static final int GLOBAL = 3, LOCAL = 4;

    @Test
    public void aMessageSentToTheCountryIsSentStoredToldToUnityAndPushedToTheOtherClient() throws Exception {
        init("u1", "a1");
        // A second client, logged in as u2 and placed in room COUNTRY_7, receives the push for
        // u1's send to country channel 7.
        Peer u2 = peer("u2", "COUNTRY_7");

        ChatSDKManager.sendMessage(COUNTRY, "7", "m1", "hello");

        // The pushed frame carries the server-assigned serverTime and serverUUid, which the next
        // assertions expect Unity's notice and the database row to have taken over.
        JSONObject push = u2.frame("push.chat.send").getJSONObject("data");
        assertEquals(asList("hello", "u1"), asList(push.getString("content"), push.getString("senderUserId")));
        // The notice to Unity comes asynchronously, so the test waits until exactly one has been
        // recorded before reading it.
        await(() -> calls("notifyLastMessage").size() == 1);
        JSONObject told = last("notifyLastMessage");
        assertEquals(asList("hello", push.getLong("serverTime"), push.getString("serverUUid"), "SendSuccess"),
                asList(told.getString("messageContent"), told.getLong("serverTime"), told.getString("messageUuid"), told.getString("messageStatu")));
        // Reads one row for country channel 7 straight from the message database, to check that
        // the stored message was also updated with SendSuccess and the server's id.
        ECKMessageInfo row = ECKDBManager.getInstance().getMessageDB().queryMessageListByTime(channel(COUNTRY, "7").channelInfo, 0, 1).get(0);
        assertEquals(asList(ECKMessageStatu.SendSuccess, push.getString("serverUUid")), asList(row.messageStatu, row.messageUuid));
    }

    @Test
    public void aMessageSentWithoutAConnectionStaysStoredAsSending() {
        init("u1", "a1");
        // With the socket closed, the send cannot reach the server, yet the row must still be
        // written, with status Sending and an empty uuid because no server id was ever given.
        ECKWebSocketManager.getInstance().closeChatServer();

        ChatSDKManager.sendMessage(COUNTRY, "7", "m1", "hello");

        ECKMessageInfo row = ECKDBManager.getInstance().getMessageDB().queryMessageListByTime(channel(COUNTRY, "7").channelInfo, 0, 1).get(0);
        assertEquals(asList("hello", ECKMessageStatu.Sending, ""), asList(row.messageContent, row.messageStatu, row.messageUuid));
    }

    @Test
    public void aMessageOfTheOtherClientIsStoredAndToldToListenersAndUnity() throws Exception {
        init("u1", "a1");
        List<String> heard = new ArrayList<>();
        // The listener records each text it receives; the other two callbacks are not needed here.
        channel(COUNTRY, "7").addListener(new ECKChannelControllerListener() {
            public void receiveMessage(ECKMessageInfo message) {
                heard.add(message.messageContent);
            }

            public void sendMessageSuccess(ECKMessageInfo message) {
            }

            public void loadHistoryMessageFinish(String channelId, ECKChannelType channelType, boolean hasMore) {
            }
        });
        Peer u2 = peer("u2", "COUNTRY_7");

        // u2 sends its own chat.send request to country channel 7, so u1 can only get the message
        // as a server push.
        u2.request("chat.send", new JSONObject().put("dataVersion", 1).put("channelType", COUNTRY).put("channelId", "7").put("content", "hi from u2"));

        await(() -> calls("notifyLastMessage").size() == 1);
        // The one message must show up in four places: Unity's notice, the listener, the channel's
        // memory list and the database.
        assertEquals("hi from u2", last("notifyLastMessage").getString("messageContent"));
        assertEquals(asList("hi from u2"), heard);
        assertEquals(asList("hi from u2"), memory(COUNTRY, "7"));
        assertEquals(asList("hi from u2"), stored(COUNTRY, "7"));
    }

    @Test
    public void messagesToASingleAndToTheAllianceChannelReachTheirChannels() throws Exception {
        init("u1", "a1");

        // A single chat to u2; the server files it under the pair id u1_u2 and keeps
        // receiverUserId u2.
        ChatSDKManager.sendMessage(SINGLE, "u2", "m2", "psst");
        // This overload takes an extra JSON string, which reaches the server parsed, so extra.k
        // reads back as the int 1.
        ChatSDKManager.sendMessage(ALLIANCE, "7_a1", "m3", 1, "to the alliance", 0, "{\"k\":1}");

        await(() -> server.messages(SINGLE, "u1_u2").size() == 1 && server.messages(ALLIANCE, "7_a1").size() == 1);
        JSONObject single = server.messages(SINGLE, "u1_u2").get(0);
        assertEquals(asList("psst", "u2"), asList(single.getString("content"), single.getString("receiverUserId")));
        JSONObject alliance = server.messages(ALLIANCE, "7_a1").get(0);
        assertEquals(asList("to the alliance", 1), asList(alliance.getString("content"), alliance.getJSONObject("extra").getInt("k")));
    }

    @Test
    public void theGlobalRoomSendsToItsOtherClientsAndKeepsWhatIsPushedThere() throws Exception {
        init("u1", "a1");
        // The global room is joined on connecting; the test waits for Unity's join notice for
        // channel 1 of type 3 before putting u2 in GLOBAL_1 and sending.
        await(() -> calls("notifyRoomJoin").contains("{\"channelId\":\"1\",\"channelType\":3}"));
        Peer u2 = peer("u2", "GLOBAL_1");

        ChatSDKManager.sendMessage(GLOBAL, "1", "m1", "hello world");
        assertEquals("hello world", u2.frame("push.chat.send").getJSONObject("data").getString("content"));
        await(() -> calls("notifyLastMessage").size() == 1);
        // pushMessage sends a message from u9 into the room as another client would; it causes the
        // second last-message notice.
        server.pushMessage(GLOBAL, "1", "u9", "hi all");

        await(() -> calls("notifyLastMessage").size() == 2);
        assertEquals("hi all", last("notifyLastMessage").getString("messageContent"));
        // With false the history is oldest first, and u1's own sent message is kept next to the
        // pushed one.
        assertEquals(asList("hello world", "hi all"), history(ChatSDKManager.queryHistoryMessage(GLOBAL, "1", 0, 10, false)));
    }

    @Test
    public void aDeletePushedByTheServerRemovesTheMessageAndUnitysLastMessageFollows() throws Exception {
        init("u1", "a1");
        server.pushMessage(COUNTRY, "7", "u9", "first");
        // second is the newest message of the channel; its serverUUid is what the server then
        // deletes.
        JSONObject second = server.pushMessage(COUNTRY, "7", "u9", "second");
        await(() -> calls("notifyLastMessage").size() == 2);

        server.deleteMessage(second.getString("serverUUid"));

        // The delete causes a third notice, and its content falls back to first, now the newest
        // message left.
        await(() -> calls("notifyLastMessage").size() == 3);
        assertEquals("first", last("notifyLastMessage").getString("messageContent"));
        assertEquals(asList("first"), memory(COUNTRY, "7"));
        assertEquals(asList("first"), stored(COUNTRY, "7"));
        // queryLastMessage by the COUNTRY tab value agrees with memory and the database.
        assertEquals("first", new JSONObject(ChatSDKManager.queryLastMessage(ChatTab.COUNTRY.value())).getString("messageContent"));
    }

    @Test
    public void queryLastMessageGivesTheNewestMessage() throws Exception {
        init("u1", "a1");
        server.pushMessage(COUNTRY, "7", "u9", "older");
        server.pushMessage(COUNTRY, "7", "u9", "newer");
        // A single chat from u9 to u1, which is then found under the other user's id, u9.
        server.pushMessage(SINGLE, "u1", "u9", "psst");
        await(() -> calls("notifyLastMessage").size() == 3);

        // The tab query gives the newer of the two country messages, not the single chat pushed
        // after it.
        assertEquals("newer", new JSONObject(ChatSDKManager.queryLastMessage(ChatTab.COUNTRY.value())).getString("messageContent"));
        assertEquals("psst", new JSONObject(ChatSDKManager.queryLastMessage(SINGLE, "u9")).getString("messageContent"));
    }

    @Test
    public void queryHistoryMessageGivesOlderMessagesFromMemoryAndTheDatabaseInOrder() throws Exception {
        // m1 to m3 are on the server before the first init, so only the login history sync can
        // bring them in.
        for (String text : asList("m1", "m2", "m3")) {
            server.pushMessage(COUNTRY, "7", "u9", text);
        }
        init("u1", "a1");
        assertEquals("m3", channel(COUNTRY, "7").latestMessageInfo.messageContent);
        // m4 arrives live while u1 is connected.
        server.pushMessage(COUNTRY, "7", "u9", "m4");
        await(() -> calls("notifyLastMessage").size() == 2);
        ChatSDKManager.get().getChatSDKApi().destroySDK();
        // m5 is pushed after destroySDK, so this process never gets it live.
        server.pushMessage(COUNTRY, "7", "u9", "m5");
        freshProcess(); // the game starts again: the history since the last sync holds m4 again and m5
        init("u1", "a1");
        // After the restart memory holds only m4 and m5, so m1 to m3 can only come from the
        // database.
        assertEquals(asList("m4", "m5"), memory(COUNTRY, "7"));

        // All five messages, from memory and the database: oldest first with false, newest first
        // with true.
        assertEquals(asList("m1", "m2", "m3", "m4", "m5"), history(ChatSDKManager.queryHistoryMessage(COUNTRY, "7", 0, 10, false)));
        assertEquals(asList("m5", "m4", "m3", "m2", "m1"), history(ChatSDKManager.queryHistoryMessage(COUNTRY, "7", 0, 10, true)));
        // get(3) is m4, the fourth message the server holds for the channel; its serverTime is the
        // bound.
        long m4 = server.messages(COUNTRY, "7").get(3).getLong("serverTime");
        // From m4's time with count 2, oldest first: of m1, m2, m3 before m4, the two nearest come
        // back, so m4 itself is left out and the count is taken from the newest end.
        assertEquals(asList("m2", "m3"), history(ChatSDKManager.queryHistoryMessage(COUNTRY, "7", m4, 2, false)));
        // A channel with no messages gives the string [] and not null.
        assertEquals("[]", ChatSDKManager.queryHistoryMessage(SINGLE, "nobody", 0, 10, false));
    }

    /**
     * Collects messageContent from each object of the array in array order; org.json throws if the
     * string is no array or an entry has no messageContent.
     */
    private static List<String> history(String json) throws Exception {
        JSONArray messages = new JSONArray(json);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            texts.add(messages.getJSONObject(i).getString("messageContent"));
        }
        return texts;
    }

    @Test
    public void roomCommandsReachTheServerAndMessagesOfAJoinedRoomArrive() throws Exception {
        init("u1", "a1");

        ChatSDKManager.joinSpecialRoom("de");
        ChatSDKManager.joinRoom("8", COUNTRY);
        ChatSDKManager.joinGlobalRoom();
        await(() -> calls("notifyRoomJoin").size() == 5); // LOCAL_en and the global room on connecting, then these three
        // The two new joins are reported with types 4 for de and 1 for country 8.
        assertTrue(calls("notifyRoomJoin").containsAll(asList("{\"channelId\":\"de\",\"channelType\":4}", "{\"channelId\":\"8\",\"channelType\":1}")));
        assertEquals(2, requests("room.joinMulti").size());
        // Pushes into both newly joined rooms must land in their channels' memory lists.
        server.pushMessage(LOCAL, "de", "u9", "hallo");
        server.pushMessage(COUNTRY, "8", "u9", "from server 8");
        await(() -> calls("notifyLastMessage").size() == 2);
        assertEquals(asList("hallo"), memory(LOCAL, "de"));
        assertEquals(asList("from server 8"), memory(COUNTRY, "8"));

        // Quitting must send room.quit with the room id COUNTRY_8 and tell Unity through
        // notifyRoomQuit.
        ChatSDKManager.quitRoom("8", COUNTRY);

        await(() -> calls("notifyRoomQuit").contains("{\"channelId\":\"8\",\"channelType\":1}"));
        assertEquals("COUNTRY_8", requests("room.quit").get(0).getJSONObject("params").getString("roomId"));
    }
}
