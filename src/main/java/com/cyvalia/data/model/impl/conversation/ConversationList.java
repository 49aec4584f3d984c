/*
 * Wraps a list of conversations for the chat UI; null becomes an empty list, and a given list is
 * kept and returned as is, not copied.
 */
package com.cyvalia.data.model.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;

import java.util.ArrayList;
import java.util.List;

public class ConversationList implements IConversationList {

    private final List<IConversation> conversations;

    public ConversationList(List<IConversation> conversations) {
        this.conversations = conversations == null ? new ArrayList<IConversation>() : conversations;
    }

    @Override
    public List<IConversation> getConversations() {
        return conversations;
    }
}
