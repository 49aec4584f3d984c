/*
 * Wraps the conversations returned by the list queries.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IConversationList {
    List<IConversation> getConversations();
}
