/*
 * Robolectric tests drive the chat UI's friend and group screens against a server stub, pressing
 * views as a user would. Each test seeds users, messages and relations on server, logs u1 in with
 * init, then opens screens. The top() helper finds the screen on view by reading the fragments of
 * the current activity field, so helpers that start another activity swap that field to keep later
 * lookups on it. List rows and server state may arrive later than the click that causes them, so
 * checks poll through await instead of reading once. The set-up method resets the activity and
 * empties the relation manager so one test's state does not carry into the next.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chat.server.ChatServerStub.COUNTRY;
import static com.dalrolio.chat.server.ChatServerStub.GROUP;
import static com.dalrolio.chat.server.ChatServerStub.SINGLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyvalia.manager.ChatBase;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.cyvalia.user.UserRelationManager;
import com.dalrolio.ecg.chatui.activity.FriendChoiceActivity;
import com.dalrolio.ecg.chatui.fragment.ChatFragment;
import com.dalrolio.ecg.chatui.fragment.ChatGroupInfoFragment;
import com.dalrolio.ecg.chatui.fragment.ChatInfoFragment;
import com.dalrolio.ecg.chatui.fragment.ChatMainFragment;
import com.dalrolio.ecg.chatui.fragment.CustomFragment;
import com.dalrolio.ecg.chatui.fragment.FriendChoiceFragment;
import com.dalrolio.ecg.chatui.fragment.FriendFragment;
import com.dalrolio.ecg.chatui.fragment.FriendShieldFragment;
import com.dalrolio.ecg.chatui.fragment.GroupListFragment;
import com.dalrolio.ecg.chatui.fragment.GroupMemberFragment;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.FragmentUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

/** Issue 10: the friend and group screens, reached from the chat over the game. */
@RunWith(RobolectricTestRunner.class)
public class FriendsAndGroupsTest extends ChatBase {

    /**
     * Channel types handed to showChatActivity through openMain; CUSTOM opens the tab that holds
     * the friends entry, and LOCAL is the channel whose group info the last test checks.
     */
    private static final int LOCAL = 4, CUSTOM = -1;
    /**
     * Short aliases for view ids that the list helpers take over and over.
     */
    private static final int FRIEND_LIST = R.id.ecg_chatui_friend_list, FRIEND_TITLE = R.id.ecg_chatui_friend_item_title,
            CHOICE_LIST = R.id.ecg_chatui_friend_choice_list, MEMBER_TITLE = R.id.ecg_chatui_group_member_item_title;

    /** The activity the chat shows in: the game, or the one a custom tab entry started. */
    private Activity activity;

    /**
     * Runs before every test: activity is set back to the game's activity, because openFriends and
     * the picker test replace it.
     */
    @Before
    public void aNewProcessKnowsNoRelations() throws Exception {
        activity = UnityPlayer.currentActivity;
        // clearUserRelation is reached through reflection with setAccessible, so it can be called
        // even if it is not public; without this call, relations loaded by an earlier test would
        // still be held and the await calls on isFriend or isShield could pass early.
        Method clear = UserRelationManager.class.getDeclaredMethod("clearUserRelation");
        clear.setAccessible(true);
        clear.invoke(relations());
    }

    @Test
    public void theFriendsListShowsTheFriendsFromTheServerAndAFriendOpensTheirChat() throws Exception {
        loginWithFriends();

        FriendFragment friends = openFriends();

        // Row 0 is a fixed entry titled by language key 132516, which the shield tests tap to
        // reach the shield list; the remaining rows are compared as a set because their order is
        // not checked, and Dan is absent because his relation has isFriend false.
        List<String> rows = rows(friends, FRIEND_LIST, FRIEND_TITLE);
        assertEquals(LanguageManager.getLangKey("132516"), rows.get(0));
        assertEquals(new HashSet<>(asList("Bob", "Cid")), new HashSet<>(rows.subList(1, rows.size())));
        tap(friends, FRIEND_LIST, FRIEND_TITLE, "Bob");
        ChatFragment chat = screen(ChatFragment.class);
        // Tapping Bob must open his single chat: the conversation ID is his user id u2 and TYPE is
        // 0.
        assertEquals(asList("u2", 0), asList(chat.getArguments().getString(ChatFragment.ID), chat.getArguments().getInt(ChatFragment.TYPE)));
        assertEquals("Bob", text(chat, R.id.ecg_chatui_actionbar_title));
    }

