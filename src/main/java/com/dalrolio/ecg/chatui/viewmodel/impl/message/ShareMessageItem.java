/*
 * Message row for shared content, whose content, title and app extra data are each produced by the
 * chat UI handler from the message.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

public class ShareMessageItem extends MessageItem {

    public ShareMessageItem(IMessage message) {
        super(message);
    }

    public Spannable getContent() {
        return ChatUIManager.getInstance().getUI().getMessageContent(getMessage());
    }

    public String getTitle(){
       return ChatUIManager.getInstance().getUI().getMessageTitle(getMessage());
    }


    public String getAppExtra() {
        return ChatUIManager.getInstance().getUI().getAppExtra(getMessage());
    }

    @Override
    public int getItemType() {
        // A message typed TIP gets the tip code 6 before any side check; otherwise a received
        // message with RTL off gives 10, and all others give 11.
        if (getMessage().getType() == IMessage.Type.TIP) {
            return TIP_TYPE;
        }
        if (isLeft()) {
            return SHARE_RECEIVE_TYPE;
        } else {
            return SHARE_SEND_TYPE;
        }
    }

}
