/*
 * A chat list item for a mate message; its view type depends on the side of the conversation the
 * message sits on.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

public class DragonMateMessageItem extends MessageItem {

    public DragonMateMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        // A message on the left is shown with the receive layout, and any other with the send
        // layout.
        if (isLeft()) {
            return DRAGON_MATE_RECEIVE_TYPE;
        } else {
            return DRAGON_MATE_SEND_TYPE;
        }
    }
}
