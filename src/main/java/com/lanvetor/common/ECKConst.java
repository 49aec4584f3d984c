/*
 * Shared constants for the chat SDK: the success code, data versions, message status values,
 * server command names, and the string keys used in request and response maps, message fields,
 * channel records and group records. Fields of an interface are implicitly public, static and
 * final, so any class reads them directly. The history sync reads kECKValueOK and kECKLASTMSGTIME,
 * and ECKClientInfo builds its user map from the user keys.
 */
package com.lanvetor.common;

public
interface ECKConst {

// 共用信息
public static final String kECKParamKeyCode = "code";
public static final String kECKParamKeyMessage = "message";
/**
 * Same value as kECKParamKeyCode, so both read the same map entry.
 */
public static final String kECKParamCode = "code";

/**
 * The history response handler needs code equal to this value and message equal to "success".
 */
public static final int kECKValueOK = 1;
/**
 * Version numbers for user, message and channel data, all currently 1.
 */
public static final int kECKUserDataVersion = 1;
public static final int kECKMessageDataVersion = 1;
public static final int kECKChannelDataVersion = 1;
public static final int kECKChannelTypeCountry = 1;
public static final int kECKChannelTypeAlliance = 2;
/**
 * kECKChannelTypeCountry and kECKValueOK are both 1, so a bare 1 only has meaning together with
 * its key.
 */
public static final int kECKChannelTypeSingle = 1000;


/*-----消息状态------*/
public static final int kECKMessageStatuSending = 1;         //消息发送中
/**
 * Statuses are numbered 1 to 5 in the listed order. Failed (2) sits between sending and sent, so a
 * larger number does not always mean the message got further.
 */
public static final int kECKMessageStatuSendFail = 2;        //消息发送失败
public static final int kECKMessageStatuSendSuccess = 3;     //消息发送成功
public static final int kECKMessageStatuReceived = 4;        //消息已收到
public static final int kECKMessageStatuReaded = 5;          //消息已读

/**
 * Display type 1 is plain text; no other show type is defined here.
 */
public static final int kECKMessageShowTypeText = 1;         //消息显示类型 1文本


/*--------与服务器交互的信息(CMD); 服务器命令--------*/
public static final String kECKCommandUserLogin = "cmd.login";
public static final String kECKCommandUserSetInfo = "user.setInfo";
public static final String kECKCommandUserSetDetailInfo = "user.init";
public static final String kECKCommandDeviceInfo = "user.setDevice";
/**
 * History commands: single-user history, one room, or several rooms at once.
 */
public static final String kECKCommandHistoryMessageSingle = "history.users";
public static final String kECKCommandHistoryMessageSingleRoom = "history.roomv2";
public static final String kECKCommandHistoryMessageRooms = "history.roomsv2";
public static final String kECKCommandRoomJoin = "room.join";
public static final String kECKCommandRoomJoinMulti = "room.joinMulti";
public static final String kECKCommandDeleteMessage = "push.chat.delete";
public static final String kECKCommandGroupAll = "group_v2.all";
public static final String kECKCommandSendSingleMessage = "chat.user";
public static final String kECKCommandSendRoomMessage = "chat.room";
public static final String kECKCommandRecieveSingleMessage = "push.chat.user";
public static final String kECKCommandRecieveChatRoomMessage = "push.chat.room";
public static final String kECKCommandGroupCreate = "group_v2.create";
public static final String kECKCommandGroupDisband = "group_v2.disband";
public static final String kECKCommandGroupInvite = "group_v2.invite";
public static final String kECKCommandGroupKick = "group_v2.kick";
public static final String kECKCommandGroupChangeName = "group_v2.modifyname";
public static final String kECKCommandGroupQuit = "group_v2.quit";
public static final String kECKCommandGroupPushCreate = "push.group_v2.create";
public static final String kECKCommandGroupPushDisband = "push.group_v2.disband";
public static final String kECKCommandGroupPushInvite = "push.group_v2.invite";
public static final String kECKCommandGroupPushKick = "push.group_v2.kick";
public static final String kECKCommandGroupPushChangeName = "push.group_v2.modifyname";
public static final String kECKCommandGroupPushQuit = "push.group_v2.quit";
public static final String kECKCommandSendMessage = "chat.send";
public static final String kECKCommandRecieveMessage = "push.chat.send";
public static final String kECKCommandLoginSuccess = "login.success";
public static final String kECKCommandLoginFailed = "login.failed";
public static final String kECKCommandLoginAnother = "another.login";

/*
 KEY
 */
public static final String kECKParamKeyCmd = "cmd";
/**
 * Envelope keys that sit alongside kECKParamKeyCmd in a server message.
 */
public static final String kECKParamKeyMsg = "msg";
public static final String kECKParamKeyStart = "start";
public static final String kECKParamKeyEnd = "end";
public static final String kECKParamKeyType = "type";
public static final String kECKParamKeyParams = "params";
public static final String kECKParamKeyUid = "uid";
public static final String kECKParamKeyData = "data";
public static final String kECKParamKeyDataVersion = "dataVersion";
public static final String kECKParamKeyGameExtra = "gameExtra";
public static final String kECKParamKeyExtra = "extra";
/**
 * Key for a compression flag on the envelope.
 */
public static final String kECKParamKeyGzip = "gzip";
public static final String kECKParamKeyTime = "time";
public static final String kECKParamKeyRequestId = "requestId";
public static final String kECKParamKeyResult = "result";

/**
 * Same strings as kECKParamKeyMessageSendLocalTime and kECKParamKeyMessageServerTime, so either
 * constant can read those fields.
 */
public static final String kECKParamKeySendLocalTime = "sendLocalTime";
public static final String kECKParamKeyServerTime = "serverTime";

//用户信息
public static final String kECKParamKeyUserId = "userId";
public static final String kECKParamKeyUserName = "userName";
public static final String kECKParamKeyUserHeadPicUrl = "headPicUrl";
public static final String kECKParamKeyUserLastUpdateTime = "lastUpdateTime";
public static final String kECKParamKeyUserServerId = "serverId";
public static final String kECKParamKeyUserAllianceId = "allianceId";
public static final String kECKParamKeyUserAllianceShortName = "allianceShortName";
public static final String kECKParamKeyUserAllianceRank = "allianceRank";
public static final String kECKParamKeyUserCityLevel = "cityLevel";
public static final String kECKParamKeyUserLanguage = "userLanguage";
public static final String kECKParamKeyUserLordLevel = "lordLevel";
/**
 * Same value "extra" as kECKParamKeyExtra and kECKParamKeyMessageExtra.
 */
public static final String kECKParamKeyUserExtra = "extra";

//聊天附加内容
public static final String kECKParamKeyChatSDKExtra = "sdkExtra";
/**
 * Same value as kECKParamKeyGameExtra.
 */
public static final String kECKParamKeyChatGameExtra = "gameExtra";
public static final String kECKParamKeyChatAppExtra = "appExtra";

/**
 * These chat keys are capitalised (Status, OriginalLanguage, CreateTime), unlike the camelCase
 * keys elsewhere, and map lookups must match that case exactly.
 */
public static final String kECKParamKeyChatStatus = "Status";
public static final String kECKParamKeyChatOriginalLanguage = "OriginalLanguage";
public static final String kECKParamKeyChatTranslation = "Translation";
public static final String kECKParamKeyChatTranslatedLanguage = "TranslatedLanguage";
public static final String kECKParamKeyChatErrorDescription = "errorDescription";
public static final String kECKParamKeyChatCreateTime = "CreateTime";
/**
 * Key names such as bannedTimeStemp are used exactly as spelled.
 */
public static final String kECKParamKeyChatBannedTimeStemp = "bannedTimeStemp";

public static final String kECKParamKeyChatSendErrorCode = "sendErrorCode";

public static final String kECKParamKeyChatAtUids = "AtUids";
public static final String kECKParamKeyChatLocalMessageUuid = "localMessageUuid";
/**
 * recieverUserId here and receiverUserId below are spelled differently, so they name different map
 * keys. sendUserId and senderUserId differ in the same way.
 */
public static final String kECKParamKeyChatRecieverUid = "recieverUserId";
public static final String kECKParamKeyChatSendUid = "sendUserId";
public static final String kECKParamKeyChatSpecialShowDetail = "specialShowDetail";

//消息基本内容
public static final String kECKParamKeyMessageServerUUid = "serverUUid";
public static final String kECKParamKeyMessageLocalUUid = "localUUid";
public static final String kECKParamKeyMessageSenderInfo = "senderInfo";     //发送者信息
public static final String kECKParamKeyMessageSendUserId = "senderUserId";
public static final String kECKParamKeyMessageRecieverUserId = "receiverUserId";

public static final String kECKParamKeyMessageChannelType = "channelType";
public static final String kECKParamKeyMessageChannelId = "channelId";
public static final String kECKParamKeyMessageGameType = "gameType";
public static final String kECKParamKeyMessageServerTime = "serverTime";
public static final String kECKParamKeyMessageSenderServerId = "senderServerId";
public static final String kECKParamKeyMessageSendLocalTime = "sendLocalTime";

/**
 * Key of the per-channel message list that the history sync reads from each channel entry.
 */
public static final String kECKParamKeyMsgs = "msgs";

public static final String kECKParamKeyMessageShow = "messageShow";

public static final String kECKParamKeyMessageShowType = "showType";
public static final String kECKParamKeyMessageContent = "content";
public static final String kECKParamKeyMessageExtra = "extra";

/**
 * Sub-keys inside a message's extra map that control click handling, colours and replaced or
 * highlighted words.
 */
public static final String kECKParamKeyMessageExtraClickParam = "clickParam";
public static final String kECKParamKeyMessageExtraCanClick = "canClick"; //内容是否可点击
public static final String kECKParamKeyMessageExtraColor = "color";
public static final String kECKParamKeyMessageExtraBackGroundColor = "backGroundColor";
public static final String kECKParamKeyMessageExtraTextColor = "textColor";
public static final String kECKParamKeyMessageExtraContentInfo = "contentInfo";
public static final String kECKParamKeyMessageExtraContentType = "contentType";
public static final String kECKParamKeyMessageExtraReplaceWords = "replaceWords";
public static final String kECKParamKeyMessageExtraSpecialWords = "specialWords";

public static final String kECKParamKeySqliteMaster = "sqlite_master";
public static final String kECKParamKeyDBUriTitle = "content://";
/**
 * Counts and type lists used to split system messages from normal chat in country and alliance
 * channels.
 */
public static final String kECKParamKeyCountrySystemMessageCount = "countrySystemMessageCount"; //国家的系统数量
public static final String kECKParamKeyAllianceSystemMessageCount = "allianceSystemMessageCount"; //同盟的系统数量
public static final String kECKParamKeyCountryNormalMessageTypes = "countryNormalMessageTypes"; //国家聊天消息类型
public static final String kECKParamKeyAllianceNormalMessageTypes = "allianceNormalMessageTypes"; //同盟的消息类型

public static final String kECKParamKeyShowSystemMessage = "showSystemMessage";
public static final String kECKParamKeySendTime = "sendTime";

public static final String kECKParamKeyRoomId = "roomId";

public static final String kECKParamFirstMsgTime = "firstMsgTime";
public static final String kECKParamLimit = "limit";

/**
 * Suffix appended to a user id to form the shared-preferences key for the history sync time: user
 * "42" gives "42lastMsgTime".
 */
public static final String kECKLASTMSGTIME="lastMsgTime";

/**
 * Same value as kECKParamKeyMessage.
 */
public static final String kECKParamMessage = "message";
public static final String kECKParamRooms = "rooms";

//channel
public static final String kECKParamKeyChannelId = "ChannelId";
/**
 * Channel record keys are capitalised (ChannelId, ChannelType). They differ from the lowercase
 * channelId and channelType used for message and group fields.
 */
public static final String kECKParamKeyChannelType = "ChannelType";
public static final String kECKParamKeyChannelLatestTime = "LatestTime";
public static final String kECKParamKeyChannelLastReadMessageTime = "lastReadMessageTime";
public static final String kECKParamKeyChannelUnreadMessageCount = "unreadMessageCount";
public static final String kECKParamKeyChannelDraft = "Draft";
public static final String kECKParamKeyChannelDraftTime = "DraftTime";
public static final String kECKParamKeyChannelRoomOwner = "ChatRoomOwner";
public static final String kECKParamKeyChannelCustomName = "CustomName";
public static final String kECKParamKeyChannelIsDeleted = "isDeleted";
public static final String kECKParamKeyChannelMembers = "memberUids";
/**
 * Largest create time seen by the previous sync of a channel.
 */
public static final String kECKParamKeyChannelPreviousMaxTime = "previousSynMaxCreateTime";

public static final String kECKParamKeyGroupName = "name";
public static final String kECKParamKeyGroupFounder = "founder";
/**
 * Same strings as the message channelType and channelId keys, so group and message maps share
 * these fields.
 */
public static final String kECKParamKeyGroupChannelType = "channelType";
public static final String kECKParamKeyGroupChannelId = "channelId";
public static final String kECKParamKeyGroupUserIds = "userIds";
public static final String kECKParamKeyGroupCreateTime = "createTime";
/**
 * The history sync reads a group channel's server record from this key.
 */
public static final String kECKParamKeyGroupInfo="groupInfo";
public static final String kECKParamKeyGroupMembers="members";


}
