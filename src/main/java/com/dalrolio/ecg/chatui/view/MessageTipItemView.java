/*
 * Binds a tip message to its chat row. After inflation the row looks up its content TextView, and
 * setMessageContent writes the tip's text into it, while the player and send-state hooks are
 * overridden with empty bodies.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TipMessageItem;

/**
 * Chat row for a tip: a centred line of text, with no avatar, name or send state.
 */
public class MessageTipItemView extends MessageItemView {

    protected TextView mContentView;

    public MessageTipItemView(Context context) {
        super(context);
    }

    public MessageTipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The field stays null until inflation ends, so setMessageContent called before this would
        // throw a NullPointerException.
        mContentView = (TextView) findViewById(R.id.ecg_chatui_chat_message_content);
    }

    /**
     * Empty bodies make tip rows skip this step and the send-state step below.
     */
    @Override
    protected <T extends IMessageView> void setPlayer(T message) {
    }

    @Override
    protected <T extends IMessageView> void setSendState(T message) {
    }

    @Override
    public <T extends IMessageView> void setMessageContent(T message) {
        // Any other message type leaves the text as it was, so a recycled row would keep its
        // previous text.
        if (message instanceof TipMessageItem) {
            mContentView.setText(((TipMessageItem) message).getContent());
        }
    }
}
