/*
 * A tip row that lets the host UI draw system tips. A SystemTipMessageItem goes to the UIApi's
 * setSystemTipContent; any other message is rendered by MessageTipItemView as usual.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.SystemTipMessageItem;

/**
 * Tip row whose content the UI fills for a system tip.
 */
public class MessageSystemTipItemView extends MessageTipItemView {

    public MessageSystemTipItemView(Context context) {
        super(context);
    }

    public MessageSystemTipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageSystemTipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(T message) {
        // Only system tips are routed to the host; other message types keep the parent's
        // rendering.
        if (message instanceof SystemTipMessageItem) {
            // The host's UIApi fills this view, so the look of a system tip is set by the init
            // call to ChatUIManager.
            ChatUIManager.getInstance().getUI().setSystemTipContent(this, (SystemTipMessageItem) message);
        } else {
            super.setMessageContent(message);
        }
    }
}
