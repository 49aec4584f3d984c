/*
 * Placeholder UIApi that renders nothing. Text getters return empty strings or new empty
 * SpannableString objects. View-binding methods leave views unchanged, and time tips are never
 * shown.
 */
package com.dalrolio.ecg.chatui.ui.api.impl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.ui.api.UIApi;
import com.dalrolio.ecg.chatui.view.MessageDragonMateItemView;
import com.dalrolio.ecg.chatui.view.MessageItemView;
import com.dalrolio.ecg.chatui.view.MessageShareItemView;
import com.dalrolio.ecg.chatui.view.MessageSystemTipItemView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.DragonMateMessageItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.ShareMessageItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.SystemTipMessageItem;

public class EmptyUIApi implements UIApi {
    @Override
    public Spannable getConversationTitle(IConversation conversation) {
        // A new SpannableString is created on each call rather than returning null, so callers
        // always get a non-null, zero-length Spannable.
        return new SpannableString("");
    }

    @Override
    public Spannable getConversationContent(IConversation conversation) {
        return new SpannableString("");
    }

    @Override
    public Spannable getMessageContent(IMessage message) {
        return new SpannableString("");
    }

    @Override
    public Spannable getAttributeTitle(IMessage message) {
        return new SpannableString("");
    }

    @Override
    public Spannable getAttributeContent(IMessage message, boolean showDetail) {
        return new SpannableString("");
    }

    @Override
    public Spannable getErrorTip(IMessage message) {
        return new SpannableString("");
    }

    @Override
    public String getMessageTitle(IMessage message) {
        return "";
    }

    @Override
    public String getAppExtra(IMessage message) {
        return "";
    }

    @Override
    public boolean isShowTimeTip(IMessage message, IMessage pre) {
        // Returns false for every pair of messages, including a null previous message, so no time
        // separator is ever requested.
        return false;
    }

    @Override
    public void setDragonContent(MessageDragonMateItemView view, DragonMateMessageItem item) {

    }

    @Override
    public void setSystemTipContent(MessageSystemTipItemView view, SystemTipMessageItem item) {

    }

    @Override
    public void setShareContent(MessageShareItemView view, ShareMessageItem item) {

    }

    @Override
    public void setImageMessage(ImageView view, IMessageView message) {

    }

    @Override
    public View.OnClickListener getMessageClick(MessageItemView itemView, IMessage message) {
        // Returns a real listener whose click does nothing, so it can be attached to a view
        // without a null check.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    @Override
    public String getTime(long createdAt) {
        // Every timestamp, including zero or negative values, formats to an empty string.
        return "";
    }

    @Override
    public void checkSkinInit(Context context) {

    }
}
