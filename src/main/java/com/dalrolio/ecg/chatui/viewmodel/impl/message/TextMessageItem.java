/*
 * A text message item whose styled content comes from the current chat UI on each call, with
 * separate view types for received and sent messages.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

public class TextMessageItem extends MessageItem {

    public TextMessageItem(IMessage message) {
        super(message);
    }

    /**
     * The span is built anew on every call and nothing is cached, so each bind of the row asks the
     * UI again.
     */
    public Spannable getContent() {
        return ChatUIManager.getInstance().getUI().getMessageContent(getMessage());
    }

    @Override
    public int getItemType() {
        if (isLeft()) {
            return TEXT_RECEIVE_TYPE;
        } else {
            return TEXT_SEND_TYPE;
        }
    }
}
