package com.dalrolio.ecg.chatui.data.model;

import com.dalrolio.ecg.chatui.data.model.impl.InputContent;

import java.util.List;

public interface IConversation {
    String getId();

    ConversationType getType();

    IRecipient getRecipient();

    boolean isSingle();

    /**
     * The channel controller of the chat core behind this conversation.
     */
    Object getChannelController();

    IMessage getLastMessage();

    /**
     * Oldest first.
     */
    List<IMessage> getMessages();

    boolean hasMoreMessage();

    int getUnreadCount();

    void markAsRead();

    /**
     * The users that can be mentioned with @.
     */
    List<IFriend> getMembers();

    String getDraft();

    List<InputContent> getDraftAtList();

    void saveDraft(String draft, List<InputContent> atList);

    void sendMessage(String text, List<InputContent> atList);

    void sendHornMessage(String text, List<InputContent> atList, boolean unlocked);

    void sendEmoji(IEmoji emoji);

    boolean deleteEnable();

    void delete();
}
