/*
 * Turns an IFriendList into a friend list view model. Each friend is wrapped by
 * BaseFriendItem.wrap with the chosen row type, in source order, and the resulting list is kept as
 * built.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;

import java.util.ArrayList;
import java.util.List;

public class FriendListItem implements IFriendListView {
    private final List<IFriendView> friendList;

    private FriendListItem(List<IFriendView> friendList) {
        this.friendList = friendList;
    }

    @Override
    public List<IFriendView> getFriendList() {
        return friendList;
    }

    public static IFriendListView wrap(IFriendList list) {
        // Without a type, rows are built as DEFAULT.
        return wrap(list, IFriendView.Type.DEFAULT);
    }

    public static IFriendListView wrap(IFriendList list, IFriendView.Type type) {
        List<IFriendView> views = new ArrayList<>();
        // A null list or null friends give an empty list, not null.
        if (list != null && list.getFriends() != null) {
            for (IFriend friend : list.getFriends()) {
                views.add(BaseFriendItem.wrap(friend, type));
            }
        }
        return new FriendListItem(views);
    }
}
