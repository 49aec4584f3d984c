package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.emoji.EmojiManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TextMessageItem;

/**
 * Chat row for a text message; a tap on the bubble goes to the handler the UI gives.
 */
public class MessageTextItemView extends MessageItemView {

    private View mContentContainer;
    private TextView mContentView;

    public MessageTextItemView(Context context) {
        super(context);
    }

    public MessageTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mContentView = (TextView) findViewById(R.id.ecg_chatui_chat_message_content);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(T message) {
        if (message instanceof TextMessageItem) {
            // Emoji texts ("[name]") show as their images.
            SpannableStringBuilder content = new SpannableStringBuilder(((TextMessageItem) message).getContent());
            EmojiManager.getInstance().replaceWithImages(getContext(), content, mContentView.getTextSize(), mContentView.getLineHeight());
            mContentView.setText(content);
            mContentContainer.setOnClickListener(ChatUIManager.getInstance().getUI().getMessageClick(this, message.getMessage()));
        }
    }
}
