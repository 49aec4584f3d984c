/*
 * Chat row for an image message. After the base class binds the header and send state,
 * setMessageContent forwards the image view and the message to setImageMessage on the UI object
 * from ChatUIManager.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;

public class MessageImageItemView extends MessageItemView {

    private View mContentContainer;
    private ImageView mContentView;

    public MessageImageItemView(Context context) {
        super(context);
    }

    public MessageImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView(){
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mContentView = (ImageView) findViewById(R.id.ecg_chatui_chat_message_content);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(T message) {
        // Unlike the typed rows, this method does no null or type check, so setImageMessage
        // receives whatever item was bound.
        ChatUIManager.getInstance().getUI().setImageMessage(mContentView, message);
    }
}