    @Test
    public void aFriendShieldedFromTheirMessageShowsInTheShieldListUntilUnshieldedAndTheServerStoresBoth() throws Exception {
        loginWithFriends();
        tap(openFriends(), FRIEND_LIST, FRIEND_TITLE, "Bob");
        ChatFragment chat = screen(ChatFragment.class);

        // A tap on Bob's message text opens a popup menu; item 0 is pressed through the shadow's
        // listener, and the confirm dialog that follows must be accepted before the server flag
        // changes.
        tap(chat, R.id.ecg_chatui_chat_list, R.id.ecg_chatui_chat_message_content, "hi from Bob");
        PopupMenu actions = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(actions).getOnMenuItemClickListener().onMenuItemClick(actions.getMenu().getItem(0));
        confirm();
        await(() -> shielded("u2"));
        chat.getView().findViewById(R.id.ecg_chatui_actionbar_back).performClick();
        tap(screen(FriendFragment.class), FRIEND_LIST, FRIEND_TITLE, LanguageManager.getLangKey("132516"));
        FriendShieldFragment shieldList = screen(FriendShieldFragment.class);
        // The shield list may fill after it is shown, so it is polled until its only row is Bob.
        await(() -> rows(shieldList, R.id.ecg_chatui_shield_friend_list, FRIEND_TITLE).equals(asList("Bob")));
        tap(shieldList, R.id.ecg_chatui_shield_friend_list, R.id.ecg_chatui_friend_item_button, LanguageManager.getLangKey(LanguageKey.KEY_UNSHIELD));

        await(() -> rows(shieldList, R.id.ecg_chatui_shield_friend_list, FRIEND_TITLE).isEmpty());
        await(() -> !shielded("u2"));
        // Unshielding must clear isShielded only, leaving isFriend true on the server.
        assertTrue(relation("u2").getBoolean("isFriend"));
    }

    @Test
    public void aFriendShieldedBeforeTheLoginStaysAFriendOnTheServerWhenUnshielded() throws Exception {
        server.addUser("u2", "Bob");
        server.pushMessage(SINGLE, "u1", "u2", "hi from Bob");
        // The relation is stored on the server before init, so the client learns of the shield
        // only from what it loads at login, which the await on isShield waits for.
        JSONObject relation = new JSONObject().put("isFriend", true).put("isShielded", true).put("isNotification", true);
        server.relations("u1").put("u2", new JSONObject().put("relation", relation));
        init("u1", "a1");
        await(() -> relations().isShield("u2"));

        tap(openFriends(), FRIEND_LIST, FRIEND_TITLE, LanguageManager.getLangKey("132516"));
        FriendShieldFragment shieldList = screen(FriendShieldFragment.class);
        tap(shieldList, R.id.ecg_chatui_shield_friend_list, R.id.ecg_chatui_friend_item_button, LanguageManager.getLangKey(LanguageKey.KEY_UNSHIELD));

        await(() -> !shielded("u2"));
        assertTrue(relation("u2").getBoolean("isFriend"));
    }

