/*
 * Pulls the current user's chat history from the server in one request and feeds it into the local
 * channel layer. requestHistoryMsgs builds a signed query URL that carries the stored last-sync
 * time and posts it. For each returned channel it updates the group record or touches the channel
 * controller, hands the channel's messages to the server message dispatcher, and asks the
 * controller to reload history. It then saves the largest lastMsgTime per user in shared
 * preferences, which becomes the next request's last_time, and reports the newest message of the
 * most recent channel to the game and chat SDK layers.
 */
package com.lanvetor.channel;

import android.text.TextUtils;
import android.util.Log;

import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKConst;
import com.lanvetor.common.ECKExceptionHander;
import com.lanvetor.group.ECKGroupManager;
import com.lanvetor.http.ECKHttpFinishHander;
import com.lanvetor.http.ECKHttpManager;
import com.lanvetor.manager.ECKServerMessageDispatcher;
import com.lanvetor.util.ECKLog;
import com.lanvetor.util.ECKSafe;
import com.lanvetor.util.MD5;
import com.lanvetor.util.TimeManager;
import com.cyvalia.game.model.GameMessage;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.manager.SharedPreManager;
import com.cyvalia.user.UserManager;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public
class ECKSynHistoryMsgManager {

    private final String GZIP = "1";
    /**
     * Log tag for the Android log calls in the response handler.
     */
    private final String TAG = "ECKSynHistoryMsgManager";

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static ECKSynHistoryMsgManager instance;

    private ECKSynHistoryMsgManager() {
    }

