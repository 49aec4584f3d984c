package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.emoji.EmojiManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TextMessageItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Chat row for a text message; a tap on the bubble goes to the handler the UI gives, a tap on the
 * translate tip translates the message.
 */
public class MessageTextItemView extends MessageItemView {

    private View mContentContainer;
    private TextView mContentView;
    private TextView mTranslateTipView;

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
        mTranslateTipView = (TextView) findViewById(R.id.ecg_chatui_chat_message_translate_tip);
        mTranslateTipView.setOnClickListener(this);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(T message) {
        if (message instanceof TextMessageItem) {
            // Emoji texts ("[name]") show as their images.
            SpannableStringBuilder content = new SpannableStringBuilder(((TextMessageItem) message).getContent());
            EmojiManager.getInstance().replaceWithImages(getContext(), content, mContentView.getTextSize(), mContentView.getLineHeight());
            mContentView.setText(content);
            // As in MessageShareItemView, the links of a special message react to taps.
            mContentView.setMovementMethod(message.isSpecialMessage() ? LinkMovementMethod.getInstance() : null);
            mTranslateTipView.setVisibility(message.isTranslateEnable() ? VISIBLE : GONE);
            mTranslateTipView.setText(message.isTranslated() ? message.getTranslateTip() : getContext().getString(R.string.ecg_chatui_translate));
            mContentContainer.setOnClickListener(ChatUIManager.getInstance().getUI().getMessageClick(this, message.getMessage()));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mTranslateTipView) {
            // The translation waits for the translate server, so it runs off the main thread;
            // then the row's message is drawn again.
            mMessageView.translate().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean translated) {
                            setMessageContent(mMessageView);
                        }
                    });
        }
    }
}