    @Test
    public void aGroupMadeInASingleChatsInfoIsCreatedOnTheServerOpensItsChatAndIsInTheGroupList() throws Exception {
        loginWithFriends();
        ChatSDKManager.showChatActivity(activity, SINGLE, "u4");
        detail(screen(ChatFragment.class));
        ChatInfoFragment info = screen(ChatInfoFragment.class);
        // The single chat's info lists Dan, the other party, followed by a row with an empty
        // title, which the next tap uses as the add tile.
        await(() -> rows(info, R.id.ecg_chatui_chat_info_member_list, MEMBER_TITLE).equals(asList("Dan", "")));

        tap(info, R.id.ecg_chatui_chat_info_member_list, MEMBER_TITLE, ""); // the +
        FriendChoiceFragment picker = screen(FriendChoiceFragment.class);
        assertEquals(LanguageManager.getLangKey("132509"), text(picker, R.id.ecg_chatui_actionbar_title));
        // The test expects the lower-case query bo to match Bob and to leave Cid out.
        search(picker, "bo");
        await(() -> rows(picker, CHOICE_LIST, FRIEND_TITLE).equals(asList("Bob")));
        tap(picker, CHOICE_LIST, FRIEND_TITLE, "Bob");
        // Clearing the query brings Cid back while Bob stays picked, so both are chosen before the
        // button is pressed.
        search(picker, "");
        tap(picker, CHOICE_LIST, FRIEND_TITLE, "Cid");
        picker.getView().findViewById(R.id.ecg_chatuichat_friend_choice_button).performClick();

        ChatFragment chat = chat("g1");
        assertEquals(1, chat.getArguments().getInt(ChatFragment.TYPE));
        JSONObject group = server.group("g1");
        // The new group must hold the founder u1, both picked friends and Dan from the single
        // chat: four members, with u1 as founder.
        assertEquals(asList("u1", new HashSet<>(asList("u1", "u2", "u3", "u4"))), asList(group.getString("founder"), members(group)));
        // The group list is switched to directly, then a tap on the group's name must bring its
        // chat g1 back on top.
        FragmentUtil.get().switchFragment(activity.getFragmentManager(), chat, GroupListFragment.newInstance()); // as the friends list's group entry does
        GroupListFragment groups = screen(GroupListFragment.class);
        tap(groups, R.id.ecg_chatui_new_friend_list, R.id.ecg_chatui_group_item_title, group.getString("name"));
        chat("g1");
    }

    @Test
    public void aPickerRecreatedKeepsItsMode() {
        init("u1", "a1");
        ActivityController<FriendChoiceActivity> host = Robolectric.buildActivity(FriendChoiceActivity.class).setup();
        activity = host.get();
        // Waiting for the first picker makes sure it exists before the activity is recreated.
        screen(FriendChoiceFragment.class);

        // The field must point at the recreated instance, because top() reads that activity's
        // fragment manager.
        activity = host.recreate().get();

        // After recreation the title must still be the one for language key 132510.
        assertEquals(LanguageManager.getLangKey("132510"), text(screen(FriendChoiceFragment.class), R.id.ecg_chatui_actionbar_title));
    }

    @Test
    public void aRenameShowsAndReachesTheOtherMemberAndTheirRenameShowsHere() throws Exception {
        loginWithFriends();
        Peer bob = peer("u2");
        ChatGroupInfoFragment info = openGroupInfo(myGroup("u2"));
        // The rename button's image must be a bitmap drawable.
        assertTrue(((ImageView) info.getView().findViewById(R.id.ecg_chatui_chat_eidt_name_button)).getDrawable() instanceof BitmapDrawable);

        info.getView().findViewById(R.id.ecg_chatui_chat_eidt_name_content).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Raiders");
        confirm();

        await(() -> "Raiders".equals(text(info, R.id.ecg_chatui_chat_group_name)));
        // Bob, the other member, must receive the modifyname push carrying the new name.
        assertEquals("Raiders", bob.frame("push.group_v2.modifyname").getJSONObject("data").getString("name"));
        // Bob renames on his side; the name field here must then show his name.
        bob.request("group_v2.modifyname", new JSONObject().put("channelId", "g1").put("name", "Bob's"));
        await(() -> "Bob's".equals(text(info, R.id.ecg_chatui_chat_group_name)));
    }

