/*
 * Receives server push data from the WebSocket layer and applies it to the chat channels.
 * onReceiveServerData reads the "cmd" and "data" keys and routes chat sends, deletions and group
 * commands, while onReceiveServerDatas handles a batch of messages for one channel. Incoming
 * messages go to the matching ECKChannelController and then to the channel list. Deletions remove
 * the message from the database and memory, and may change the last message reported to the game
 * and the SDK.
 */
package com.lanvetor.manager;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.db.DBManager;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.group.ECKGroupPushCommandhandler;
import com.lanvetor.network.ECKWebSocketManagerObserver;
import com.lanvetor.util.ECKLog;
import com.lanvetor.util.ECKSafe;
import com.cyvalia.game.model.GameMessage;
import com.cyvalia.listener.MessageWrapper;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.ConversationHelper;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ECKServerMessageDispatcher implements ECKWebSocketManagerObserver {

    private static final ECKServerMessageDispatcher ourInstance = new ECKServerMessageDispatcher();

    public static ECKServerMessageDispatcher getInstance() {
        return ourInstance;
    }

    private static final String TAG = "ECKServerMessageDispatcher";

    private ECKServerMessageDispatcher() {

    }

    private void handleReceiveOtherSendMessage(Map<String, Object> messageDict) {
        ECKMessageInfo messageInfo = ECKMessageInfo.parseServerMessage(messageDict);
        if (null == messageInfo) {
            return;
        }

        String currentUserID = UserManager.getInstance().getCurrentUserId();
        // In special channels, messages sent by the current user are dropped, and mate messages
        // are forced to gameType 1.
        if (ECKChannelManager.isSpecialChannel(messageInfo.channelType)) {
            if (currentUserID.equals(messageInfo.sendUserId)) {
                return;
            }
            if (ConversationHelper.isMateMessage(messageInfo) && messageInfo.gameType != 1) {
                messageInfo.gameType = 1;
            }
        }

        ECKChannelController channelController = ECKChannelManager.getInstance().getChannelController(messageInfo.channelId, messageInfo.channelType);
        // Only a controller with loaded channelInfo gets the message. The channel list is updated
        // either way, so a channel without such a controller still has its latest message recorded
        // in the list.
        if (null != channelController && null != channelController.channelInfo) {
            channelController.handleServerPushMessageInfo(messageInfo);
        }

        ECKChannelManager.getInstance().updateChannelListWithLatestMessageInfo(messageInfo);
    }

    /**
     * The whole batch goes to the channel of its first message, so every message in the list is
     * assumed to share that channel. Nothing happens when parsing yields no messages or when that
     * channel has no controller with channelInfo.
     */
    public void onReceiveServerDatas(ArrayList<Map<String, Object>> messageList) {

        List<ECKMessageInfo> messageInfoList = ECKMessageInfo.parseServerMessages(messageList);
        if (null == messageInfoList || messageInfoList.size() < 1) {
            return;
        }
        ECKChannelController channelController = ECKChannelManager.getInstance().getChannelController(messageInfoList.get(0).channelId, messageInfoList.get(0).channelType);
        if (null != channelController && null != channelController.channelInfo) {
            for (ECKMessageInfo item : messageInfoList) {
                // Unlike the single-message path, this path sets mate messages to gameType 1
                // whatever the channel type.
                if (ConversationHelper.isMateMessage(item)) {
                    item.gameType = 1;
                }
            }
            channelController.handleServerPushMessageInfos(messageInfoList);


            // The unread count is recomputed from the database after the batch is handed to the
            // controller, counting from lastReadMessageTime.
            channelController.channelInfo.unreadMessageCount = DBManager.getInstance().getChannelUnreadMessageCount(channelController.channelInfo,
                    channelController.channelInfo.lastReadMessageTime, false);

        }

    }

    @Override
    public void onReceiveServerData(Map<String, Object> data) {

        if (null == data || data.isEmpty()) {
            return;
        }

        ECKLog.log("收到服务器主动推送的消息:" + data);

        String cmd = ECKSafe.stringForMapKey(data, "cmd");
        Map<String, Object> srcData = (Map<String, Object>) data.get("data");

        // Data without a command, or without a non-empty "data" map, is ignored.
        if (TextUtils.isEmpty(cmd) || !(srcData instanceof Map) || srcData.size() < 1) {
            return;
        }

        if (cmd.equals("push.chat.send")) {
            handleReceiveOtherSendMessage(srcData);
            return;
        } else if (StringUtils.equals(cmd, "push.group_v2.quit")
                || StringUtils.equals(cmd, "push.group_v2.disband")) {
            // For group quit and disband, the push is ignored when the current user is the sender;
            // otherwise it falls through to the group check below. Any command not handled above
            // also reaches that check and is dropped if it is not a group push.
            Map<String, Object> subObject = ECKSafe.mapForMapKey(srcData, "message");
            String userId = ECKSafe.stringForMapKey(subObject, "senderUserId");
            if (StringUtils.equals(UserManager.getInstance().getCurrentUserId(), userId)) {
                return;
            }
        }else if ("push.chat.delete".equals(cmd)) {
            onHandlerDeleteMessage(srcData);
            return;
        }
        // A group push carries its chat message under "message" and is handled like an incoming
        // chat message; the group change then reaches the group listeners.
        if (ECKGroupPushCommandhandler.isGroupPushCommand(data)) {
            Map<String, Object> subObject = ECKSafe.mapForMapKey(srcData, "message");
            handleReceiveOtherSendMessage(subObject);
            ECKGroupPushCommandhandler.handle(cmd, srcData);
            return;
        }
    }
    /**
     * Parse failures and unknown channels are thrown as IllegalArgumentException only to leave
     * early; every error ends up in the log and nothing is rethrown.
     */
    private void onHandlerDeleteMessage(Map<String, Object> data){
        try{
            ECKMessageInfo deleteMessage = ECKMessageInfo.parseServerMessage(data);
            if (deleteMessage == null || TextUtils.isEmpty(deleteMessage.messageUuid)) {
                throw new IllegalArgumentException("Message is null!");
            }
            ECKChannelController channelController = ECKChannelManager.getInstance().getChannelController(deleteMessage.channelId, deleteMessage.channelType);
            if (channelController == null || channelController.channelInfo == null) {
                throw new IllegalArgumentException("Not found channel!");
            }
            // The message is removed from the database and from memory before notifyLastMessage
            // runs, so the candidates collected there are the remaining messages plus the deleted
            // one passed in.
            ECKDBManager.getInstance().getMessageDB().deleteMessage(channelController.channelInfo, deleteMessage);
            channelController.channelInfo.deleteMessage(deleteMessage);
            MessageWrapper.getInstance().onMessageDelete();
            notifyLastMessage(deleteMessage);
        } catch (Exception e){
            SDKLog.e(TAG, "onHandlerDeleteMessage err:", e);
        }
    }

    /**
     * Collects up to two newest messages from memory and two from the database query, and the
     * deleted message itself. Only when the newest of these matches the deleted uuid is the game
     * told about the second newest, which also becomes the SDK's last message.
     */
    private void notifyLastMessage(ECKMessageInfo deleteMessage){
        if (deleteMessage == null) {
            return;
        }
        try{
            List<ECKMessageInfo> multiMessageInfos = new ArrayList<>();
            // The controller is looked up by channel type alone, not by the deleted message's
            // channel id.
            ECKChannelController channelController = ECKChannelManager.getInstance().getSpecialChannelController(deleteMessage.channelType);
            if (channelController == null || channelController.channelInfo == null) {
                return;
            }
            List<ECKMessageInfo> memoryMessageList = channelController.channelInfo.getMessageList();
            if (memoryMessageList != null && !memoryMessageList.isEmpty()) {
                multiMessageInfos.add(memoryMessageList.get(memoryMessageList.size() - 1));
                if (memoryMessageList.size() > 1) {
                    multiMessageInfos.add(memoryMessageList.get(memoryMessageList.size() - 2));
                }
            }
            List<ECKMessageInfo> messageDBList = ECKDBManager.getInstance().getMessageDB().queryDragonMateMessageListByTime(channelController.channelInfo, -1L, 2);
            if (messageDBList != null && !messageDBList.isEmpty()) {
                multiMessageInfos.add(messageDBList.get(0));
                if (messageDBList.size() > 1) {
                    multiMessageInfos.add(messageDBList.get(1));
                }
            }
            // The deleted message is always added, so fewer than two entries means no other
            // message was found and there is nothing to fall back to. Memory and the database may
            // return the same messages, so the list can hold duplicates.
            multiMessageInfos.add(deleteMessage);
            if (multiMessageInfos.size() < 2) {
                return;
            }
            // Sorts in ascending serverTime order with nulls first; Collections.sort is stable, so
            // messages with equal times keep their insertion order.
            Collections.sort(multiMessageInfos, new Comparator<ECKMessageInfo>() {
                @Override
                public int compare(final ECKMessageInfo object1, final ECKMessageInfo object2) {
                    if (object1 == null) {
                        return object2 == null ? 0 : -1;
                    }
                    else if (object2 == null) {
                        return 1;
                    }
                    if (object1.serverTime > object2.serverTime) {
                        return 1;
                    }
                    if (object1.serverTime < object2.serverTime) {
                        return -1;
                    }
                    return 0;
                }
            });
            ECKMessageInfo maxCacheMessage = multiMessageInfos.get(multiMessageInfos.size() - 1);
            // Example: candidates at serverTime 80 and 90 plus the deleted one at 100 sort to 80,
            // 90, 100. The newest is the deleted one, so the message at 90 is reported. Had the
            // deleted one been at 50, the newest would be 90 and nothing would be reported.
            if (maxCacheMessage == null || TextUtils.isEmpty(maxCacheMessage.messageUuid) || !maxCacheMessage.messageUuid.equals(deleteMessage.messageUuid)) {
                return;
            }
            GameMessage lastMessage = new GameMessage(multiMessageInfos.get(multiMessageInfos.size() - 2));
            ChatApiManager.getInstance().getGame().notifyLastMessage(JsonUtils.toJson(lastMessage));
            ChatSDKManager.getInstance().getChatSDKApi().updateLastMessage(multiMessageInfos.get(multiMessageInfos.size() - 2));
        } catch (Exception e){
            SDKLog.e(TAG, "notifyLastMessage err:", e);
        }
    }
}
