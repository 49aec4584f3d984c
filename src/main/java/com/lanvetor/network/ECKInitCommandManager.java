/*
 * Logs the current user into the chat server over the WebSocket and then starts chat
 * initialisation. The steps run in a fixed order: the login request, the server reply, the history
 * sync, and then the Unity notification and UserManager.init.
 */
package com.lanvetor.network;

import com.lanvetor.channel.ECKSynHistoryMsgManager;
import com.lanvetor.common.ECKExceptionHander;
import com.lanvetor.util.ECKLog;
import com.lanvetor.util.MD5;
import com.lanvetor.util.TimeManager;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.unity.comm.UnityManager;

import java.util.HashMap;
import java.util.Map;

public class ECKInitCommandManager {

    /**************************************************************/
    //玩家登录聊天服务器
    /**************************************************************/
    public static void userLogin() {
        ECKLog.log("玩家登录聊天服务器");
        // The millisecond timestamp is used in three places: as a request field, as the second
        // argument to sendData and inside the signature.
        String time = String.valueOf(TimeManager.getInstance().getCurrentTimeMS());
        String signKey = ChatSDKManager.getInstance().getGameContext().getAppId();
        String userID = UserManager.getInstance().getCurrentUserId();
        // The signature is MD5(MD5(appId + userId) + time); for example, appId "A", user "u" and
        // time "100" give MD5(MD5("Au") + "100").
        String sign = MD5.stringMD5(MD5.stringMD5(signKey + userID) + time);

        Map<String, Object> params = new HashMap<>();
        params.put("appId", signKey);
        params.put("userId", userID);
        params.put("time", time);
        params.put("sign", sign);

        ECKWebSocketManager.getInstance().sendData("cmd.login", time, params, new ECKWebSocketManagerObserver() {
            @Override
            public void onReceiveServerData(Map<String, Object> data) {
                ECKLog.log("登录成功:" + data);
                // History is requested only after the login reply arrives.
                ECKSynHistoryMsgManager.getInstance().requestHistoryMsgs(new ECKExceptionHander() {
                    @Override
                    public void finish(Exception exception) {
                        // The exception argument is not checked, so the Unity side is told that
                        // initialisation finished even if the history sync failed.
                        UnityManager.getInstance().getAPI().notifyChatInitFinish();
                        UserManager.getInstance().init();
                    }
                });
            }
        });
    }
}
