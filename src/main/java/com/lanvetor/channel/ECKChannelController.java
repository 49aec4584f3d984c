/*
 * Drives one chat channel: it sends the user's messages over the web socket, takes in messages the
 * server pushes, and pages older messages out of the local database. Every send stores the message
 * first and builds the request map in formatParamsSendToServer. On the server's reply it updates
 * the message, the channel's latest-message state and the database, then tells listeners and the
 * caller's handler. The shared state is the ECKChannelInfo given to the constructor, whose message
 * list, unread count and last message time all these paths change.
 */
package com.lanvetor.channel;

import android.text.TextUtils;

import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKConst;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.common.ECKMessageStatu;
import com.lanvetor.common.ECKResultHander;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.network.ECKWebSocketManager;
import com.lanvetor.network.ECKWebSocketManagerObserver;
import com.lanvetor.util.ECKLog;
import com.lanvetor.util.ECKMapJsonUtility;
import com.lanvetor.util.TimeManager;
import com.cyvalia.game.model.GameMessage;
import com.cyvalia.listener.MessageWrapper;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.JsonUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ECKChannelController {
    /**
     * Listeners called by the notify methods. Iterating a copy-on-write list walks a snapshot, so
     * a listener may add or remove listeners during its own callback.
     */
    private final CopyOnWriteArrayList<ECKChannelControllerListener> mListeners =
            new CopyOnWriteArrayList<>();
    /**
     * Last message passed through updateWithLatestMessageInfo or picked as newest by
     * updateWithLatestMessageInfos; null until one of them runs.
     */
    public ECKMessageInfo latestMessageInfo;
    public ECKChannelControllerListener listener;
    public ECKChannelInfo channelInfo;

    public ECKChannelController(ECKChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * Ignores null and an already registered listener, so each listener is called once per event.
     */
    public void addListener(ECKChannelControllerListener l) {
        if (l == null) {
            return;
        }
        if (!this.mListeners.contains(l)) {
            this.mListeners.add(l);
        }
    }

    public void removeListener(ECKChannelControllerListener l) {
        this.mListeners.remove(l);
    }

    /**
     * Tells the listeners first, then reports the channel to the MessageWrapper singleton. Within
     * this class it runs for single pushed messages, not for pushed lists.
     */
    public void notifyListenerReceiveMessage(ECKMessageInfo messageInfo) {
        for (ECKChannelControllerListener l : mListeners) {
            l.receiveMessage(messageInfo);
        }
        MessageWrapper.getInstance().onReceive(channelInfo);
    }

    /**
     * Builds the chat.send payload from channel fields, the current user's server id and the
     * message; receiverUserId is added only for SINGLE channels. appExtra becomes a nested map and
     * gameExtra a JSONObject. If either text is not valid JSON, it is logged and its key is left
     * out, and the message is still sent.
     */
    private Map<String, Object> formatParamsSendToServer(
            ECKMessageInfo messageInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("dataVersion", ECKConst.kECKMessageDataVersion);
        params.put("channelType", channelInfo.getChannelType().value());
        params.put("channelId", channelInfo.getChannelId());
        params.put("senderServerId", UserManager.getInstance().getCurrentUserServerId());
        params.put("senderUserId", messageInfo.sendUserId);
        if (ECKChannelType.SINGLE == channelInfo.getChannelType()) {
            params.put("receiverUserId", messageInfo.recieverUserId);
        }
        params.put("sendLocalTime", messageInfo.sendLocalTime);
        params.put("localUUid", messageInfo.localMessageUuid);
        params.put("content", messageInfo.messageContent);
        params.put("showType", messageInfo.showType.value());
        if (!TextUtils.isEmpty(messageInfo.appExtra)) {
            try {
                Map<String, Object> appExtraMap =
                        ECKMapJsonUtility.mapForJsonString(messageInfo.appExtra);
                params.put("extra", appExtraMap);
            } catch (JSONException e) {
                ECKLog.log("不是Json格式:" + messageInfo.appExtra);
            }
        }
        if (!TextUtils.isEmpty(messageInfo.gameExtra)) {
            try {
                JSONObject jsonObject = new JSONObject(messageInfo.gameExtra);
                params.put("gameExtra", jsonObject);
            } catch (Exception e) {
                ECKLog.log("不是Json格式:" + messageInfo.gameExtra);
            }
        }

        return params;
    }


    public void notifyListenerSendMessageSuccess(ECKMessageInfo messageInfo) {
        for (ECKChannelControllerListener l : mListeners) {
            l.sendMessageSuccess(messageInfo);
        }
    }

    /**
     * Empty text is logged and dropped, with no callback. The message is stored before sending,
     * and only the reply path updates it, so if no reply comes the stored copy keeps the status
     * set here. The message is not put into the in-memory list up front;
     * updateWithLatestMessageInfo adds it when the reply arrives.
     */
    public void sendText(final String strText,String strHtml, Map<String, Object> map,Map<String, Object> gameMap,final ECKResultHander sendFinishHander) {
        if (TextUtils.isEmpty(strText)) {
            ECKLog.log("消息不能为空！！！");
            return;
        }
        final ECKMessageInfo msgInfo =
                ECKMessageInfo.createMessageInfoWithText(channelInfo.getChannelId(), channelInfo.getRoomId(),
                        channelInfo.getChannelType(), strText, strHtml, map, gameMap);
        msgInfo.messageStatu = ECKMessageStatu.SendFail;
        //先进行存储！
        ECKDBManager.getInstance().getMessageDB().insertMessage(channelInfo, msgInfo);

        //整理发送消息参数
        Map<String, Object> formatMap = formatParamsSendToServer(msgInfo);
        // The sequence number is the current time in milliseconds as a decimal string, e.g. 123456
        // becomes "123456".
        final String seqNumber = TimeManager.getInstance().getCurrentTimeMS() + "";
        ECKWebSocketManager.getInstance().sendData("chat.send", seqNumber, formatMap,
                new ECKWebSocketManagerObserver() {
                    // Runs when the web socket manager hands back the server's reply. The server
                    // fields are merged into the message, and the message is made the channel's
                    // latest without being counted as unread. The message is then saved, and
                    // listeners are notified before the caller's handler gets the raw reply.
                    public void onReceiveServerData(Map<String, Object> mapData) {
                        // 在这里调整服务器返回的messageInfo状态，然后更新
                        msgInfo.updateAfterSendSuccess(mapData);
                        updateWithLatestMessageInfo(msgInfo, false);
                        ECKDBManager.getInstance().getMessageDB().updateMessage(channelInfo, msgInfo);
                        notifyListenerSendMessageSuccess(msgInfo);
                        if (sendFinishHander != null) {
                            sendFinishHander.callback(mapData);
                        }
                    }
                });


    }

    /**
     * 发送分享类型消息
     * @param messageContent
     * @param showType
     * @param atUids
     * @param extra
     * @param gameType
     * @param gameExtra
     * @param sendFinishHander
     */
    public void sendShareMessage(final String messageContent,final ECKMessageShowType showType,final String atUids,final String extra,final int gameType,final String gameExtra,final ECKResultHander sendFinishHander) {
        // Uses the same store-then-send flow as sendText, but the message is built by createShare
        // and starts as Sending. It joins the in-memory list only when the reply arrives.
        if (TextUtils.isEmpty(messageContent)) {
            ECKLog.log("消息不能为空！！！");
            return;
        }
        final ECKMessageInfo msgInfo = ECKMessageInfo.createShare(channelInfo,messageContent,showType,atUids,extra,gameType,gameExtra);
        msgInfo.messageStatu = ECKMessageStatu.Sending;
        //先进行存储！
        ECKDBManager.getInstance().getMessageDB().insertMessage(channelInfo, msgInfo);

        //整理发送消息参数
        Map<String, Object> formatMap = formatParamsSendToServer(msgInfo);
        final String seqNumber = TimeManager.getInstance().getCurrentTimeMS() + "";
        ECKWebSocketManager.getInstance().sendData("chat.send", seqNumber, formatMap,
                new ECKWebSocketManagerObserver() {
                    public void onReceiveServerData(Map<String, Object> mapData) {
                        // 在这里调整服务器返回的messageInfo状态，然后更新
                        msgInfo.updateAfterSendSuccess(mapData);
                        updateWithLatestMessageInfo(msgInfo, false);
                        ECKDBManager.getInstance().getMessageDB().updateMessage(channelInfo, msgInfo);
                        notifyListenerSendMessageSuccess(msgInfo);
                        if (sendFinishHander != null) {
                            sendFinishHander.callback(mapData);
                        }
                    }
                });


    }



    /**
     * Handles a batch the server pushed: all of it goes to the database, then only messages not
     * already in memory are merged. Unlike the single-message path, it adds no unread count and
     * notifies no listener.
     */
    public void handleServerPushMessageInfos(List<ECKMessageInfo> messageInfos) {
        //直接进行缓存
        ECKDBManager.getInstance().getMessageDB().insertMessageList(channelInfo, messageInfos);
        //     进行消息界面和数据库更新
        //进行消息列表显示
        this.updateWithLatestMessageInfos(messageInfos);
    }


    /**
     * Drops nulls and messages already in the channel list. If nothing new remains, it returns
     * without saving the channel record. Otherwise the newest message by serverTime across the
     * whole list, not just the batch, becomes latestMessageInfo. For example, a batch with times
     * 100 and 90 merged into a list whose newest is 120 leaves the 120 message as latest.
     */
    private void updateWithLatestMessageInfos(List<ECKMessageInfo> messageInfos) {
        List<ECKMessageInfo> filterWithMessageInfos = new ArrayList<ECKMessageInfo>();
        for (ECKMessageInfo msgInfo : messageInfos) {
            if (msgInfo != null) {
                if (!this.messageListIsContainMessage(msgInfo)) {
                    filterWithMessageInfos.add(msgInfo);
                }
            }
        }
        if (!filterWithMessageInfos.isEmpty()) {
            //直接缓存
            this.channelInfo.addMessageItemList(filterWithMessageInfos);
        } else {
            return;
        }
        List<ECKMessageInfo> messageList = channelInfo.getMessageList();
        // This cannot be empty, because at least one message was just added. getMessageList sorts
        // ascending by serverTime, so the last index holds the latest message.
        ECKMessageInfo topMessageInfo = messageList.get(messageList.size() - 1);
        if (topMessageInfo != null) {
            latestMessageInfo = topMessageInfo;
            channelInfo.lastMessageTime = latestMessageInfo.serverTime;
        }
        ECKDBManager.getInstance().getChannelDB().updateChannel(channelInfo);
    }

    /**
     * Handles one message from another user: it is stored, counted as unread unless the channel is
     * COUNTRY, merged and published as the latest, and then the listeners are notified.
     */
    public void handleServerPushMessageInfo(ECKMessageInfo messageInfo) {
        //聊天的对方发送过来的消息
        //直接进行缓存
        ECKDBManager.getInstance().getMessageDB().insertMessage(channelInfo, messageInfo);

        //     进行消息界面和数据库更新
        //进行消息列表显示
        this.updateWithLatestMessageInfo(messageInfo, true);
        this.notifyListenerReceiveMessage(messageInfo);
    }

    /**
     * isUnread true counts the message as unread. latestMessageInfo is replaced whatever its
     * serverTime, so an older message pushed later becomes the latest.
     */
    private void updateWithLatestMessageInfo(ECKMessageInfo messageInfo, boolean isUnread) {
        latestMessageInfo = messageInfo;
        channelInfo.lastMessageTime = messageInfo.serverTime;
        if (isUnread) {
            // 国家频道不计未读数
            if (this.channelInfo.getChannelType() != ECKChannelType.COUNTRY) {
                this.channelInfo.unreadMessageCount++;
            }

        }
        // 不在消息列表中时加入
        if (!this.messageListIsContainMessage(messageInfo)) {
            this.channelInfo.addMessageItem(messageInfo);
        }
        // The channel record, holding the new lastMessageTime and unread count, is saved before
        // the game layer gets the message as JSON and the chat SDK gets the message object.
        ECKDBManager.getInstance().getChannelDB().updateChannel(channelInfo);

        GameMessage message = new GameMessage(messageInfo);
        ChatApiManager.getInstance().getGame().notifyLastMessage(JsonUtils.toJson(message));

        ChatSDKManager.getInstance().getChatSDKApi().updateLastMessage(messageInfo);
    }


    public void notifyListenerLoadHistoryMessageFinish(String channelId, ECKChannelType channelType, boolean bHasMore) {
        for (ECKChannelControllerListener l : mListeners) {
            l.loadHistoryMessageFinish(channelId, channelType, bHasMore);
        }
    }


    /**
     * Queries the database with fromTime and dataCount and handles the result on the Android main
     * thread. Messages already in memory are skipped, but bHasMore uses the unfiltered size. With
     * dataCount 20, a full 20-row result sets it true even if every row was a duplicate, while 12
     * rows set it false. The flag is stored on the channel and passed to listeners.
     */
    public void loadHistoryMessage(long fromTime, final int dataCount) {
        //在数据库中获取数据信息
        ECKDBManager.getInstance().getMessageDB().asyncQueryMessageListByTime(channelInfo, fromTime, dataCount).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ECKMessageInfo>>() {
            @Override
            public void accept(final List<ECKMessageInfo> list) throws Exception {

                List<ECKMessageInfo> filterWithMessageInfos = new ArrayList<ECKMessageInfo>();
                for (ECKMessageInfo msgInfo : list) {
                    if (!messageListIsContainMessage(msgInfo)) {
                        filterWithMessageInfos.add(msgInfo);
                    }
                }

                channelInfo.addMessageItemList(filterWithMessageInfos);

                boolean bHasMore = list.size() >= dataCount;

                channelInfo.hasMoreMessage = bHasMore;
                //通知界面刷新
                notifyListenerLoadHistoryMessageFinish(channelInfo.getChannelId(), channelInfo.getChannelType(), bHasMore);

            }
        });


    }

    /**
     * Delegates to the channel, which matches items with isSameMessage.
     */
    public boolean messageListIsContainMessage(ECKMessageInfo messageInfo) {
        return this.channelInfo.containMessage(messageInfo);
    }

    /**
     * Empty content is logged, and nothing is stored or sent.
     */
    public void sendMessage(final String messageContent,final ECKMessageShowType showType,final String atUids,final String extra,final int gameType,final String gameExtra,final ECKResultHander sendFinishHander) {
        if (TextUtils.isEmpty(messageContent)) {
            ECKLog.log("消息不能为空！！！");
            return;
        }
        // Unlike sendShareMessage, this also lists the message in the channel and shows it as sending.
        final ECKMessageInfo msgInfo = ECKMessageInfo.create(channelInfo,messageContent,showType,atUids,extra,gameType,gameExtra);
        msgInfo.messageStatu = ECKMessageStatu.Sending;
        //先进行存储！
        ECKDBManager.getInstance().getMessageDB().insertMessage(channelInfo, msgInfo);
        channelInfo.addMessageItem(msgInfo);
        // MessageWrapper hears about the send before the request goes out, while the message is
        // still in Sending state.
        MessageWrapper.getInstance().onMessageSend(channelInfo, msgInfo);

        //整理发送消息参数
        Map<String, Object> formatMap = formatParamsSendToServer(msgInfo);
        final String seqNumber = TimeManager.getInstance().getCurrentTimeMS() + "";
        ECKWebSocketManager.getInstance().sendData("chat.send", seqNumber, formatMap,
                new ECKWebSocketManagerObserver() {
                    // msgInfo is already in the list from send time. updateWithLatestMessageInfo
                    // appends it again only if isSameMessage no longer matches it after the server
                    // fields are merged.
                    public void onReceiveServerData(Map<String, Object> mapData) {
                        // 在这里调整服务器返回的messageInfo状态，然后更新
                        msgInfo.updateAfterSendSuccess(mapData);
                        updateWithLatestMessageInfo(msgInfo, false);
                        ECKDBManager.getInstance().getMessageDB().updateMessage(channelInfo, msgInfo);
                        notifyListenerSendMessageSuccess(msgInfo);
                        if (sendFinishHander != null) {
                            sendFinishHander.callback(mapData);
                        }
                    }
                });


    }


}
