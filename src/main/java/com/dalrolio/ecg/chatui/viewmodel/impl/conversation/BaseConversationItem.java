/*
 * Adapts one IConversation for display and input. Text, time and avatar come from ChatUIManager's
 * UI and avatar helpers, and actions are passed on to the conversation. A null conversation stands
 * for an entry row, so methods check for it and return an empty value or do nothing. The message
 * list is built once and cached here, and every send goes through isSendEnable.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.impl.InputContent;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.manager.ECKSwitchManager;
import com.dalrolio.ecg.chatui.ui.api.UIApi;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MessageItem;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

/**
 * View model of one conversation: its row in a list and its chat screen. Rows without a
 * conversation (entries) show only a title.
 */
public class BaseConversationItem implements IConversationView {
    protected IConversation conversation;
    /**
     * Built lazily by getMessages and never rebuilt, so messages the conversation gains later only
     * appear in a new item.
     */
    private List<IMessageView> messages;

    public BaseConversationItem(IConversation conversation) {
        this.conversation = conversation;
    }

    public static IConversationView wrap(IConversation conversation) {
        return new BaseConversationItem(conversation);
    }

    @Override
    public IConversation getConversation() {
        return conversation;
    }

    @Override
    public Spannable getTitle() {
        // Entry rows get an empty title here, and subclasses supply their own.
        return conversation == null ? new SpannableString("") : ChatUIManager.getInstance().getUI().getConversationTitle(conversation);
    }

    @Override
    public Spannable getContent() {
        return conversation == null ? new SpannableString("") : ChatUIManager.getInstance().getUI().getConversationContent(conversation);
    }

    @Override
    public String getTime() {
        IMessage last = conversation == null ? null : conversation.getLastMessage();
        // With no last message, the time is an empty string.
        return last == null ? "" : ChatUIManager.getInstance().getUI().getTime(last.getTime());
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        if (conversation != null) {
            ChatUIManager.getInstance().getAvatar().setAvatar(avatar, conversation);
        }
    }

    /**
     * Oldest first; a message shows a time tip when the UI says so against the one before it.
     */
    @Override
    public List<IMessageView> getMessages() {
        if (messages == null) {
            messages = new ArrayList<>();
            if (conversation != null && conversation.getMessages() != null) {
                UIApi ui = ChatUIManager.getInstance().getUI();
                IMessage pre = null;
                for (IMessage message : conversation.getMessages()) {
                    // The cast requires MessageItem.wrap to return a MessageItem, since
                    // setShowTimeTip is called on that type.
                    MessageItem item = (MessageItem) MessageItem.wrap(message);
                    // pre is null for the first message. For messages A, B and C, the UI is asked
                    // about the pairs (A, null), (B, A) and (C, B).
                    item.setShowTimeTip(ui.isShowTimeTip(message, pre));
                    messages.add(item);
                    pre = message;
                }
            }
        }
        return messages;
    }

    @Override
    public boolean hasMoreData() {
        return conversation != null && conversation.hasMoreMessage();
    }

    @Override
    public int getUnreadCount() {
        return conversation == null ? 0 : conversation.getUnreadCount();
    }

    @Override
    public void markAsRead() {
        if (conversation != null) {
            conversation.markAsRead();
        }
    }

    @Override
    public boolean isCountry() {
        return conversation != null && conversation.getType() == ConversationType.COUNTRY;
    }

    @Override
    public boolean deleteEnable() {
        return conversation != null && conversation.deleteEnable();
    }

    @Override
    public void delete() {
        // deleteEnable also covers the null conversation, so entry rows ignore delete.
        if (deleteEnable()) {
            conversation.delete();
        }
    }

    @Override
    public List<IFriend> getAtList() {
        // The candidates for @ mentions are the conversation's members.
        return conversation == null ? new ArrayList<IFriend>() : conversation.getMembers();
    }

    @Override
    public boolean hasDraft() {
        // Empty and null drafts both count as no draft.
        return !TextUtils.isEmpty(getDraft());
    }

    @Override
    public String getDraft() {
        return conversation == null ? null : conversation.getDraft();
    }

    @Override
    public List<InputContent> getDraftAtList() {
        return conversation == null ? new ArrayList<InputContent>() : conversation.getDraftAtList();
    }

    @Override
    public void saveDraft(String draft, List<InputContent> atList) {
        if (conversation != null) {
            conversation.saveDraft(draft, atList);
        }
    }

    @Override
    public boolean isHornEnable() {
        // Horn messages are offered only in country conversations.
        return isCountry();
    }

    @Override
    public boolean isSendEnable() {
        // The null check comes first because the later checks use the conversation. System
        // conversations and alliance chats reported without an alliance conversation cannot send.
        return conversation != null && ECKSwitchManager.get().isSendMessageEnable()
                && conversation.getType() != ConversationType.SYSTEM && !isNoAlliance();
    }

    @Override
    public CharSequence getSendHint() {
        // A null hint is returned unless the alliance case applies, and that case is the same one
        // in which isSendEnable is false.
        return isNoAlliance() ? LanguageManager.getLangKey(LanguageKey.KEY_NO_ALLIANCE_TIP) : null;
    }

    private boolean isNoAlliance() {
        // True only for an alliance-type conversation while the API reports no alliance
        // conversation.
        return conversation != null && conversation.getType() == ConversationType.ALLIANCE
                && !ChatApiManager.getInstance().getConversation().hasAllianceConversation();
    }

    @Override
    public void sendMessage(String text) {
        // Sends with an empty mention list.
        sendMessage(text, new ArrayList<InputContent>());
    }

    @Override
    public void sendMessage(String text, List<InputContent> atList) {
        // Empty or null text is dropped without notice, and so is every send while sending is
        // disabled.
        if (isSendEnable() && !TextUtils.isEmpty(text)) {
            conversation.sendMessage(text, atList);
        }
    }

    @Override
    public void sendHornMessage(String text, boolean unlocked) {
        sendHornMessage(text, new ArrayList<InputContent>(), unlocked);
    }

    @Override
    public void sendHornMessage(String text, List<InputContent> atList, boolean unlocked) {
        // Follows the same rules as sendMessage.
        if (isSendEnable() && !TextUtils.isEmpty(text)) {
            conversation.sendHornMessage(text, atList, unlocked);
        }
    }

    @Override
    public void sendEmoji(IEmoji emoji) {
        // A null emoji is dropped, like empty text.
        if (isSendEnable() && emoji != null) {
            conversation.sendEmoji(emoji);
        }
    }
}
