/*
 * Tests the chat opened in its own activities after init as u1: tab types opening tabs of
 * ChatMainActivity, single and group chats with their info screens, the custom tab's entries and
 * block list, a friend choice that makes a group, a chat reused for another conversation, and the
 * fragment shown over the game. Robolectric does not start activities by itself, so follow()
 * builds the activity the last one asked to start and records its controller in built, and
 * destroyActivities tears them down newest first. Results go back through result(), and
 * assertShows waits for rows to bind; the tall screen of the config gives the lists room for every
 * checked row.
 */
package com.dalrolio.ecg.chatui.activity;

import static com.dalrolio.chat.server.ChatServerStub.ALLIANCE;
import static com.dalrolio.chat.server.ChatServerStub.COUNTRY;
import static com.dalrolio.chat.server.ChatServerStub.GROUP;
import static com.dalrolio.chat.server.ChatServerStub.SINGLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvalia.manager.ChatBase;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.dalrolio.card.gp.Start;
import com.dalrolio.ecg.chatui.fragment.ChatMainFragment;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatTabManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 12: the chat in its own activities, opened through ChatSDKApi.showChatActivity after initSDK. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ChatActivitiesTest extends ChatBase {
    /**
     * Channel types passed to showChatActivity beside the server's constants; the first test
     * expects them to open the local, global and custom tabs.
     */
    private static final int LOCAL = 4, GLOBAL = 3, CUSTOM = -1;
    /**
     * Controllers of every activity follow() built, oldest first; the last one is the activity on
     * top.
     */
    private final List<ActivityController<? extends Activity>> built = new ArrayList<>();

    @After
    public void destroyActivities() {
        // Walks backwards so each activity is destroyed before the one that started it.
        for (int i = built.size() - 1; i >= 0; i--) {
            built.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void eachTabTypeOpensItsTabWhosePagesShowTheirChannelsAndAConversationChatsThroughTheServer() throws Exception {
        server.pushMessage(COUNTRY, "7", "u9", "old news");
        server.pushMessage(SINGLE, "u1", "u2", "hi u1");
        init("u1", "a1");
        // Expected tab for each type in the array below, paired by index.
        ChatTab[] tabs = {ChatTab.COUNTRY, ChatTab.ALLIANCE, ChatTab.LOCAL, ChatTab.GLOBAL, ChatTab.COUNTRY, ChatTab.CUSTOM};
        int[] types = {COUNTRY, ALLIANCE, LOCAL, GLOBAL, SINGLE, CUSTOM}; // a single without id opens the country tab
        Activity main = null;
        for (int i = 0; i < types.length; i++) {
            // Each show starts a new ChatMainActivity; main ends as the one opened for the custom
            // tab.
            main = show(types[i], null);
            assertEquals(ChatMainActivity.class, main.getClass());
            // The pager's current page must be the position ChatTabManager gives the tab.
            assertEquals(ChatTabManager.get().getTab(tabs[i]), ((ViewPager) main.findViewById(R.id.ecg_chatui_chat_view_pager)).getCurrentItem());
        }
        // The country page is still loaded in the last main activity and shows channel 7's
        // message.
        assertShows(asList("old news"), page(main, ChatTab.COUNTRY), R.id.ecg_chatui_chat_message_content);
        // The custom page lists four fixed entries with empty content, then the conversation with
        // u2.
        assertShows(asList("", "", "", "", "hi u1"), page(main, ChatTab.CUSTOM), R.id.ecg_chatui_conversation_item_content);

        // Row 4 is the conversation after the four fixed entries.
        click(row(main.findViewById(R.id.ecg_chatui_custom_list), 4), R.id.ecg_chatui_conversation_item_content_layout);
        Activity chat = follow(main);
        assertShows(asList("hi u1"), chat.getWindow().getDecorView(), R.id.ecg_chatui_chat_message_content);
        send(chat, "hello u2");
        // The server names the single channel "u1_u2"; the sent text must be its second message.
        await(() -> server.messages(SINGLE, "u1_u2").size() == 2);
        assertEquals("hello u2", server.messages(SINGLE, "u1_u2").get(1).getString("content"));
        // A message pushed while the chat is open must appear after the sent one.
        server.pushMessage(SINGLE, "u1", "u2", "how are you");
        assertShows(asList("hi u1", "hello u2", "how are you"), chat.getWindow().getDecorView(), R.id.ecg_chatui_chat_message_content);
    }

    @Test
    public void aSingleOrGroupChannelOpensTheChatWhoseDetailOpensItsInfoWhereQuittingTheGroupClosesTheChat() throws Exception {
        // A display name for u2, which the info screen shows.
        server.addUser("u2", "Bob");
        server.pushMessage(SINGLE, "u1", "u2", "hi u1");
        init("u1", "a1");
        // u2 creates a group holding u1 through its own connection; the channel id comes from the
        // server's answer.
        String groupId = peer("u2").request("group_v2.create", new JSONObject().put("name", "friends")
                .put("userIds", new JSONArray().put("u1"))).getJSONObject("result").getString("channelId");
        // The group must reach u1's local channels before its chat can open.
        await(() -> channel(GROUP, groupId) != null);

        Activity single = show(SINGLE, "u2");
        assertShows(asList("hi u1"), single.getWindow().getDecorView(), R.id.ecg_chatui_chat_message_content);
        click(single.getWindow().getDecorView(), R.id.ecg_chatui_actionbar_detail);
        Activity info = follow(single);
        assertEquals(ChatInfoActivity.class, info.getClass());
        // The single chat's info lists the peer and a second row with no title, the + that
        // choice() taps.
        assertShows(asList("Bob", ""), info.getWindow().getDecorView(), R.id.ecg_chatui_group_member_item_title);

        Activity chat = show(GROUP, groupId);
        assertEquals(ChatActivity.class, chat.getClass());
        Activity groupInfo = groupInfo(chat);
        assertShows(asList("friends"), groupInfo.getWindow().getDecorView(), R.id.ecg_chatui_chat_group_name);
        // Back finishes the group info; its result is handed to the chat, which must stay open.
        click(groupInfo.getWindow().getDecorView(), R.id.ecg_chatui_actionbar_back);
        result(groupInfo, chat);
        assertFalse(chat.isFinishing()); // back keeps the chat

        Activity again = groupInfo(chat);
        click(again.getWindow().getDecorView(), R.id.ecg_chatuichat_group_quit_button);
        // Quitting asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(again::isFinishing);
        // One quit request reaches the server, and handing back the result closes the chat too.
        assertEquals(1, requests("group_v2.quit").size());
        result(again, chat);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void theCustomTabsEntriesOpenTheirActivitiesAndItsListShowsUnreadCountsAndDeletes() throws Exception {
        server.pushMessage(SINGLE, "u1", "u2", "hi u1");
        server.pushMessage(SINGLE, "u1", "u2", "are you there");
        init("u1", "a1");
        Activity main = show(CUSTOM, null);
        RecyclerView list = main.findViewById(R.id.ecg_chatui_custom_list);
        // Activity opened by each of the first four rows of the custom list, in row order.
        Class<?>[] opened = {ChatFriendActivity.class, ShieldFriendActivity.class, ModConversationActivity.class, BlockConversationActivity.class};
        // Action bar title expected in each; the last one has an empty title.
        String[] titles = {"132512", "132516", "132000", ""};
        // Two unread messages from u2 show as one count on the conversation row.
        assertShows(asList("2"), list, R.id.ecg_chatui_conversation_item_unread);
        for (int i = 0; i < opened.length; i++) {
            click(row(list, i), R.id.ecg_chatui_conversation_item_content_layout);
            Activity entry = follow(main);
            assertEquals(opened[i], entry.getClass());
            assertEquals(titles[i], texts(entry.getWindow().getDecorView(), R.id.ecg_chatui_actionbar_title).get(0));
            // Back must finish the entry, returning to the custom tab for the next row.
            click(entry.getWindow().getDecorView(), R.id.ecg_chatui_actionbar_back);
            assertTrue(entry.isFinishing());
        }

        // Deleting row 4, the conversation, leaves the four entries; the channel stays known
        // locally with isDeleted set to 1.
        click(row(list, 4), R.id.ecg_chatui_fragment_messages_item_delete);
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(1, channel(SINGLE, "u2").channelInfo.isDeleted);
    }

    @Test
    public void theBlockListShowsTheShieldedPlayersConversationAndKeepsItOnRecreation() throws Exception {
        server.addUser("u2", "Bob");
        server.pushMessage(SINGLE, "u1", "u2", "spam");
        // The server holds u2 as shielded by u1 before login, so init must load the relation.
        relation("u2", "isShielded");
        init("u1", "a1");
        await(() -> UserManager.getInstance().getUserRelation().isShield("u2"));
        Activity main = show(CUSTOM, null);
        assertShows(asList("132512", "132516", "132000", ""), main.findViewById(R.id.ecg_chatui_custom_list), R.id.ecg_chatui_conversation_item_title);
        // Row 3, the entry with the empty title, opens the block list.
        click(row(main.findViewById(R.id.ecg_chatui_custom_list), 3), R.id.ecg_chatui_conversation_item_content_layout);
        Activity block = follow(main);
        assertShows(asList("Bob"), block.getWindow().getDecorView(), R.id.ecg_chatui_conversation_item_title);

        // Recreates the block list, the last activity built, as a configuration change does; the
        // list must still show the shielded player.
        Activity recreated = built.get(built.size() - 1).recreate().get();
        assertShows(asList("Bob"), recreated.getWindow().getDecorView(), R.id.ecg_chatui_conversation_item_title);
    }

    @Test
    public void newFriendsAreListedAndTheFriendsChosenInASingleChatsInfoMakeAGroupWhoseChatOpens() throws Exception {
        server.addUser("u2", "Bob");
        server.addUser("u3", "Cid");
        server.pushMessage(SINGLE, "u1", "u2", "hi u1");
        server.pushMessage(SINGLE, "u1", "u3", "hi from Cid");
        // u2 is a friend on the server, while u3 only has a conversation.
        relation("u2", "isFriend");
        init("u1", "a1");
        await(() -> UserManager.getInstance().getUserRelation().isFriend("u2"));
        NewFriendActivity.showActivity(UnityPlayer.currentActivity);
        Activity newFriends = follow(UnityPlayer.currentActivity);
        assertShows(asList("132514"), newFriends.getWindow().getDecorView(), R.id.ecg_chatui_actionbar_title);
        // The new-friend list stays empty even though u2 is a friend.
        assertEquals(0, ((RecyclerView) newFriends.findViewById(R.id.ecg_chatui_new_friend_list)).getAdapter().getItemCount());

        Activity choice = choice(show(SINGLE, "u3"));
        assertShows(asList("Bob", "Cid"), choice.getWindow().getDecorView(), R.id.ecg_chatui_friend_item_title);
        // Selects the first row, u2, before confirming.
        row(choice.findViewById(R.id.ecg_chatui_friend_choice_list), 0).performClick();
        click(choice.getWindow().getDecorView(), R.id.ecg_chatuichat_friend_choice_button);
        await(() -> requests("group_v2.create").size() == 1);
        JSONObject created = requests("group_v2.create").get(0).getJSONObject("params");
        // The create request's first user id is the chosen u2.
        assertEquals("u2", created.getJSONArray("userIds").getString(0));
        // The same activity's action bar then shows the chosen friend, the peer and the player
        // joined by commas.
        assertShows(asList("Bob,Cid,name_u1"), choice.getWindow().getDecorView(), R.id.ecg_chatui_actionbar_title);
    }

    @Test
    public void confirmingNoFriendMakesNoGroup() throws Exception {
        init("u1", "a1");
        Activity choice = choice(show(SINGLE, "u2"));
        // Nothing is selected, so confirming must send no group_v2.create.
        click(choice.getWindow().getDecorView(), R.id.ecg_chatuichat_friend_choice_button);
        sync();
        assertEquals(0, requests("group_v2.create").size());
    }

    @Test
    public void theChatReusedForAnotherConversationShowsAndSendsToThatOne() throws Exception {
        server.pushMessage(SINGLE, "u1", "u2", "hi from u2");
        server.pushMessage(SINGLE, "u1", "u3", "hi from u3");
        init("u1", "a1");
        Activity chat = show(SINGLE, "u2");
        // A ChatActivity in the task is brought to the front with the new intent.
        ChatSDKManager.get().getChatSDKApi().showChatActivity(UnityPlayer.currentActivity, SINGLE, "u3");
        // Rather than building a second activity, the intent showChatActivity asked for is
        // delivered as a new intent to the chat on top, with pause and resume around it as the
        // system does.
        built.get(built.size() - 1).pause().newIntent(shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()).resume();
        assertShows(asList("hi from u3"), chat.getWindow().getDecorView(), R.id.ecg_chatui_chat_message_content);
        send(chat, "hello u3");
        await(() -> server.messages(SINGLE, "u1_u3").size() == 2);
        // The u2 conversation still holds only its first message, so the text went to u3.
        assertEquals(1, server.messages(SINGLE, "u1_u2").size());
    }

    @Test
    public void showChatFragmentOpensTheChatOverTheGame() {
        init("u1", "a1");
        Activity game = UnityPlayer.currentActivity;
        ChatSDKManager.get().getChatSDKApi().showChatFragment(game, COUNTRY, null);
        // The fragment is added to the game activity under its class name, and no activity is
        // started.
        await(() -> game.getFragmentManager().findFragmentByTag(ChatMainFragment.class.getName()) != null);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Unity's showChatActivity over the game, and the activity it starts. */
    private Activity show(int type, String id) throws Exception {
        // Starts through the SDK API over the game, then builds the activity it asked for.
        ChatSDKManager.get().getChatSDKApi().showChatActivity(UnityPlayer.currentActivity, type, id);
        return follow(UnityPlayer.currentActivity);
    }

    /** Builds the activity that the given one starts next, as the system would. */
    private Activity follow(Activity from) throws Exception {
        // Waits for the start request; getNextStartedActivity then consumes it, so a later follow
        // sees only later starts.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup() takes the activity through create, start and resume with the intent it was
        // started with.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        built.add(controller);
        await(() -> true);
        return controller.get();
    }

    /** Hands the finished activity's result to the one that started it. */
    private static void result(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        // Robolectric matches the result to the caller's request by the finished activity's
        // intent, then passes its code and data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        await(() -> true);
    }

    private Activity groupInfo(Activity chat) throws Exception {
        click(chat.getWindow().getDecorView(), R.id.ecg_chatui_actionbar_detail);
        Activity info = follow(chat);
        assertEquals(GroupChatInfoActivity.class, info.getClass());
        return info;
    }

    /** The single chat's detail, its info, and the friend choice that the info's + opens in it. */
    private Activity choice(Activity single) throws Exception {
        click(single.getWindow().getDecorView(), R.id.ecg_chatui_actionbar_detail);
        Activity info = follow(single);
        assertEquals(ChatInfoActivity.class, info.getClass());
        RecyclerView members = info.findViewById(R.id.ecg_chatui_chat_info_member_list);
        // The member list must show the peer and the + row before the + is tapped.
        await(() -> members.getChildCount() == 2);
        row(members, 1).performClick(); // the +
        // The friend choice appears inside the info activity, so that activity is returned.
        await(() -> info.findViewById(R.id.ecg_chatui_friend_choice_list) != null);
        return info;
    }

    /** u1's relation to the user, as the server keeps it. */
    private void relation(String userId, String flag) throws Exception {
        // The relation carries isNotification true beside the flag.
        server.relations("u1").put(userId, new JSONObject().put("relation", new JSONObject().put(flag, true).put("isNotification", true)));
    }

    private static void send(Activity chat, String text) {
        ((TextView) chat.findViewById(R.id.ecg_chatui_input_edit)).setText(text);
        click(chat.getWindow().getDecorView(), R.id.ecg_chatui_input_send_layout);
    }

    private static View page(Activity main, ChatTab tab) {
        // Finds the page's fragment by the tag format FragmentPagerAdapter gives its pages: the
        // pager id and the position.
        return main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.ecg_chatui_chat_view_pager
                + ":" + ChatTabManager.get().getTab(tab)).getView();
    }

    private static View row(RecyclerView list, int position) {
        // Only rows bound to the list have a holder; a missing one fails with its position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        await(() -> true);
    }

    /** Waits until the shown views with the id under root have these texts. */
    private static void assertShows(List<String> expected, View root, int id) {
        // Waits for the texts to match, then asserts again so a mismatch fails showing both lists.
        Start.await(() -> texts(root, id).equals(expected));
        assertEquals(expected, texts(root, id));
    }
}
