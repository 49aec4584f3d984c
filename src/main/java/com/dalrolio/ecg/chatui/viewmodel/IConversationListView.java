/*
 * A list of conversation rows together with their total unread count.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import java.util.List;

public interface IConversationListView {
    List<IConversationView> getConversions();

    int getUnreadCount();
}
