/*
 * A list item for a member attribute message. Its title and content spans are not stored here:
 * each call asks the chat UI that ChatUIManager currently holds to build them.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;

public class MemberAttributeItem extends MessageItem {

    public MemberAttributeItem(IMessage message) {
        super(message);
    }

    public Spannable getAttributeTitle() {
        return ChatUIManager.getInstance().getUI().getAttributeTitle(getMessage());
    }

    public Spannable getAttributeContent(boolean showDetail) {
        // showDetail is passed through unchanged, so the UI alone decides what the detailed form
        // adds.
        return ChatUIManager.getInstance().getUI().getAttributeContent(getMessage(), showDetail);
    }

    @Override
    public int getItemType() {
        return MEMBER_ATTRIBUTE;
    }
}
