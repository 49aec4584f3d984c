/*
 * Adapts an IFriend into the IFriendView that a friend list row reads. A Type tag decides whether
 * the row answers as a new-friend, shield, group or plain entry. The base class answers every
 * optional feature with no button, no content, no settings and no-op actions, so subclasses
 * override only what their row shows. The static wrap methods pick the concrete subclass from the
 * Type. The nested special items are fixed rows built with no friend: their title comes from
 * LanguageManager and their avatar is a bundled drawable rather than a friend's picture.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public abstract class BaseFriendItem implements IFriendView<IFriend> {
    /**
     * May be null, as in every nested special item; getTitle and createGroup check for null before
     * reading it.
     */
    protected IFriend friend;
    /**
     * Set once by the constructor; isNewFriend, isGroupChat and isShieldFriend each compare
     * against it, so one item answers true to at most one of them.
     */
    protected Type type;

    public BaseFriendItem(IFriend friend) {
        // Plain friend rows default to Type.DEFAULT, which makes all three of those flag checks
        // false.
        this(friend, Type.DEFAULT);
    }

    public BaseFriendItem(IFriend friend, Type type) {
        this.friend = friend;
        this.type = type;
    }

    @Override
    public IFriend getFriend() {
        return this.friend;
    }

    @Override
    public Spannable getTitle() {
        // Falls back to an empty string rather than null when there is no friend or no name, so
        // callers always get a usable Spannable.
        return this.friend != null && !TextUtils.isEmpty(this.friend.getName())
                ? new SpannableString(this.friend.getName()) : new SpannableString("");
    }

    @Override
    public boolean hasButton() {
        return false;
    }

    @Override
    public String getButtonName() {
        return null;
    }

    @Override
    public int getButtonBackground() {
        return 0;
    }

    @Override
    public boolean isNewFriend() {
        return this.type == Type.NEW;
    }

    @Override
    public void acceptFriend() {

    }

    @Override
    public void refuseFriend() {

    }

    @Override
    public void showPlayer() {

    }

    @Override
    public void createGroup(List<String> users) {
        // Special items carry no friend, so on them this call does nothing.
        if (this.friend != null) {
            this.friend.createGroup(users);
        }
    }

    @Override
    public boolean isGroupChat() {
        return this.type == Type.GROUP;
    }

    @Override
    public boolean isShieldFriend() {
        return this.type == Type.SHIELD;
    }

    @Override
    public boolean isAccept() {
        return false;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean isShield() {
        return false;
    }

    @Override
    public void unShieldFriend() {

    }

    @Override
    public void shieldFriend() {

    }

    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public Spannable getContent() {
        return null;
    }

    @Override
    public boolean hasSetting() {
        return false;
    }

    @Override
    public List<IChatSettingView> getSettings() {
        return null;
    }

    @Override
    public boolean dividerEnable() {
        return false;
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        // Avatar loading goes to the avatar handler held by ChatUIManager, keyed on the friend;
        // every nested special item overrides this with a fixed icon.
        ChatUIManager.getInstance().getAvatar().setAvatar(avatar, this.friend);
    }

    public static BaseFriendItem wrap(IFriend friend) {
        return wrap(friend, Type.DEFAULT);
    }

    /**
     * Only NEW and SHIELD get dedicated subclasses, and the type itself is not passed to the
     * constructors called here. DEFAULT, GROUP, ADD and any other type all become a FriendItem, so
     * wrap(friend, Type.GROUP) returns a FriendItem.
     */
    public static BaseFriendItem wrap(IFriend friend, Type type) {
        BaseFriendItem item;
        if (type == Type.NEW) {
            item = new NewFriendItem(friend);
        } else if (type == Type.SHIELD) {
            item = new ShieldFriendItem(friend);
        } else {
            item = new FriendItem(friend);
        }
        return item;
    }

    /**
     * Header row leading to the shield list; its SHIELD type makes isShieldFriend true, and unlike
     * the base it enables the divider.
     */
    public static class ShieldFriendSpecialItem extends BaseFriendItem {

        public ShieldFriendSpecialItem() {
            super(null, Type.SHIELD);
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey(LanguageKey.KEY_SHIELD_LIST));
        }

        @Override
        public boolean dividerEnable() {
            return true;
        }

        @Override
        public void setAvatar(AvatarView avatar) {
            // A null view is skipped rather than dereferenced.
            if (avatar != null)
                avatar.setIconResource(R.drawable.ecgnc_icon_shield_list);
        }
    }

    /**
     * Header row for new friends; its NEW type makes isNewFriend true, and it keeps the base's
     * disabled divider.
     */
    public static class NewFriendSpecialItem extends BaseFriendItem {

        public NewFriendSpecialItem() {
            super(null, Type.NEW);
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey(LanguageKey.KEY_NEW_FRIEND));
        }

        @Override
        public void setAvatar(AvatarView avatar) {
            if (avatar != null)
                avatar.setIconResource(R.drawable.ecgnc_icon_new_friend);
        }
    }

    /**
     * Header row for group chats; its GROUP type makes isGroupChat true.
     */
    public static class GroupSpecialItem extends BaseFriendItem {
        public GroupSpecialItem() {
            super(null, Type.GROUP);
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey(LanguageKey.KEY_GROUP_CHAT));
        }

        @Override
        public boolean dividerEnable() {
            return false;
        }

        @Override
        public void setAvatar(AvatarView avatar) {
            if (avatar != null)
                avatar.setIconResource(R.drawable.ecgnc_icon_group_chat);
        }
    }

    /**
     * Row for adding a member; ADD makes all three flag checks false, and with no friend its
     * inherited title is the empty string.
     */
    public static class AddMemberItem extends BaseFriendItem {
        public AddMemberItem() {
            super(null, Type.ADD);
        }

        @Override
        public void setAvatar(AvatarView avatar) {
            if (avatar != null)
                avatar.setIconResource(R.drawable.ecgnc_icon_group_chat_add_user);
        }

        @Override
        public boolean dividerEnable() {
            return true;
        }

        @Override
        public void showPlayer() {

        }
    }
}