    @Test
    public void groupInfoAddsAMemberAndTheCreatorsQuitDisbandsTheGroupAndClosesItsScreens() throws Exception {
        loginWithFriends();
        Peer bob = peer("u2");
        ChatMainFragment main = openMain(COUNTRY);
        // The group is created while the main screen is open, so the test can later check that
        // closing the group's screens leads back to it.
        ChatApiManager.getInstance().getGroup().createGroup(asList("u2"));
        ChatFragment chat = chat("g1");
        detail(chat);
        ChatGroupInfoFragment info = screen(ChatGroupInfoFragment.class);

        tap(info, R.id.ecg_chatui_chat_group_member_list, MEMBER_TITLE, "");
        FriendChoiceFragment picker = screen(FriendChoiceFragment.class);
        tap(picker, CHOICE_LIST, FRIEND_TITLE, "Cid");
        picker.getView().findViewById(R.id.ecg_chatuichat_friend_choice_button).performClick();
        await(() -> rows(info, R.id.ecg_chatui_chat_group_member_list, MEMBER_TITLE).contains("Cid"));
        // The server must hold exactly u1, Bob and the added Cid.
        assertEquals(new HashSet<>(asList("u1", "u2", "u3")), members(server.group("g1")));

        info.getView().findViewById(R.id.ecg_chatuichat_group_quit_button).performClick();
        confirm();

        // Quitting as creator disbands: the info and chat screens leave and the main screen shows
        // again, while the server drops g1 and Bob gets a disband push for it.
        await(() -> !info.isAdded() && !chat.isAdded() && main.isVisible());
        assertNull(server.group("g1"));
        assertEquals("g1", bob.frame("push.group_v2.disband").getJSONObject("data").getString("channelId"));
    }

    @Test
    public void aMembersQuitLeavesTheGroupToTheOthers() throws Exception {
        init("u1", "a1");
        Peer bob = peer("u2");
        // Bob creates the group, so u1 is only a member here.
        bob.request("group_v2.create", new JSONObject().put("name", "Raid").put("userIds", new JSONArray().put("u1")));
        ChatGroupInfoFragment info = openGroupInfo("g1");

        info.getView().findViewById(R.id.ecg_chatuichat_group_quit_button).performClick();
        confirm();

        await(() -> !info.isAdded());
        // u1's quit must leave the group in place on the server, with Bob as its only member.
        assertEquals(new HashSet<>(asList("u2")), members(server.group("g1")));
    }

    @Test
    public void theMainScreenMadeForAGroupOpensTheGroupsChat() throws Exception {
        init("u1", "a1");
        peer("u2").request("group_v2.create", new JSONObject().put("name", "Raid").put("userIds", new JSONArray().put("u1")));

        // A main screen built for GROUP g1 replaces the country one and must open the group's
        // chat, titled with the name Bob gave it.
        FragmentUtil.get().switchFragment(activity.getFragmentManager(), openMain(COUNTRY), ChatMainFragment.newInstance(GROUP, "g1"));

        ChatFragment chat = chat("g1");
        await(() -> "Raid".equals(text(chat, R.id.ecg_chatui_actionbar_title)));
    }

    @Test
    public void allMembersOfABigGroupListOnTheirOwnScreen() throws Exception {
        init("u1", "a1");
        Peer bob = peer("u2");
        JSONArray others = new JSONArray().put("u1");
        // u3 to u18 is 16 users; with u1 that is 17 invited, and with Bob as creator, 18 members.
        for (int i = 3; i <= 18; i++) {
            others.put("u" + i);
        }
        bob.request("group_v2.create", new JSONObject().put("name", "Horde").put("userIds", others));
        ChatGroupInfoFragment info = openGroupInfo("g1");
        await(() -> text(info, R.id.ecg_chatui_chat_group_name).equals("Horde"));
        // The info grid settles at 16 rows, fewer than the 18 members, and the expand button leads
        // to the full list.
        await(() -> rows(info, R.id.ecg_chatui_chat_group_member_list, MEMBER_TITLE).size() == 16);

        info.getView().findViewById(R.id.ecg_chatui_chat_group_member_expand).performClick();

        GroupMemberFragment all = screen(GroupMemberFragment.class);
        // The full list's title is language key 115672 followed by the member count, 18.
        assertEquals(LanguageManager.getLangKey("115672") + "(18)", text(all, R.id.ecg_chatui_actionbar_title));
        await(() -> rows(all, R.id.ecg_chatui_group_members_list, MEMBER_TITLE).size() == 18);
    }

