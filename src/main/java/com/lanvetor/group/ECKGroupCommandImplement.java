/*
 * Builds the parameter map for each group command and sends it over the chat websocket. Whatever
 * reply the server sends for that request goes straight to the caller's listener, unread. Every
 * public method goes through send, which uses the current wall-clock milliseconds as the request
 * id. Commands on one channel start from channelParams and add their own keys.
 */
package com.lanvetor.group;

import com.lanvetor.common.ECKConst;
import com.lanvetor.network.ECKWebSocketManager;
import com.lanvetor.network.ECKWebSocketManagerObserver;
import com.lanvetor.util.TimeManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//普通群聊的服务器命令(group_v2.*)，服务器的回复原样交给 listener
public class ECKGroupCommandImplement {

    private void send(String cmd, Map<String, Object> params, final ECKGroupCommandListener listener) {
        // The seq is the send time in milliseconds, so two commands sent in the same millisecond
        // share an id; ECKWebSocketManager then answers them in the order they were queued.
        String seq = String.valueOf(TimeManager.getInstance().getCurrentTimeMS());
        ECKWebSocketManager.getInstance().sendData(cmd, seq, params, new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> data) {
                // A null listener is allowed: the anonymous observer is still queued, so the reply
                // is used up here and never reaches the broadcast observers.
                if (listener != null) {
                    listener.onResponse(data);
                }
            }
        });
    }

    /**
     * A new mutable map holding only the channel id, so each caller can add its own keys to it.
     */
    private Map<String, Object> channelParams(String channelId) {
        Map<String, Object> params = new HashMap<>();
        params.put(ECKConst.kECKParamKeyGroupChannelId, channelId);
        return params;
    }

    /**
     * members goes in as a List; when the request is serialized, JSONObject wraps it as a JSON
     * array.
     */
    public void create(String groupName, List<String> members, ECKGroupCommandListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put(ECKConst.kECKParamKeyGroupName, groupName);
        params.put(ECKConst.kECKParamKeyGroupUserIds, members);
        send(ECKConst.kECKCommandGroupCreate, params, listener);
    }

    public void changeName(String channelId, String name, ECKGroupCommandListener listener) {
        Map<String, Object> params = channelParams(channelId);
        params.put(ECKConst.kECKParamKeyGroupName, name);
        send(ECKConst.kECKCommandGroupChangeName, params, listener);
    }

    public void invite(String channelId, List<String> uids, ECKGroupCommandListener listener) {
        Map<String, Object> params = channelParams(channelId);
        params.put(ECKConst.kECKParamKeyGroupUserIds, uids);
        send(ECKConst.kECKCommandGroupInvite, params, listener);
    }

    /**
     * Same params as invite (channel id plus user ids); only the command differs.
     */
    public void kick(String channelId, List<String> uids, ECKGroupCommandListener listener) {
        Map<String, Object> params = channelParams(channelId);
        params.put(ECKConst.kECKParamKeyGroupUserIds, uids);
        send(ECKConst.kECKCommandGroupKick, params, listener);
    }

    public void quit(String channelId, ECKGroupCommandListener listener) {
        send(ECKConst.kECKCommandGroupQuit, channelParams(channelId), listener);
    }

    public void disband(String channelId, ECKGroupCommandListener listener) {
        send(ECKConst.kECKCommandGroupDisband, channelParams(channelId), listener);
    }

    /**
     * An empty params map, which serializes as an empty JSON object rather than null.
     */
    public void getAllGroup(ECKGroupCommandListener listener) {
        send(ECKConst.kECKCommandGroupAll, new HashMap<String, Object>(), listener);
    }
}
