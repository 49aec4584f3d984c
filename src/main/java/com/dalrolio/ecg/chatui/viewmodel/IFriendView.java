/*
 * Contract of one row in the friend screens: the friend, its text, an optional action button and
 * the accept, refuse, shield and group actions, plus per-row settings and avatar binding.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public interface IFriendView<T extends IFriend> {
    /**
     * Chooses which row class wraps a friend. FriendListItem.wrap passes it on to
     * BaseFriendItem.wrap.
     */
    enum Type {
        DEFAULT,
        NEW,
        SHIELD,
        GROUP,
        ADD
    }

    T getFriend();

    Spannable getTitle();

    boolean hasContent();

    Spannable getContent();

    String getDescription();

    boolean hasButton();

    String getButtonName();

    int getButtonBackground();

    boolean isNewFriend();

    boolean isGroupChat();

    boolean isShieldFriend();

    boolean isAccept();

    boolean isShield();

    void acceptFriend();

    void refuseFriend();

    void shieldFriend();

    void unShieldFriend();

    void showPlayer();

    void createGroup(List<String> users);

    boolean hasSetting();

    List<IChatSettingView> getSettings();

    boolean dividerEnable();

    void setAvatar(AvatarView avatar);
}