    @Test
    public void aMemberKickedByTheServerLeavesTheGroupsScreensAndAnotherKickedOneLeavesTheGrid() throws Exception {
        init("u1", "a1");
        Peer bob = peer("u2");
        bob.request("group_v2.create", new JSONObject().put("name", "Raid").put("userIds", new JSONArray().put("u1").put("u3")));
        ChatMainFragment main = openMain(COUNTRY);
        ChatGroupInfoFragment info = openGroupInfo("g1");
        // The group has three members (Bob, u1 and u3), but the grid waits for four rows, one
        // beyond the member count.
        await(() -> rows(info, R.id.ecg_chatui_chat_group_member_list, MEMBER_TITLE).size() == 4);

        bob.request("group_v2.kick", new JSONObject().put("channelId", "g1").put("userIds", new JSONArray().put("u3")));
        // Kicking u3 removes one row, from 4 to 3, while the info screen stays open for u1.
        await(() -> rows(info, R.id.ecg_chatui_chat_group_member_list, MEMBER_TITLE).size() == 3);
        bob.request("group_v2.kick", new JSONObject().put("channelId", "g1").put("userIds", new JSONArray().put("u1")));

        // Kicking u1, the user logged in here, must close the group info and return to the main
        // screen.
        await(() -> !info.isAdded() && main.isVisible());
    }

