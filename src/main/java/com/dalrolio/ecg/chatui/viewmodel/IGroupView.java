/*
 * Contract of one group row and its detail screen: the group, its title and members, settings, and
 * the rename, add-member and leave actions, each paired with a check of whether it is enabled.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public interface IGroupView {
    IGroup getGroup();

    Spannable getTitle();

    boolean hasMember();

    List<IFriendView> getMembers();

    boolean hasSetting();

    List<IChatSettingView> getSettings();

    boolean renameEnable();

    void renameGroup(String name);

    boolean addMemberEnable();

    void addMembers(List<String> users);

    boolean quiteEnable();

    void quiteGroup();

    boolean dividerEnable();

    void setAvatar(AvatarView avatar);

    void showPlayer();
}
