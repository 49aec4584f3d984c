/*
 * Marks blocked conversations by their type and adds no behaviour to BaseConversationItem.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.IConversation;

/**
 * A blocked conversation.
 */
public class BlockConversationItem extends BaseConversationItem {

    public BlockConversationItem(IConversation conversation) {
        super(conversation);
    }
}
