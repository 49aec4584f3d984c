/*
 * Request payload for reporting a message: the reporter's app and user ids from the base class,
 * plus the reported user, the message id, the channel id and the channel type as an int.
 */
package com.cyvalia.http.model;

public class ReportMessageInfo extends BaseUserInfo {

    private String targetUserId;
    private String messageId;
    private String channelId;
    private int channelType;

    public ReportMessageInfo(String appId, String userId, String targetUserId, String messageId,
                             String channelId, int channelType) {
        super(appId, userId);
        this.targetUserId = targetUserId;
        this.messageId = messageId;
        this.channelId = channelId;
        this.channelType = channelType;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getChannelType() {
        return channelType;
    }
}
