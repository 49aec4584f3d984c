/*
 * Contract that conversation list rows and chat screens read from: display text and time, the
 * message list, unread state, drafts, and the send actions. Implementations decide whether sending
 * is allowed and may ignore a send.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.text.Spannable;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.impl.InputContent;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public interface IConversationView {
    /**
     * Null for list rows that stand for no conversation (entries of the custom tab).
     */
    IConversation getConversation();

    Spannable getTitle();

    Spannable getContent();

    String getTime();

    void setAvatar(AvatarView avatar);

    List<IMessageView> getMessages();

    boolean hasMoreData();

    /**
     * Count that list rows show as a badge and that the list view sums over its rows.
     */
    int getUnreadCount();

    void markAsRead();

    boolean isCountry();

    boolean deleteEnable();

    void delete();

    List<IFriend> getAtList();

    boolean hasDraft();

    String getDraft();

    List<InputContent> getDraftAtList();

    void saveDraft(String draft, List<InputContent> atList);

    boolean isHornEnable();

    boolean isSendEnable();

    CharSequence getSendHint();

    void sendMessage(String text);

    void sendMessage(String text, List<InputContent> atList);

    /**
     * The unlocked flag goes to the conversation unchanged.
     */
    void sendHornMessage(String text, boolean unlocked);

    void sendHornMessage(String text, List<InputContent> atList, boolean unlocked);

    void sendEmoji(IEmoji emoji);
}
