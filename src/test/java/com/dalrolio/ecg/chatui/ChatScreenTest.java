/*
 * Drives the chat screen that Unity lays over the game through ChatSDKManager.showChatActivity,
 * and checks it only through its views and the calls Unity receives. The inherited ChatBase
 * members give the server, sign-in, peers, calls(), await and view lookups; this class replaces
 * the Unity object so dialog texts get readable answers. Each test pushes history or live
 * messages, signs in, opens a channel with open(), and reads rows, tabs or the input through the
 * helpers at the end. closeChat runs after every test, so the next one starts with no chat
 * fragment.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chat.server.ChatServerStub.COUNTRY;
import static com.dalrolio.chat.server.ChatServerStub.GROUP;
import static com.dalrolio.chat.server.ChatServerStub.SINGLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalia.manager.ChatBase;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.ui.impl.AvatarApiImpl;
import com.cyvalia.ui.impl.UIApiImpl;
import com.dalrolio.card.gp.Start;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.emoji.model.EmojiSpan;
import com.dalrolio.ecg.chatui.fragment.ChatFragment;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.unity3d.player.UnityChatFunCall;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Issue 9: the chat screen Unity lays over the game (showChatActivity), read from its views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ChatScreenTest extends ChatBase {
    /**
     * Channel types for the global and local channels, as the server and notifyCurrentChatTab use
     * them.
     */
    private static final int GLOBAL = 3, LOCAL = 4;

    {
        // Unity's dialog table answers the texts the chat has no language table for.
        unity = new UnityChatFunCall() {
            @Override
            public String callStringFun(String function, String param) {
                // The parent call still records the call for calls(); only the answer changes.
                super.callStringFun(function, param);
                // The answer for that id is a format with {0}, which the unread indicator fills
                // with its count, giving "15 unread"; any other id reads "dialog <id>", as in the
                // tab titles.
                return "105352".equals(param) ? "{0} unread" : "dialog " + param;
            }
        };
    }

    @After
    public void closeChat() {
        // Does nothing when the window has no close button, so it can also run after a test that
        // closed the chat itself; otherwise it waits until no fragment is left.
        List<View> close = views(activity().getWindow().getDecorView(), R.id.ecg_chatui_actionbar_close);
        if (!close.isEmpty()) {
            close.get(0).performClick();
            await(() -> activity().getFragmentManager().getFragments().isEmpty());
        }
    }

    @Test
    public void theCountryChatShowsTheEnabledTabsTellsUnityEachTabAndClosesBackToTheGame() throws Exception {
        // old news is stored before sign-in and so comes as history; hallo and psst arrive live
        // after init, and the global message is pushed only once Unity heard the room join for
        // channel 1, so it reaches a joined room.
        server.pushMessage(COUNTRY, "7", "u9", "old news");
        init("u1", "a1");
        server.pushMessage(LOCAL, "en", "u8", "hallo");
        server.pushMessage(SINGLE, "u1", "u9", "psst");
        await(() -> calls("notifyRoomJoin").contains("{\"channelId\":\"1\",\"channelType\":3}"));
        server.pushMessage(GLOBAL, "1", "u7", "to all");

        open(COUNTRY, "7");

        TabLayout tabs = activity().findViewById(R.id.ecg_chatui_chat_tab_layout);
        // Tab titles come from Unity's dialog table, hence the "dialog" prefix.
        assertEquals(asList("dialog 105300", "dialog 132280", "dialog 132281", "dialog 176018"), texts(tabs, android.R.id.text1));
        List<List<String>> expected = asList(asList("old news"), asList("hallo"), asList("to all"), asList("psst")), shown = new ArrayList<>();
        // Each tab is selected in turn and given time to show its expected page; Start.await
        // returns false without failing, so what was shown is collected and compared at once,
        // showing every page on failure.
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            tabs.getTabAt(tab).select();
            List<String> page = expected.get(tab);
            Start.await(() -> page().equals(page));
            shown.add(page());
        }
        assertEquals(expected, shown);
        // Unity hears one notifyCurrentChatTab per tab shown, in order.
        assertEquals(asList("{\"chatTab\":0,\"channelType\":1}", "{\"chatTab\":2,\"channelId\":\"en\",\"channelType\":4}", "{\"chatTab\":3,\"channelId\":\"1\",\"channelType\":3}",
                "{\"chatTab\":4,\"channelType\":-1}"), calls("notifyCurrentChatTab"));

        closeChat();

        // Closing leaves no back stack and nothing in the SDK's frame over the game.
        assertEquals(0, activity().getFragmentManager().getBackStackEntryCount());
        assertEquals(0, ((ViewGroup) activity().findViewById(com.lanvetor.chatui.sdk.R.id.chat_framelayout)).getChildCount());
    }

    @Test
    public void aConversationShowsItsRowsSendsATextAndShowsAnotherPlayersMessage() throws Exception {
        server.pushMessage(COUNTRY, "7", "u9", "old news");
        server.pushMessage(COUNTRY, "7", "u1", "my news");
        init("u1", "a1");
        Peer u2 = peer("u2", "COUNTRY_7");
        open(COUNTRY, "7");
        // u1 is the signed-in user, so its message is an outgoing row titled with its name; a
        // single time tip heads both rows.
        assertEquals(asList("in u9: old news", "out name_u1: my news"), rows());
        assertEquals(1, texts(list(), R.id.ecg_chatui_chat_message_time_tip).size());

        // The gate holds the server's reply to the send, so the row first shows its progress bar,
        // then loses it once the gate opens.
        server.sendReplyGate = new CountDownLatch(1);
        send("hello");

        await(() -> rows().contains("out name_u1: hello (sending)"));
        server.sendReplyGate.countDown();
        await(() -> rows().contains("out name_u1: hello"));
        // Index 2 follows the two pushed messages.
        assertEquals("hello", server.messages(COUNTRY, "7").get(2).getString("content"));
        // Another connected player sends through the raw server request, which reaches this screen
        // as an incoming row.
        u2.request("chat.send", new JSONObject().put("dataVersion", 1).put("channelType", COUNTRY).put("channelId", "7").put("content", "hi from u2"));
        await(() -> rows().contains("in u2: hi from u2"));
        // An empty text is not sent: after sync the server still holds four messages and the
        // screen four rows.
        send("");
        sync();
        assertEquals(4, server.messages(COUNTRY, "7").size());
        assertEquals(4, rows().size());
    }

    @Test
    public void pullingDownLoadsOlderMessages() throws Exception {
        for (String text : asList("m1", "m2", "m3")) {
            server.pushMessage(COUNTRY, "7", "u9", text);
        }
        init("u1", "a1");
        // The SDK is shut down and the test waits until the server has no connection, so m4 is
        // pushed while u1 is offline.
        ChatSDKManager.get().getChatSDKApi().destroySDK();
        await(() -> server.connectedUsers().isEmpty());
        server.pushMessage(COUNTRY, "7", "u9", "m4");
        freshProcess(); // the game starts again: m1 and m2 are only in the database
        init("u1", "a1");
        open(COUNTRY, "7");
        // Only the newest page appears at first; swiping stays enabled because older messages
        // exist.
        assertEquals(asList("in u9: m3", "in u9: m4"), rows());
        SwipeRefreshLayout swipe = shown().getView().findViewById(R.id.ecg_chatui_chat_swipe_layout);
        assertTrue(swipe.isEnabled());

        // The refresh listener is called directly, the same call a pull-down gesture ends in.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();

        await(() -> rows().equals(asList("in u9: m1", "in u9: m2", "in u9: m3", "in u9: m4")));
        assertFalse(swipe.isEnabled()); // nothing older is left
    }

    @Test
    public void theUnreadIndicatorCountsTheNewMessagesUntilTheyAreSeen() throws Exception {
        init("u1", "a1");
        // Fifteen direct messages arrive before the screen opens; waiting for fifteen
        // notifyLastMessage calls makes sure all are stored.
        for (int i = 1; i <= 15; i++) {
            server.pushMessage(SINGLE, "u1", "u9", "psst " + i);
        }
        await(() -> calls("notifyLastMessage").size() == 15);

        open(SINGLE, "u9");

        TextView unread = shown().getView().findViewById(R.id.ecg_chatui_chat_unread_indicate);
        // 15 fills the {0} of the unread format.
        assertEquals("15 unread", unread.getText().toString());
        assertTrue(unread.isShown());
        // Clicking the indicator brings the first unread message into view and hides the
        // indicator; the top row is then psst 1.
        unread.performClick();
        await(() -> !unread.isShown());
        assertEquals("in u9: psst 1", rows().get(0));
    }

    @Test
    public void theDraftStaysWhenTheScreenIsLeftAndComesBack() throws Exception {
        init("u1", "a1");
        open(COUNTRY, "7");
        // Switching tabs away and back, then closing and reopening, must both keep the typed
        // draft.
        input().setText("half a thought");
        TabLayout tabs = activity().findViewById(R.id.ecg_chatui_chat_tab_layout);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        // A condition that holds at once just runs the main looper one time.
        await(() -> true);
        assertEquals("half a thought", input().getText().toString());
        closeChat();

        open(COUNTRY, "7");

        assertEquals("half a thought", input().getText().toString());
    }

    @Test
    public void aSingleAndAGroupChannelOpenTheirOwnConversation() throws Exception {
        init("u1", "a1");
        server.pushMessage(SINGLE, "u1", "u9", "psst");
        // A peer creates a group containing u1 and the channel id is read from the reply; both
        // conversations must be in memory before either is opened.
        String group = peer("u2").request("group_v2.create", new JSONObject().put("name", "crew")
                .put("userIds", new JSONArray().put("u1"))).getJSONObject("result").getString("channelId");
        server.pushMessage(GROUP, group, "u2", "hi crew");
        await(() -> memory(GROUP, group).contains("hi crew") && memory(SINGLE, "u9").contains("psst"));

        open(SINGLE, "u9");
        // A direct conversation is titled with the other player's id, a group with its name.
        assertEquals(asList("u9"), texts(shown().getView(), R.id.ecg_chatui_actionbar_title));
        assertEquals(asList("in u9: psst"), rows());
        closeChat();
        open(GROUP, group);

        assertEquals(asList("crew"), texts(shown().getView(), R.id.ecg_chatui_actionbar_title));
        assertTrue(rows().contains("in u2: hi crew"));
        // Each open tells Unity the conversation's channel id and type.
        assertEquals(asList("{\"chatTab\":4,\"channelId\":\"u9\",\"channelType\":1000}",
                "{\"chatTab\":4,\"channelId\":\"" + group + "\",\"channelType\":2000}"), calls("notifyCurrentChatTab"));
    }

    @Test
    public void anEmojiShowsAsItsImageAndAnAtPicksAMemberSentWithTheMessage() throws Exception {
        server.pushMessage(COUNTRY, "7", "u9", "old news");
        init("u1", "a1");
        open(COUNTRY, "7");

        send("hi [smile]");

        await(() -> rows().contains("out name_u1: hi [smile]"));
        // Row 1 is the sent message, after old news in row 0.
        Spanned row = (Spanned) ((TextView) ((ViewGroup) list()).getChildAt(1).findViewById(R.id.ecg_chatui_chat_message_content)).getText();
        // "[smile]" runs from index 3 to 10 of "hi [smile]", so the emoji span covers exactly
        // those seven characters and carries a drawable.
        EmojiSpan[] emojis = row.getSpans(0, row.length(), EmojiSpan.class);
        assertEquals(asList(3, 10), asList(row.getSpanStart(emojis[0]), row.getSpanEnd(emojis[0])));
        assertNotNull(emojis[0].getDrawable());

        // Picking u9 from the mention list puts "@u9 " into the input; the sent content keeps it
        // as plain text and the channel's latest message lists u9 in atUids.
        pick("u9");
        assertEquals("@u9 ", input().getText().toString());
        input().append("look");
        shown().getView().findViewById(R.id.ecg_chatui_input_send_layout).performClick();

        await(() -> rows().contains("out name_u1: @u9 look"));
        assertEquals("@u9 look", server.messages(COUNTRY, "7").get(2).getString("content"));
        assertEquals("u9", channel(COUNTRY, "7").latestMessageInfo.atUids);
    }

    @Test
    public void deletingAMentionsSpaceDeletesTheMentionAlsoAfterAnEarlierOneWasDeleted() throws Exception {
        server.pushMessage(COUNTRY, "7", "u9", "old news");
        server.pushMessage(COUNTRY, "7", "u8", "more news");
        init("u1", "a1");
        open(COUNTRY, "7");
        pick("u9");
        pick("u8");
        // In "@u9 @u8 " index 3 is the space after @u9, so deleting it removes the whole "@u9 "
        // mention; index 3 is then the space after @u8, and deleting it empties the input, so the
        // second mention's range moved with the first deletion.
        assertEquals("@u9 @u8 ", input().getText().toString());

        input().getText().delete(3, 4);
        assertEquals("@u8 ", input().getText().toString());
        input().getText().delete(3, 4);

        assertEquals("", input().getText().toString());
    }

    @Test
    public void typingJustBeforeAndJustAfterAMentionKeepsIt() throws Exception {
        server.pushMessage(COUNTRY, "7", "u9", "old news");
        init("u1", "a1");
        open(COUNTRY, "7");
        pick("u9");
        input().append("now");

        // Index 4 is just after "@u9 " and index 0 just before it; typing at either edge keeps the
        // mention, so the text becomes "hi @u9 look now" and atUids still holds u9.
        input().getText().insert(4, "look ");
        input().getText().insert(0, "hi ");
        shown().getView().findViewById(R.id.ecg_chatui_input_send_layout).performClick();

        await(() -> rows().contains("out name_u1: hi @u9 look now"));
        assertEquals("u9", channel(COUNTRY, "7").latestMessageInfo.atUids);
    }

    @Test
    public void theTitleIsReadableOnTheTitleBar() throws Exception {
        init("u1", "a1");
        open(COUNTRY, "7");

        TextView title = shown().getView().findViewById(R.id.ecg_chatui_actionbar_title);
        // The title bar's color must be the configured action bar color, and the title text must
        // have a contrast above 4.5 against it.
        int bar = ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor();
        assertEquals(activity().getColor(R.color.ecg_chatui_actionbar_background), bar);
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), bar) > 4.5);
    }

    @Test
    public void theButtonsShowTheirWordsAndTheTogglesTheirState() throws Exception {
        init("u1", "a1");
        open(COUNTRY, "7");
        View screen = shown().getView();

        // The send button shows its word, each action bar image is a bitmap, and the emoji toggle
        // changes to a different bitmap when clicked.
        assertEquals(asList("Send"), texts(screen, R.id.ecg_chatui_txt_send));
        for (int id : new int[] {R.id.ecg_chatui_actionbar_back, R.id.ecg_chatui_actionbar_add, R.id.ecg_chatui_actionbar_detail, R.id.ecg_chatui_actionbar_close}) {
            assertTrue(((ImageView) screen.findViewById(id)).getDrawable() instanceof BitmapDrawable);
        }
        CheckBox horn = screen.findViewById(R.id.ecg_chatui_input_horn), emoji = screen.findViewById(R.id.ecg_chatui_input_emoji);
        assertTrue(horn.getButtonDrawable().getCurrent() instanceof BitmapDrawable);
        Drawable off = emoji.getButtonDrawable().getCurrent();
        emoji.performClick();
        assertTrue(off instanceof BitmapDrawable && emoji.getButtonDrawable().getCurrent() instanceof BitmapDrawable);
        assertNotSame(off, emoji.getButtonDrawable().getCurrent());
    }

    @Test
    public void aMessageWithAnErrorTipShowsIt() throws Exception {
        server.pushMessage(COUNTRY, "7", "u9", "old news");
        init("u1", "a1");
        // Reinitializing the UI layer after sign-in swaps in a UI API whose error tip is fixed;
        // with one message on the channel exactly one tip shows.
        ChatUIManager.get().init(false, new UIApiImpl() {
            @Override
            public Spannable getErrorTip(IMessage message) {
                return new SpannableString("not delivered");
            }
        }, new AvatarApiImpl());

        open(COUNTRY, "7");

        assertEquals(asList("not delivered"), texts(list(), R.id.ecg_chatui_chat_message_error_tip));
    }

    private static Activity activity() {
        // The game's activity, over which the chat is laid.
        return UnityPlayer.currentActivity;
    }

    /** Unity's call, then waits until a conversation shows (its title set, its rows laid out). */
    private static void open(int channelType, String channelId) {
        // The wait ends once a conversation is visible, its title text is set and its list has no
        // pending layout, so rows() reads laid-out rows.
        ChatSDKManager.showChatActivity(activity(), channelType, channelId);
        await(() -> shown() != null && !texts(shown().getView(), R.id.ecg_chatui_actionbar_title).get(0).isEmpty()
                && !list().isLayoutRequested());
    }

    /** The conversation on screen, or null. */
    private static Fragment shown() {
        // Fragments of other tabs may exist while hidden; only a visible ChatFragment whose view
        // is shown counts, and the first such one is returned.
        for (Fragment fragment : activity().getFragmentManager().getFragments()) {
            if (fragment instanceof ChatFragment && fragment.isVisible() && fragment.getView().isShown()) {
                return fragment;
            }
        }
        return null;
    }

    /** The texts of the messages and conversations on the page of the tab shown. */
    private static List<String> page() {
        View frame = activity().findViewById(R.id.ecg_chatui_framelayout);
        // Message rows and conversation rows are both collected, so a tab that lists conversations
        // is read too.
        List<String> texts = texts(frame, R.id.ecg_chatui_chat_message_content);
        texts.addAll(texts(frame, R.id.ecg_chatui_conversation_item_content));
        texts.removeIf(String::isEmpty); // the custom tab's entry rows have no content
        return texts;
    }

    private static View list() {
        // Needs a conversation on screen, as shown() is null otherwise.
        return shown().getView().findViewById(R.id.ecg_chatui_chat_list);
    }

    private static AutoCompleteTextView input() {
        return shown().getView().findViewById(R.id.ecg_chatui_input_edit);
    }

    /** The rows on screen: "in|out <name>: <text>", with " (sending)" while the progress shows. */
    private static List<String> rows() {
        // Outgoing rows have a progress bar view and incoming rows do not, which gives the in/out
        // prefix; a shown progress bar marks a send still waiting for the server.
        List<String> rows = new ArrayList<>();
        ViewGroup list = (ViewGroup) list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View progress = row.findViewById(R.id.ecg_chatui_chat_message_progressbar);
            rows.add((progress == null ? "in " : "out ") + texts(row, R.id.ecg_chatui_chat_message_title).get(0) + ": "
                    + texts(row, R.id.ecg_chatui_chat_message_content).get(0) + (progress != null && progress.isShown() ? " (sending)" : ""));
        }
        return rows;
    }

    private static void send(String text) {
        // Sets the whole input, replacing any draft, then clicks send.
        input().setText(text);
        shown().getView().findViewById(R.id.ecg_chatui_input_send_layout).performClick();
    }

    /** Types "@" and the name's first letter and picks the row of the list the input offers that shows the name. */
    private static void pick(String name) {
        // The autocomplete popup only appears in a visible, focused window, so the window is
        // marked visible and focused through its view root first.
        Object window = activity().getWindow().getDecorView().getViewRootImpl(); // the game's window, shown and focused
        ReflectionHelpers.callInstanceMethod(window, "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(window, "windowFocusChanged", ClassParameter.from(boolean.class, true));
        AutoCompleteTextView input = input();
        input.requestFocus();
        input.append("@" + name.charAt(0));
        // Typing the first letter after @ opens the member list; the wait lets every adapter row
        // be laid out before they are searched.
        await(input::isPopupShowing);
        ListView rows = ReflectionHelpers.<ListPopupWindow>getField(input, "mPopup").getListView();
        await(() -> rows.getChildCount() == input.getAdapter().getCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The row whose title equals the whole name is selected, and completion inserts it as
            // a mention.
            if (texts(rows.getChildAt(i), R.id.ecg_chatui_friends_at_item_title).equals(asList(name))) {
                input.setListSelection(i);
            }
        }
        input.performCompletion();
    }
}