    @Test
    public void aChannelsInfoHasNoQuitButton() {
        init("u1", "a1");
        openMain(LOCAL);
        detail(screen(ChatFragment.class));

        ChatGroupInfoFragment info = screen(ChatGroupInfoFragment.class);

        // The quit button's whole container is hidden, not just the button.
        assertEquals(View.GONE, info.getView().findViewById(R.id.ecg_chatuichat_group_quit_button_container).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * u1 and the users Bob (u2), Cid (u3) and Dan (u4), each known to u1 through a message; on the
     * server Bob and Cid are u1's friends, Dan only notifies u1. Logs u1 in and waits for the relations.
     */
    private void loginWithFriends() throws Exception {
        // Each entry is user id, name and the isFriend flag; only Dan's flag is false.
        String[][] users = {{"u2", "Bob", "true"}, {"u3", "Cid", "true"}, {"u4", "Dan", "false"}};
        for (String[] user : users) {
            server.addUser(user[0], user[1]);
            // Each message from the user to u1 is what makes the user known to u1.
            server.pushMessage(SINGLE, "u1", user[0], "hi from " + user[1]);
            JSONObject relation = new JSONObject().put("isFriend", Boolean.parseBoolean(user[2])).put("isShielded", false).put("isNotification", true);
            server.relations("u1").put(user[0], new JSONObject().put("relation", relation));
        }
        init("u1", "a1");
        // Only u2 is waited for, on the basis that the relations arrive together at login.
        await(() -> relations().isFriend("u2"));
    }

    private static UserRelationManager relations() {
        return UserManager.getInstance().getUserRelation();
    }

    /** What the server stores of u1's relation to the user. */
    private JSONObject relation(String userId) throws Exception {
        // Reads relations of u1, then the user id, then relation; getJSONObject throws
        // JSONException when a key is missing, which fails the test.
        return server.relations("u1").getJSONObject(userId).getJSONObject("relation");
    }

    private boolean shielded(String userId) throws Exception {
        return relation(userId).getBoolean("isShielded");
    }

    /** The main chat screen over the game, on the channel type's tab. */
    private ChatMainFragment openMain(int channelType) {
        // A null id opens the channel type's tab rather than a given conversation.
        ChatSDKManager.showChatActivity(activity, channelType, null);
        // getChatMainFragment is checked for null first, because it may not exist yet while the
        // activity starts.
        await(() -> FragmentUtil.get().getChatMainFragment() != null && FragmentUtil.get().getChatMainFragment().isVisible());
        return FragmentUtil.get().getChatMainFragment();
    }

    /** The custom tab's friends entry: the friends activity, and in it the friends list. */
    private FriendFragment openFriends() {
        openMain(CUSTOM);
        CustomFragment custom = screen(CustomFragment.class);
        RecyclerView list = custom.getView().findViewById(R.id.ecg_chatui_custom_list);
        await(() -> row(list, R.id.ecg_chatui_conversation_item_title, LanguageManager.getLangKey(LanguageKey.KEY_FRIEND)) != null);
        row(list, R.id.ecg_chatui_conversation_item_title, LanguageManager.getLangKey(LanguageKey.KEY_FRIEND))
                .findViewById(R.id.ecg_chatui_conversation_item_content_layout).performClick();
        // Robolectric records the started activity without launching it, so the test builds and
        // sets it up from the intent and makes it the current activity for screen lookups.
        Intent started = shadowOf(activity).getNextStartedActivity();
        try {
            activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            // A class missing from the intent fails the test instead of being declared by every
            // caller.
            throw new AssertionError(e);
        }
        return screen(FriendFragment.class);
    }

    /** Creates u1's group with the users as the program does, and waits for the server to hold it. */
    private String myGroup(String... userIds) throws Exception {
        // The id returned is fixed at g1, so this helper only fits a test in which it creates the
        // server's first group.
        ChatApiManager.getInstance().getGroup().createGroup(asList(userIds));
        await(() -> server.group("g1") != null);
        return "g1";
    }

    /** The group's chat as Unity opens it, then its detail button: the group info. */
    private ChatGroupInfoFragment openGroupInfo(String groupId) {
        ChatSDKManager.showChatActivity(activity, GROUP, groupId);
        detail(chat(groupId));
        ChatGroupInfoFragment info = screen(ChatGroupInfoFragment.class);
        // Waits for the group name to load, so callers read filled-in data and not an empty
        // screen.
        await(() -> !text(info, R.id.ecg_chatui_chat_group_name).isEmpty());
        return info;
    }

    /** Waits until the topmost chat screen is the conversation's chat, and returns it. */
    private ChatFragment chat(String conversationId) {
        // top() may be null while screens change; instanceof is false for null, so polling just
        // goes on.
        await(() -> top() instanceof ChatFragment && conversationId.equals(top().getArguments().getString(ChatFragment.ID)));
        return (ChatFragment) top();
    }

    private static void detail(ChatFragment chat) {
        chat.getView().findViewById(R.id.ecg_chatui_actionbar_detail).performClick();
    }

    /** Presses the positive button of the dialog on screen. */
    private static void confirm() {
        // Takes the most recently shown dialog, so it must be called right after the action that
        // opens it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void search(FriendChoiceFragment picker, String text) {
        ((android.support.v7.widget.SearchView) picker.getView().findViewById(R.id.ecg_chatui_friend_choice_search)).setQuery(text, false);
    }

    private static HashSet<String> members(JSONObject group) throws Exception {
        HashSet<String> ids = new HashSet<>();
        // Only the keys of members are read, as an unordered set of user ids.
        group.getJSONObject("members").keys().forEachRemaining(ids::add);
        return ids;
    }

    /** Waits until the topmost chat screen shown is of the type, and returns it. */
    private <T extends Fragment> T screen(Class<T> type) {
        // Polls until the shown screen has the type, then casts it; a null from top() never
        // matches, so waiting goes on.
        await(() -> type.isInstance(top()));
        return type.cast(top());
    }

    private Fragment top() {
        // Walks the fragments from the last backward and returns the first whose view is shown,
        // meaning it and its ancestors are visible; hidden screens left on the back stack are
        // skipped. Returns null if none is shown.
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getView() != null && fragments.get(i).getView().isShown()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    private static String text(Fragment screen, int id) {
        // The id must name a TextView on the screen, otherwise the cast or the lookup fails.
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows, read from the row views with the id. */
    private static List<String> rows(Fragment screen, int listId, int textId) {
        return texts(screen.getView().findViewById(listId), textId);
    }

    /** Waits for the list's row whose view with the id shows the text, and clicks that view (or its row). */
    private static void tap(Fragment screen, int listId, int textId, String text) {
        RecyclerView list = screen.getView().findViewById(listId);
        await(() -> row(list, textId, text) != null);
        // The matched text view may not take clicks itself, so the loop climbs to the nearest
        // clickable ancestor, such as the row; some ancestor must be clickable for this to end.
        View view = row(list, textId, text).findViewById(textId);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View row(RecyclerView list, int textId, String text) {
        // Only row views the RecyclerView has laid out as children are searched, and the row is
        // returned rather than the text view; views with the id that are not TextViews are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(textId);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
