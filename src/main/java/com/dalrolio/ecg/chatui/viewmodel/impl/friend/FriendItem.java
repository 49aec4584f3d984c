/*
 * Plain friend row. showPlayer passes the friend to the game API, and equality and hashing go by
 * friend id, so rows of one friend match in lists and sets.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;

/**
 * A friend row; two rows of the same friend are equal.
 */
public class FriendItem extends BaseFriendItem {

    public FriendItem(IFriend friend) {
        super(friend);
    }

    @Override
    public void showPlayer() {
        ChatApiManager.getInstance().getGame().showPlayer(this.friend);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A row whose friend is null equals only itself.
        if (!(o instanceof FriendItem) || this.friend == null || ((FriendItem) o).friend == null) return false;
        return TextUtils.equals(this.friend.getFriendId(), ((FriendItem) o).friend.getFriendId());
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null friend or id hashes to 0.
        return this.friend == null || this.friend.getFriendId() == null ? 0 : this.friend.getFriendId().hashCode();
    }
}
