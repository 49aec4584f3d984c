/*
 * Builds the conversation lists the chat UI shows from the channels ChannelHelper returns, keeping
 * only single and group channels. Each query filters the channels with the private predicates,
 * sorts them if needed, and wraps each one in a Conversation. The normal list and the blocked list
 * split single chats on the shield relation in UserManager, so a shielded single chat appears only
 * in the blocked list. The deletion check applies only to the normal list.
 */
package com.cyvalia.utils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.cyvalia.data.model.impl.conversation.Conversation;
import com.cyvalia.data.model.impl.extra.ImageInfo;
import com.cyvalia.data.model.impl.extra.MessageExtra;
import com.cyvalia.user.UserManager;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationHelper {

    /**
     * 自定义会话（单聊、群聊），按最后消息或草稿时间倒序；不含已删除和被屏蔽用户的单聊
     */
    public static List<IConversation> queryAndSortConversationList() {
        List<ECKChannelController> channels = new ArrayList<>();
        for (ECKChannelController channel : ChannelHelper.getAllMessageChannel()) {
            // isCustomChannel runs first, so the other two predicates never see a null
            // channelInfo.
            if (isCustomChannel(channel) && !isDeleted(channel.channelInfo) && !isBlocked(channel.channelInfo)) {
                channels.add(channel);
            }
        }
        Collections.sort(channels, new Comparator<ECKChannelController>() {
            @Override
            public int compare(ECKChannelController o1, ECKChannelController o2) {
                long t1 = getSortTime(o1.channelInfo);
                long t2 = getSortTime(o2.channelInfo);
                // Newest first: t1 = 200 and t2 = 100 return -1, so o1 sorts ahead. Comparing the
                // longs, instead of subtracting them, keeps the int result free of overflow.
                return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
            }
        });
        return wrap(channels);
    }

    /**
     * 被屏蔽用户的单聊
     */
    public static List<IConversation> queryBlockConversationList() {
        List<ECKChannelController> channels = new ArrayList<>();
        for (ECKChannelController channel : ChannelHelper.getAllMessageChannel()) {
            // Deleted channels are not filtered out here, unlike in the main list.
            if (isCustomChannel(channel) && isBlocked(channel.channelInfo)) {
                channels.add(channel);
            }
        }
        return wrap(channels);
    }

    public static IConversation queryConversation(String conversationId, ConversationType type) {
        ECKChannelController channel = ChannelHelper.getChannel(conversationId, type);
        // A missing channel, or one without info, yields null, so callers must check the result.
        if (channel == null || channel.channelInfo == null) {
            return null;
        }
        return new Conversation(channel);
    }

    /**
     * 龙交配消息：龙交配频道的消息，或扩展信息带有龙交配图片
     */
    public static boolean isMateMessage(ECKMessageInfo message) {
        if (message == null) {
            return false;
        }
        // Either dragon mate channel type matches without parsing the extra.
        if (ECKChannelType.DRAGON_MATE_COUNTRY == message.channelType
                || ECKChannelType.DRAGON_MATE_ALLIANCE == message.channelType) {
            return true;
        }
        // appExtra is parsed on each call. A null result from create counts as not a mate message.
        MessageExtra extra = MessageExtra.create(message.appExtra);
        ImageInfo imageInfo = extra == null ? null : extra.getImageInfo();
        return imageInfo != null && imageInfo.getDragonMatingMessage() != null;
    }

    private static List<IConversation> wrap(List<ECKChannelController> channels) {
        List<IConversation> list = new ArrayList<>(channels.size());
        for (ECKChannelController channel : channels) {
            list.add(new Conversation(channel));
        }
        return list;
    }

    private static boolean isCustomChannel(ECKChannelController channel) {
        if (channel == null || channel.channelInfo == null) {
            return false;
        }
        ECKChannelType type = channel.channelInfo.getChannelType();
        return ECKChannelType.SINGLE == type || ECKChannelType.GROUP == type;
    }

    /**
     * A channel counts as deleted only while nothing has arrived since the last read. With
     * isDeleted 1, lastMessageTime 50 and lastReadMessageTime 60, the chat is hidden, but a new
     * message at 70 brings it back.
     */
    private static boolean isDeleted(ECKChannelInfo info) {
        return info.isDeleted == 1 && info.lastMessageTime <= info.lastReadMessageTime;
    }

    private static boolean isBlocked(ECKChannelInfo info) {
        // For single chats, the channel id is passed as the user id in the shield lookup.
        return ECKChannelType.SINGLE == info.getChannelType()
                && UserManager.getInstance().getUserRelation().isShield(info.getChannelId());
    }

    private static long getSortTime(ECKChannelInfo info) {
        // A draft newer than the last message lifts the chat: lastMessageTime 100 and draftTime
        // 150 sort as 150.
        return Math.max(info.lastMessageTime, info.draftTime);
    }
}
