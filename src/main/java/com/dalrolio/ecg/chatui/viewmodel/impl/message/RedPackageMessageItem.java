package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

public class RedPackageMessageItem extends MessageItem {

    public RedPackageMessageItem(IMessage message) {
        super(message);
    }

    public Spannable getContent() {
        return ChatUIManager.getInstance().getUI().getMessageContent(getMessage());
    }

    @Override
    public int getItemType() {
        if (isLeft()) {
            return RED_PACKAGE_RECEIVE_TYPE;
        } else {
            return RED_PACKAGE_SEND_TYPE;
        }
    }
}
