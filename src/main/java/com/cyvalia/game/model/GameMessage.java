/*
 * Turns a channel message record into a UI-side message by copying every field of an
 * ECKMessageInfo, then asking UserManager for the sender so a display name and avatar URL can be
 * attached. The constructor is the only place fields are filled. The sender lookup runs last, so
 * it sees the copied sendUserId.
 */
package com.cyvalia.game.model;

import android.text.TextUtils;

import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.common.ECKMessageStatu;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.lanvetor.common.ECKChannelType;

public class GameMessage {
    public int dataVersion;
    public String roomId = "";
    public String channelId = "";
    public ECKChannelType channelType;

    public String localMessageUuid;
    public String messageUuid = "";

    public long serverTime = 0;
    public String sendUserId = "";
    public String recieverUserId = "";
    public long sendLocalTime = 0;
    public ECKMessageShowType showType = ECKMessageShowType.DEFAULT;
    public int gameType = 0;
    public ECKMessageStatu messageStatu = ECKMessageStatu.Default;
    public String messageContent = "";

    public String sdkExtra = "";
    public int sendErrorCode = 0;
    public String errorDescription = "";
    public String specialShowDetail = "";
    public String appExtra = "";
    public String translatedMessage = "";
    public String originalLanguage = "";
    public String translatedLanguage = "";
    public String atUids = "";
    public long bannedTimeStemp = 0;


    /**
     * These two stay null when sendUserId is null or empty, or when UserManager returns no user
     * for it; every other field mirrors the source record.
     */
    public String sendUserName;
    public String sendUserHeadUrl;

    /**
     * Each assignment is a plain field copy, so the "" and enum defaults above are replaced by
     * whatever the source holds, null included. Reassigning a field on the ECKMessageInfo
     * afterwards does not change this object.
     */
    public GameMessage(ECKMessageInfo in) {
        dataVersion = in.dataVersion;
        roomId = in.roomId;
        channelId = in.channelId;
        channelType = in.channelType;
        localMessageUuid = in.localMessageUuid;
        messageUuid = in.messageUuid;
        serverTime = in.serverTime;
        sendUserId = in.sendUserId;
        recieverUserId = in.recieverUserId;
        sendLocalTime = in.sendLocalTime;
        showType = in.showType;
        gameType = in.gameType;
        messageStatu = in.messageStatu;
        messageContent = in.messageContent;
        sdkExtra = in.sdkExtra;
        sendErrorCode = in.sendErrorCode;
        errorDescription = in.errorDescription;
        specialShowDetail = in.specialShowDetail;
        appExtra = in.appExtra;
        translatedMessage = in.translatedMessage;
        originalLanguage = in.originalLanguage;
        translatedLanguage = in.translatedLanguage;
        atUids = in.atUids;
        bannedTimeStemp = in.bannedTimeStemp;
        // Must stay after the field copies: run earlier, the lookup would see the "" default for
        // sendUserId and never find a sender.
        initUser();
    }

    private void initUser() {
        UserInfo user = getUser(sendUserId);
        if (user != null) {
            sendUserName = user.getUserName();
            sendUserHeadUrl = user.getPhotoUrl();
        }
    }

    /**
     * A null or empty id returns null right away, so UserManager is never asked for a blank id.
     */
    private UserInfo getUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        } else {
            return UserManager.getInstance().getUser(userId);
        }
    }
}
