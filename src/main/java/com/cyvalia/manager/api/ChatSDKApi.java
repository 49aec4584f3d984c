/*
 * Defines the chat operations that ChatSDKManager delegates to, with ChatSDKApiImpl as the
 * implementation it creates. The manager calls initSDK once per user, destroySDK before switching
 * to another user, updateUser for profile changes, and the send and query methods afterward. Query
 * results come back as strings, which the manager returns unchanged. Channel types are passed as
 * ints, and the message kind as ECKMessageShowType.
 */
package com.cyvalia.manager.api;

import android.app.Activity;

import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKMessageShowType;

public interface ChatSDKApi {

    /**
     * 初始化ChatSDK
     */
    public void initSDK(String useId, String userName, String portrait, long serverId,
                        int vipLevel, int vipEndTime, String allianceId,
                        int power, String lang, String platform, int customerService, String userExtra);

    /**
     * 更新ChatSDk用户信息
     */
    public void updateUser(String useId, String userName, String portrait, long serverId,
                           int vipLevel, int vipEndTime, String allianceId,
                           int power, String lang, String platform, int customerService, String userExtra);

    /**
     * 销毁SDK
     */
    public void destroySDK();

    /**
     * 显示聊天界面
     */
    public void showChatActivity(Activity activity, int channelType, String channelId);

    /**
     * 显示聊天界面
     */
    public void showChatFragment(Activity activity, int channelType, String channelId);

    /**
     * 发送消息
     */
    public void sendMessage(int channelType, String channelId, String messageId, ECKMessageShowType messageType, String text,
                            int isTranslate, String url);

    /**
     * 获取最后一条消息
     */
    public String queryLastMessage(int channelType, String channelId);

    /**
     * 更新消息服务端消息ID
     */
    public void updateLastMessage(ECKMessageInfo messageInfo);

    /**
     * 获取历史消息
     */
    public String queryHistoryMessage(int channelType, String channelId, long startTime, int count, boolean inverted);

    /**
     * 获取最后一条消息
     */
    public String queryLastMessage(int channelType);

}
