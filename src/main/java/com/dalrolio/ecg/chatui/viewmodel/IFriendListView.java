/*
 * Exposes the rows of one friend list.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import java.util.List;

public interface IFriendListView {
    List<IFriendView> getFriendList();
}
