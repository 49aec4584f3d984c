/*
 * Message row for tips, with content from the chat UI handler and item type 6 whatever the sender
 * or layout direction.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

public class TipMessageItem extends MessageItem {

    public TipMessageItem(IMessage message) {
        super(message);
    }

    public Spannable getContent() {
        return ChatUIManager.getInstance().getUI().getMessageContent(getMessage());
    }


    @Override
    public int getItemType() {
        return TIP_TYPE;
    }

}
