/*
 * Sends room join and quit commands over the shared web socket and tells the game through the
 * Unity bridge once the server's reply holds a result. A global join lets the server choose the
 * room and stores the returned id as the global channel id. A language join stores the language as
 * the channel id, then uses the same path as other joins. Join and quit resolve a room id from the
 * channel type and id, and each command carries its own sequence string so the reply reaches its
 * observer.
 */
package com.cyvalia.chat;

import android.text.TextUtils;

import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKConst;
import com.lanvetor.network.ECKWebSocketManager;
import com.lanvetor.network.ECKWebSocketManagerObserver;
import com.lanvetor.util.ECKSafe;
import com.lanvetor.util.TimeManager;
import com.cyvalia.utils.Utils;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 聊天房间：加入/退出房间的socket命令，服务器应答后通知游戏
 */
public class ChatRoomManager {

    private static final String TAG = "ChatRoomManager";
    private static final String CMD_ROOM_QUIT = "room.quit";
    /**
     * Process-wide counter added to the millisecond time in each sequence; incrementAndGet keeps
     * values distinct across threads.
     */
    private static final AtomicInteger sSeq = new AtomicInteger();

    /**
     * 加入全局房间，由服务器分配房间，应答中的roomId作为全局频道id
     */
    public static void joinGlobalRoom() {
        // The params map is empty, so no room id is sent and the server picks the room.
        send(ECKConst.kECKCommandRoomJoinMulti, new HashMap<String, Object>(), new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> data) {
                Map<String, Object> result = ECKSafe.mapForMapKey(data, "result");
                String roomId = ECKSafe.stringForMapKey(result, ECKConst.kECKParamKeyRoomId);
                SDKLog.d(TAG, "joinGlobalRoom roomId:" + roomId);
                // An empty or missing roomId in the reply leaves the stored global channel id
                // unchanged and sends nothing to the game.
                if (!TextUtils.isEmpty(roomId)) {
                    Utils.getInstance().setGlobalChannelId(roomId);
                    UnityManager.getInstance().getAPI().notifyRoomJoin(roomId, ECKChannelType.GLOBAL.value());
                }
            }
        });
    }

    /**
     * 加入语言房间，roomId 为语言
     */
    public static void joinSpecialRoom(String roomId) {
        // Returns before the stored channel id is overwritten, so the previous language stays.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        Utils.getInstance().setChannelId(roomId);
        joinRoom(roomId, ECKChannelType.LOCAL);
    }

    public static void joinRoom(final String channelId, final ECKChannelType channelType) {
        sendRoomCommand(ECKConst.kECKCommandRoomJoin, channelId, channelType, new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> data) {
                // Success means a non-null result object; the notification reuses the channel id
                // and type captured from the call, not values from the reply.
                if (ECKSafe.mapForMapKey(data, "result") != null) {
                    UnityManager.getInstance().getAPI().notifyRoomJoin(channelId, channelType.value());
                }
            }
        });
    }

    public static void quitRoom(final String channelId, final ECKChannelType channelType) {
        sendRoomCommand(CMD_ROOM_QUIT, channelId, channelType, new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> data) {
                if (ECKSafe.mapForMapKey(data, "result") != null) {
                    UnityManager.getInstance().getAPI().notifyRoomQuit(channelId, channelType.value());
                }
            }
        });
    }

    private static void sendRoomCommand(String cmd, String channelId, ECKChannelType channelType,
                                        ECKWebSocketManagerObserver observer) {
        // When Utils.getRoomId yields nothing, the command is only logged and the observer never
        // fires.
        String roomId = Utils.getRoomId(channelType, channelId);
        if (TextUtils.isEmpty(roomId)) {
            SDKLog.d(TAG, cmd + " without roomId: " + channelType + "," + channelId);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(ECKConst.kECKParamKeyRoomId, roomId);
        send(cmd, params, observer);
    }

    private static void send(String cmd, Map<String, Object> params, ECKWebSocketManagerObserver observer) {
        // 同一毫秒内可能发出多条命令，序号保证应答对应到各自的请求
        String seq = TimeManager.getInstance().getCurrentTimeMS() + "_room_" + sSeq.incrementAndGet();
        ECKWebSocketManager.getInstance().sendData(cmd, seq, params, observer);
    }
}
