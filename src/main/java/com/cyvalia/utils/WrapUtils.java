/*
 * Small converters between the channel controller's model and the chat UI's conversation and
 * message types; each returns its input, a fixed value or a field, and none touches shared state.
 */
package com.cyvalia.utils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.lanvetor.common.ECKChannelType;

public class WrapUtils {

    public static String wrapChannelId(String channelId) {
        return null;
    }

    public static String wrapGroupId(String groupId) {
        return groupId;
    }

    public static String wrapConversationId(ECKChannelInfo channelInfo) {
        return channelInfo == null ? null : channelInfo.getChannelId();
    }

    public static IMessage.State wrapMessageState(ECKMessageInfo messageInfo) {
        return IMessage.State.PENDING;
    }

    public static boolean isSingle(ConversationType conversationType) {
        return ConversationType.SINGLE == conversationType;
    }

    /**
     * Each link of the chain is null-checked, so a missing controller, channel info or type yields
     * false instead of throwing.
     */
    public static boolean isGroup(ECKChannelController channelController) {
        return channelController != null && channelController.channelInfo != null
                && channelController.channelInfo.getChannelType() != null && channelController.channelInfo.getChannelType() == ECKChannelType.GROUP;
    }
}
