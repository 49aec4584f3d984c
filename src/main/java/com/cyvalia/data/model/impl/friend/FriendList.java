/*
 * Wraps friends for the chat UI; null becomes an empty list, and a given list is returned as is,
 * not copied.
 */
package com.cyvalia.data.model.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;

import java.util.ArrayList;
import java.util.List;

public class FriendList implements IFriendList {

    private final List<IFriend> friends;

    public FriendList(List<IFriend> friends) {
        this.friends = friends == null ? new ArrayList<IFriend>() : friends;
    }

    @Override
    public List<IFriend> getFriends() {
        return friends;
    }
}
