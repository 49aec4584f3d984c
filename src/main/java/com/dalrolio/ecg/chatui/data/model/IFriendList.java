/*
 * Wraps the friends returned by the list queries.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IFriendList {
    List<IFriend> getFriends();
}
