/*
 * Adapts an IGroup into the IGroupView read by group rows and group screens. Each query and action
 * forwards to the group; with a null group, queries answer false or an empty list and actions do
 * nothing. Members come back wrapped as friend rows through BaseFriendItem.wrap. Settings are
 * fetched from ChatUIManager on every call rather than cached. The wrap methods build a GroupItem,
 * or return null for a null group.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.group;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGroupItem implements IGroupView {
    private IGroup group;
    /**
     * Fixed at construction; the one-argument constructor and wrap(group) both set it to false.
     */
    private boolean dividerEnable;

    public BaseGroupItem(IGroup group) {
        this(group, false);
    }

    public BaseGroupItem(IGroup group, boolean dividerEnable) {
        this.group = group;
        this.dividerEnable = dividerEnable;
    }

    @Override
    public IGroup getGroup() {
        return this.group;
    }

    @Override
    public Spannable getTitle() {
        return this.group != null && !TextUtils.isEmpty(this.group.getName())
                ? new SpannableString(this.group.getName()) : new SpannableString("");
    }

    @Override
    public boolean hasMember() {
        if (this.group == null)
            return false;
        return this.group.hasMember();
    }

    @Override
    public List<IFriendView> getMembers() {
        if (this.group == null)
            return new ArrayList<>();
        // Each member is wrapped with the default type, so every entry is a FriendItem; a group of
        // three members yields three FriendItem rows.
        List<IFriend> list = this.group.getMembers();
        List<IFriendView> frindViewList = new ArrayList<>();
        for (IFriend friend : list) {
            frindViewList.add(BaseFriendItem.wrap(friend));
        }
        return frindViewList;
    }

    @Override
    public boolean hasSetting() {
        // Goes through getSettings, so each check asks ChatUIManager for the list again; a null
        // list and an empty list both count as no settings.
        List<IChatSettingView> list = getSettings();
        return list != null && !list.isEmpty();
    }

    @Override
    public List<IChatSettingView> getSettings() {
        if (this.group == null)
            return new ArrayList<>();
        // Settings are looked up by the group's id together with its type.
        return ChatUIManager.getInstance().getSetting().getChatSettings(this.group.getGroupId(), this.group.getType());
    }

    @Override
    public boolean renameEnable() {
        if (this.group == null)
            return false;
        return this.group.renameEnable();
    }

    @Override
    public void renameGroup(String name) {
        // A null or empty name is dropped here and never reaches the group.
        if (this.group == null || TextUtils.isEmpty(name))
            return;
        this.group.renameGroup(name);
    }

    @Override
    public boolean addMemberEnable() {
        if (this.group == null)
            return false;
        return this.group.addMemberEnable();
    }

    @Override
    public void addMembers(List<String> users) {
        if (this.group == null)
            return;
        this.group.addMembers(users);
    }

    @Override
    public boolean quiteEnable() {
        if (this.group == null)
            return false;
        return this.group.quiteEnable();
    }

    @Override
    public void quiteGroup() {
        if (this.group == null)
            return;
        this.group.quiteGroup();
    }

    @Override
    public boolean dividerEnable() {
        return this.dividerEnable;
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        ChatUIManager.getInstance().getAvatar().setAvatar(avatar, this.group);
    }

    @Override
    public void showPlayer() {

    }

    public static IGroupView wrap(IGroup group) {
        if (group == null)
            return null;
        return new GroupItem(group, false);
    }

    public static IGroupView wrap(IGroup group, boolean lastContent) {
        if (group == null)
            return null;
        // lastContent becomes the new item's divider flag.
        return new GroupItem(group, lastContent);
    }
}
