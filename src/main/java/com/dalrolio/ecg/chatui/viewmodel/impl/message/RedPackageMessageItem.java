/*
 * A red package message item. It keeps TextMessageItem's content and changes only the send and
 * receive view types it reports.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

public class RedPackageMessageItem extends TextMessageItem {

    public RedPackageMessageItem(IMessage message) {
        super(message);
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
