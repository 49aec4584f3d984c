package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvetor.channel.ECKMessageInfo;

/**
 * The horn message running across the top of a conversation (hidden in the layout until a horn
 * message arrives).
 */
public class ScrollView extends AppCompatTextView {
    private int mConversationType = -1;

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the horn text when the conversation type changes.
     */
    public void init(int conversationType) {
        if (mConversationType == conversationType) return;
        mConversationType = conversationType;
        setText(null);
        setVisibility(GONE);
    }

    /**
     * Shows the text of a horn message (an ECKMessageInfo); anything else or an empty text is
     * ignored.
     */
    public void showHornScrollText(Object message) {
        if (!(message instanceof ECKMessageInfo)) return;
        String text = ((ECKMessageInfo) message).messageContent;
        if (TextUtils.isEmpty(text)) return;
        setText(text);
        setVisibility(VISIBLE);
        setSelected(true);
    }
}
