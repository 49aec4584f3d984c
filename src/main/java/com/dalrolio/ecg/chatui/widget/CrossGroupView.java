/*
 * A text view showing a conversation's title, set through setConversation.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dalrolio.ecg.chatui.viewmodel.IConversationView;

/**
 * The title band of a cross-server group conversation.
 */
public class CrossGroupView extends AppCompatTextView {

    public CrossGroupView(Context context) {
        super(context);
    }

    public CrossGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrossGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null conversation clears the text instead of throwing.
     */
    public void setConversation(IConversationView conversation) {
        setText(conversation == null ? null : conversation.getTitle());
    }
}