    /**
     * The null check is repeated inside the class lock so that two threads passing the first check
     * together construct only one object.
     */
    public static ECKSynHistoryMsgManager getInstance() {
        if (instance == null) {
            synchronized (ECKSynHistoryMsgManager.class) {
                if (instance == null) {
                    instance = new ECKSynHistoryMsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * All parsing happens in the HTTP callback, so finishHander runs after the response is
     * processed, not when this method returns, and it receives exceptionInfo exactly as the HTTP
     * layer passed it.
     */
    public void requestHistoryMsgs(final ECKExceptionHander finishHander) {
        long t = TimeManager.getInstance().getCurrentTimeMS();
        // userId is captured before the request, so the sync time is saved for the user who made
        // the request even if the current user changes before the reply arrives.
        final String userId = UserManager.getInstance().getCurrentUserId();
        String url = getRequestHistoryMsgsUrl(t);

        // The body is an empty map; every parameter travels in the query string built by
        // getRequestHistoryMsgsUrl.
        HashMap<String, Object> params = new HashMap<String, Object>();
        ECKHttpManager.getInstance().postMap(url, params, new ECKHttpFinishHander() {
            @Override
            public void requestFinish(Map<String, Object> responseInfo, Exception exceptionInfo) {
                ECKLog.log("请求聊天历史消息返回:" + responseInfo + ", Exception:" + exceptionInfo);
                String msg= ECKSafe.stringForMapKey(responseInfo,"message");
                int code=ECKSafe.intForMapKey(responseInfo,"code");
                // A response counts as success only when message is "success" and code is 1.
                // finishHander is called on every outcome, also on failure or an empty list.
                if (StringUtils.equals("success",msg)&&code==ECKConst.kECKValueOK) {
                    //解析数据
                    List<Map<String,Object>> channelLists = (List<Map<String, Object>>) responseInfo.get("data");
                    // A null or empty data list is only logged, so the stored last_time stays
                    // unchanged.
                    if(channelLists!=null&&channelLists.size()>0){
                        //更新最后的时间戳
                        long maxLastMsgTime=-1;
                        // Holds the message list of the channel with the greatest lastMsgTime seen
                        // so far, as long as that list was non-empty.
                        ArrayList<Map<String, Object>> lastMsgs = null;
                        for(Map<String,Object> channelInfo : channelLists){
                            String channelId = ECKSafe.stringForMapKey(channelInfo,"channelId");
                            // Entries without a channelId are skipped entirely: they dispatch no
                            // messages and do not count toward maxLastMsgTime.
                            if(TextUtils.isEmpty(channelId)){
                                ECKLog.log("普通群聊信息里面没有 channelId 字段？");
                                continue;
                            }
                            int channelType = ECKSafe.intForMapKey(channelInfo,"channelType");
                            if(channelType==ECKChannelType.SINGLE.value()){
                               // A single-chat id joins two user ids with an underscore and is
                               // replaced by the other participant. With current user "42", both
                               // "42_77" and "77_42" become "77". Ids that do not split into
                               // exactly two parts are kept as they are.
                               String[] userIds = channelId.split("_");
                               if(userIds.length==2){
                                   String localUserId = UserManager.getInstance().getCurrentUserId();
                                   if(!StringUtils.isEmpty(userIds[0])&&!StringUtils.isEmpty(localUserId)&&userIds[0].equals(localUserId)){
                                       channelId=userIds[1];
                                   }else{
                                       // When the first part is empty the id becomes that empty
                                       // part: "_77" turns into "", which the single-chat branch
                                       // below then skips.
                                       channelId=userIds[0];
                                   }
                               }
                            }
                            // Group channels only refresh the local group record from the embedded
                            // groupInfo, and skip that step when the map is absent or empty.
                            if(channelType==ECKChannelType.GROUP.value()){
                              Map<String, Object> groupInfo = ECKSafe.mapForMapKey(channelInfo,"groupInfo");
                              if(groupInfo!=null&&!groupInfo.isEmpty()){
                                   ECKGroupManager.getInstance().updateLocalChannelInfoByServerData(groupInfo);
                              }
                            }else{
                                // Other channel types call getChannelController here. A single
                                // chat whose id came out empty is skipped before that call and
                                // before any messages are dispatched.
                                if(channelType==ECKChannelType.SINGLE.value()){
                                  if(TextUtils.isEmpty(channelId)){
                                      continue;
                                  }
                                  ECKChannelManager.getInstance().getChannelController(channelId, ECKChannelType.fromInt(channelType));
                                }else{
                                    ECKChannelManager.getInstance().getChannelController(channelId, ECKChannelType.fromInt(channelType));
                                }
                            }
                            ArrayList<Map<String, Object>> msgs = (ArrayList<Map<String, Object>>) channelInfo.get("msgs");
                            // Messages are dispatched before the controller reloads, so the reload
                            // below runs after this channel's new messages have been handed on.
                            ECKServerMessageDispatcher.getInstance().onReceiveServerDatas(msgs);
                            ECKChannelController channelController = ECKChannelManager.getInstance().getChannelController(channelId, ECKChannelType.fromInt(channelType));
                            long now = System.currentTimeMillis();
                            // If the lookup gives no controller, the reload is skipped, but
                            // lastMsgTime is still counted below.
                            if(channelController!=null){
                                channelController.loadHistoryMessage(now,1);
                            }
                            long lastMsgTime = ECKSafe.longForMapKey(channelInfo,"lastMsgTime");

                            // Only a strictly greater time replaces the maximum, so on ties the
                            // first channel wins. If the winning channel has no messages, lastMsgs
                            // keeps an earlier list. Example: times 100 with messages, then 200
                            // with none, give max 200 and lastMsgs from the 100 channel.
                            if(maxLastMsgTime<lastMsgTime){
                                maxLastMsgTime =lastMsgTime;
                                if(msgs!=null&&!msgs.isEmpty())
                                    lastMsgs = msgs;
                            }
                        }
                        // maxLastMsgTime starts at -1, so -1 is stored when no channel reports a
                        // larger lastMsgTime. The key is the user the request was made for.
                        updateLastUpdateTime(userId, maxLastMsgTime);
                        notifyLastMessage(lastMsgs);
                    }else{
                        Log.d(TAG,"没有返回聊天室信息");
                    }
                }else{
                    Log.e(TAG,"返回历史信息失败!!!");
                }
                if(finishHander!=null){
                    finishHander.finish(exceptionInfo);
                }
            }
        });
    }

    /**
     * Null input, or input that parses to nothing, returns without notifying anyone.
     */
    private void notifyLastMessage(ArrayList<Map<String, Object>> msgs) {
        if(msgs==null){
            return;
        }
        List<ECKMessageInfo> messageInfos = ECKMessageInfo.parseServerMessages(msgs);
        if(messageInfos==null||messageInfos.isEmpty()){
            return;
        }
        // Sorts ascending by serverTime. A null entry on either side compares as equal.
        Collections.sort(messageInfos,new Comparator<ECKMessageInfo>() {
            @Override
            public int compare(ECKMessageInfo o1, ECKMessageInfo o2) {
                if(o1==null||o2==null)
                    return 0;
                if(o1.serverTime>o2.serverTime){
                    return 1;
                }
                if(o1.serverTime<o2.serverTime){
                    return -1;
                }
                return 0;
            }
        });
        // After the ascending sort the largest serverTime is last. Collections.sort is stable, so
        // among equal times the one parsed later is chosen.
        ECKMessageInfo lastMsg = messageInfos.get(messageInfos.size()-1);
        GameMessage gameMessage = new GameMessage(lastMsg);
        // The same newest message goes to the game side as JSON and to the chat SDK as the parsed
        // object.
        ChatApiManager.getInstance().getGame().notifyLastMessage(JsonUtils.toJson(gameMessage));
        ChatSDKManager.getInstance().getChatSDKApi().updateLastMessage(lastMsg);
    }

    /**
     * Query fields: a is the app id, u the current user id, t the request time, s the
     * MD5.stringTimeMD5 signature over time, app id and user id, and last_time the stored sync
     * time for that user.
     */
    private String getRequestHistoryMsgsUrl(long time) {
        StringBuilder url = new StringBuilder();
        url.append("https://msghost.example/history/get");
        String appId = ChatSDKManager.getInstance().getGameContext().getAppId();
        String userId=UserManager.getInstance().getCurrentUserId();
        //app id
        url.append("?");
        url.append("a=" + appId);
        //用户id
        url.append("&" + "u=" + userId);
        //时间戳
        url.append("&" + "t=" + time);
        //md5
        String sMD5 = MD5.stringTimeMD5(Long.toString(time), appId,userId);
        url.append("&" + "s=" + sMD5);
        //最后更新时间
        long last_time = getLastUpdateTime(userId);
        url.append("&" + "last_time=" + last_time);
        return url.toString();
    }

    private long getLastUpdateTime(String userId) {
        // Reads the per-user value stored under the key formed with ECKConst.kECKLASTMSGTIME.
        return SharedPreManager.getLong(ChatSDKManager.getInstance().getContext(), userId+ECKConst.kECKLASTMSGTIME);
    }

    private void updateLastUpdateTime(String userId, long time) {
        // Writes under the same per-user key that getLastUpdateTime reads, so each user keeps a
        // separate sync point.
        SharedPreManager.setLong(ChatSDKManager.getInstance().getContext(), userId+ECKConst.kECKLASTMSGTIME,  time);
    }
}
