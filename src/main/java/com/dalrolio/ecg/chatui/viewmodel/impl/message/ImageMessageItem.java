/*
 * Message row for images, whose content text comes from the chat UI handler.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

public class ImageMessageItem extends MessageItem {

    public ImageMessageItem(IMessage message) {
        super(message);
    }

    public Spannable getContent(){
       return ChatUIManager.getInstance().getUI().getMessageContent(getMessage());
    }

    @Override
    public int getItemType() {
        // A message received with RTL off gives 2; a sent message, or any message under RTL, gives
        // 3.
        if (isLeft()) {
            return IMAGE_RECEIVE_TYPE;
        } else {
            return IMAGE_SEND_TYPE;
        }
    }

}
