/*
 * Contract through which the host supplies the chat's display text, time strings, click handling
 * and the content of the special message rows. ChatUIManager holds one implementation, an
 * EmptyUIApi until init replaces it, and the item views reach it through
 * ChatUIManager.getInstance().getUI().
 */
package com.dalrolio.ecg.chatui.ui.api;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.view.MessageDragonMateItemView;
import com.dalrolio.ecg.chatui.view.MessageItemView;
import com.dalrolio.ecg.chatui.view.MessageShareItemView;
import com.dalrolio.ecg.chatui.view.MessageSystemTipItemView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.DragonMateMessageItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.ShareMessageItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.SystemTipMessageItem;

public interface UIApi {
    void checkSkinInit(Context context);

    Spannable getConversationTitle(IConversation conversation);

    Spannable getConversationContent(IConversation conversation);

    Spannable getMessageContent(IMessage message);

    Spannable getAttributeTitle(IMessage message);

    Spannable getAttributeContent(IMessage message, boolean showDetail);

    Spannable getErrorTip(IMessage message);

    String getMessageTitle(IMessage message);

    String getAppExtra(IMessage message);

    boolean isShowTimeTip(IMessage message, IMessage pre);

    String getTime(long time);

    /**
     * MessageTextItemView passes itself and the row's IMessage, and sets the listener returned
     * here on the bubble container of a text row.
     */
    View.OnClickListener getMessageClick(MessageItemView itemView, IMessage message);

    void setDragonContent(MessageDragonMateItemView view, DragonMateMessageItem item);

    void setShareContent(MessageShareItemView view, ShareMessageItem item);

    /**
     * MessageSystemTipItemView hands every SystemTipMessageItem to this method instead of drawing
     * the tip row itself.
     */
    void setSystemTipContent(MessageSystemTipItemView view, SystemTipMessageItem item);

    void setImageMessage(ImageView view, IMessageView message);
}
