/*
 * Holds one chat message as it moves between the server, the local message table and the UI. A
 * message is built by one of the create methods when sending, by parseServerMessage when one
 * arrives, or by the Cursor constructor when read back. getContentValues writes the same 25
 * columns that getMsgTableArrays lists and the Cursor constructor reads. updateAfterSendSuccess
 * fills in the server time and id after a send. isSameMessage matches messages by server id,
 * falling back to the local id.
 */
package com.lanvetor.channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKConst;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.common.ECKMessageStatu;
import com.lanvetor.util.ECKLog;
import com.lanvetor.util.ECKMapJsonUtility;
import com.lanvetor.util.ECKSafe;
import com.lanvetor.util.TimeManager;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.UserUtils;
import com.dalrolio.chat.log.SDKLog;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 自定义的消息对象，交互期间传输用的
 *
 */

public final class ECKMessageInfo
{
    private static final String TAG = "ECKMessageInfo";

	/**
	 * Format version; parseServerMessage rejects messages newer than
	 * ECKConst.kECKMessageDataVersion.
	 */
	public int dataVersion;
	/**
	 * Made on the client, so an unsent message can still be matched by isSameMessage.
	 */
	public String localMessageUuid;

	public String roomId = "";
	public String channelId = "";

	/**
	 * Id set by the server, stored in the serverUUid column; it stays empty until a send succeeds
	 * or the message is parsed.
	 */
	public String messageUuid = "";

	/**
	 * Stored in the CreateTime column. For sent messages it is filled in by
	 * updateAfterSendSuccess.
	 */
	public long serverTime = 0;
	public String sendUserId = "";
	public  String recieverUserId = "";//只会在单人聊天时使用
    public long sendLocalTime = 0;
	public ECKChannelType channelType;
	public ECKMessageShowType showType = ECKMessageShowType.DEFAULT;
	public int gameType = 0;// 默认值
	public ECKMessageStatu messageStatu = ECKMessageStatu.Default;

	public String messageContent = "";
	/**
	 * Set only from extra.titleInfo in parseServerMessage. It is not among the table's columns, so
	 * it is lost after a save and reload.
	 */
	public String titleInfo = "";
    public String sdkExtra = "";
	public int sendErrorCode = 0;
	public String errorDescription = "";

	public String specialShowDetail = "";
	public String appExtra = "";
	public String gameExtra = "";

	public String translatedMessage = "";
	public String originalLanguage = "";
	public String translatedLanguage = "";

    public  String atUids = "";
    public  long bannedTimeStemp = 0;

	public ECKMessageInfo()
	{

	}

	/**
	 * Any exception stops the read: fields set before it keep the read values, and the rest keep
	 * their defaults. The caller gets no sign of the failure.
	 */
	public ECKMessageInfo(Cursor cursor){

		try
		{
			dataVersion = cursor.getInt(cursor.getColumnIndex("dataVersion"));
			localMessageUuid = cursor.getString(cursor.getColumnIndex("localMessageUuid"));

			roomId = cursor.getString(cursor.getColumnIndex("roomId"));
			channelId = cursor.getString(cursor.getColumnIndex("ChannelId"));

			serverTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));
        	sendLocalTime = cursor.getLong(cursor.getColumnIndex("sendLocalTime"));

			sendUserId = cursor.getString(cursor.getColumnIndex("sendUserId"));
			channelType = ECKChannelType.fromInt(cursor.getInt(cursor.getColumnIndex("ChannelType")));

			messageContent = cursor.getString(cursor.getColumnIndex("msg"));
			translatedMessage = cursor.getString(cursor.getColumnIndex("Translation"));
			originalLanguage = cursor.getString(cursor.getColumnIndex("OriginalLanguage"));
			translatedLanguage = cursor.getString(cursor.getColumnIndex("TranslatedLanguage"));

			messageStatu = ECKMessageStatu.fromInt(cursor.getInt(cursor.getColumnIndex("Status")));

			recieverUserId = cursor.getString(cursor.getColumnIndex("recieverUserId"));
			showType = ECKMessageShowType.fromInt(cursor.getInt(cursor.getColumnIndex("showType")));
			gameType = cursor.getInt(cursor.getColumnIndex("gameType"));

			atUids = cursor.getString(cursor.getColumnIndex("AtUids"));
			sdkExtra  = cursor.getString(cursor.getColumnIndex("sdkExtra"));
			sendErrorCode  = cursor.getInt(cursor.getColumnIndex("sendErrorCode"));
			errorDescription  = cursor.getString(cursor.getColumnIndex("errorDescription"));
			specialShowDetail = cursor.getString(cursor.getColumnIndex("specialShowDetail"));
			appExtra = cursor.getString(cursor.getColumnIndex("appExtra"));
			gameExtra = cursor.getString(cursor.getColumnIndex("gameExtra"));

			bannedTimeStemp = cursor.getLong(cursor.getColumnIndex("bannedTimeStemp"));
			messageUuid = cursor.getString(cursor.getColumnIndex("serverUUid"));

		} catch (Exception e)
		{

		}
	}

    /**
     * Column names in the same set the Cursor constructor and getContentValues use; a new field
     * needs all three updated to persist.
     */
    public static String[] getMsgTableArrays()
    {
        return new String[]{"dataVersion"
                , "localMessageUuid"
                , "sendUserId"
                , "recieverUserId"
                , "ChannelType"
                , "CreateTime"
                , "sendLocalTime"
                , "roomId"
                , "msg"
                , "Translation"
                , "OriginalLanguage"
                , "TranslatedLanguage"
                , "Status"
                , "ChannelId"
                , "showType"
                , "AtUids"
                , "gameType"
                , "sdkExtra"
                , "sendErrorCode"
                , "errorDescription"
                , "specialShowDetail"
                , "appExtra"
                , "gameExtra"
                , "serverUUid"
                , "bannedTimeStemp"};
    }

	/**
	 * Builds an outgoing text message from the current user with a fresh local id. For SINGLE, the
	 * target is both the channel and the receiver. appExtra is the extra map as JSON, and stays
	 * empty when extra is null.
	 */
	public static ECKMessageInfo createMessageInfoWithText(String targetId, String roomId, ECKChannelType channelType, String text, String titleInfo, Map<String, Object> extra, Map<String, Object> gameExtra)
	{
		ECKMessageInfo msgInfo=new ECKMessageInfo();
			msgInfo.dataVersion=ECKConst.kECKMessageDataVersion;
			msgInfo.localMessageUuid = UUID.randomUUID().toString();
		msgInfo.messageContent = text;
			msgInfo.sendLocalTime = TimeManager.getInstance().getCurrentTimeMS();
				msgInfo.showType = ECKMessageShowType.TEXT;

		msgInfo.sendUserId = UserManager.getInstance().getCurrentUserId();

		msgInfo.channelId = targetId;
		if (channelType == ECKChannelType.SINGLE) {
			msgInfo.recieverUserId = targetId;
		}

		msgInfo.roomId = roomId;

        msgInfo.channelType = channelType;


		if(extra != null && extra instanceof Map)
		{
			msgInfo.appExtra=ECKMapJsonUtility.jsonStringForMap(extra);
		}

        return msgInfo;
    }

	//接收到服务器消息的时候。
	public static ECKMessageInfo parseServerMessage(Map<String, Object> contentOfMessage)
	{
		if (null == contentOfMessage)
		{
			return null;
		}

		if (contentOfMessage.size() < 1)
		{
			return null;
		}

		int dataVersion = ECKSafe.intForMapKey(contentOfMessage, "dataVersion");

		if (dataVersion > ECKConst.kECKMessageDataVersion)
		{
			ECKLog.log("当前版本不支持的消息版本格式：" + dataVersion);
			return null;
		}

		ECKMessageInfo msgInfo = new ECKMessageInfo();
			msgInfo.dataVersion = dataVersion;
			msgInfo.channelType = ECKChannelType.fromInt(ECKSafe.intForMapKey(contentOfMessage, "channelType"));

		msgInfo.sendUserId = ECKSafe.stringForMapKey(contentOfMessage, "senderUserId");

		msgInfo.recieverUserId =ECKSafe.stringForMapKey(contentOfMessage, "receiverUserId");

		// For one-to-one chat the channel is the other party. With self "A": sender "A" and
		// receiver "B" gives channel "B", and sender "B" also gives channel "B".
		if (ECKChannelType.SINGLE == msgInfo.channelType)
		{
			String selfId = UserManager.getInstance().getCurrentUserId();
			if (msgInfo.sendUserId.equals(selfId))
			{
				msgInfo.channelId = msgInfo.recieverUserId;
			}
			else
			{
                msgInfo.channelId = msgInfo.sendUserId;
			}
		}
		else
		{
			msgInfo.channelId = ECKSafe.stringForMapKey(contentOfMessage, "channelId");
		}

        msgInfo.sendLocalTime = ECKSafe.longForMapKey(contentOfMessage, "sendLocalTime");
			msgInfo.serverTime = ECKSafe.longForMapKey(contentOfMessage, "serverTime");
		msgInfo.localMessageUuid = ECKSafe.stringForMapKey(contentOfMessage, "localUUid");
		msgInfo.messageUuid = ECKSafe.stringForMapKey(contentOfMessage, "serverUUid");//服务器为消息分配的ID
		msgInfo.messageContent = ECKSafe.stringForMapKey(contentOfMessage, "content");

		msgInfo.messageStatu = ECKMessageStatu.Received;
		msgInfo.showType = ECKMessageShowType.fromInt(ECKSafe.intForMapKey(contentOfMessage, "showType"));

		msgInfo.gameType = ECKSafe.intForMapKey(contentOfMessage, "gameType");

		Object extraObj = contentOfMessage.get("extra");
		if(extraObj != null && extraObj instanceof Map)
		{
		    SDKLog.d(TAG," msgInfo.extra："+extraObj.toString());
			Map extra=(Map)extraObj;
			msgInfo.appExtra=ECKMapJsonUtility.jsonStringForMap(extra);

            try {
                // titleInfo is read back out of the same JSON; a parse failure is logged and
                // leaves titleInfo empty.
                JSONObject appExtraJson = new JSONObject(ECKMapJsonUtility.jsonStringForMap((Map) extraObj));
                if(appExtraJson.has("titleInfo")){
                    JSONObject titleInfo = appExtraJson.optJSONObject("titleInfo");
                    msgInfo.titleInfo = titleInfo.toString();
                    SDKLog.d(TAG," msgInfo.titleInfo："+msgInfo.titleInfo);
                }
            } catch (Exception e) {
                SDKLog.d(TAG," msgInfo.titleInfo,e："+e.getMessage());
            }

        }

        Object gameExtraObj = contentOfMessage.get("gameExtra");
        if (gameExtraObj != null)
        {
            // Kept as the object's toString form, not converted to JSON like extra.
            msgInfo.gameExtra = gameExtraObj.toString();
        }

              // The sender's info map is parsed and handed to UserManager on every message, with
              // or without a senderInfo key.
              Map userInfo=(Map)contentOfMessage.get("senderInfo");
            UserInfo userNode= UserUtils.parse(msgInfo.sendUserId,userInfo);
            UserManager.getInstance().updateUser(userNode);

        return msgInfo;
    }

	/**
	 * A null or empty input gives null, not an empty list. Null, empty or rejected entries are
	 * skipped, so the result can be empty.
	 */
	public static ArrayList<ECKMessageInfo> parseServerMessages(ArrayList<Map<String,Object>> chatMsgsArray)
	{
		if (null == chatMsgsArray)
		{
			return null;
		}

		if (chatMsgsArray.size() < 1)
		{
			return null;
		}

		ArrayList<ECKMessageInfo> mList = new ArrayList<ECKMessageInfo>();

		for (Map<String, Object> m : chatMsgsArray)
		{
			if (null == m)
			{
				continue;
			}

			if (m.size() < 1)
			{
				continue;
			}

			ECKMessageInfo msgInfo = parseServerMessage(m);
			if (null == msgInfo)
			{
				continue;
			}

			mList.add(msgInfo);
		}

		return mList;
	}

	/**
	 * Row for the message table. channelType must be set, because its value() is read.
	 */
	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues();
		cv.put("dataVersion",dataVersion);
		cv.put("localMessageUuid", localMessageUuid);
		cv.put("sendUserId", sendUserId);
		cv.put("recieverUserId", recieverUserId);

		cv.put("CreateTime", this.serverTime);
		cv.put("sendLocalTime",sendLocalTime);

		cv.put("roomId",roomId);
		cv.put("ChannelType", channelType.value());

		cv.put("msg",messageContent);
		cv.put("Translation", translatedMessage);
		cv.put("OriginalLanguage", originalLanguage);
		cv.put("TranslatedLanguage",translatedLanguage);

		cv.put("Status", messageStatu.value());
		cv.put("ChannelId", channelId);

		cv.put("showType",showType.value());

		cv.put("AtUids", atUids);
		cv.put("gameType",gameType);
		cv.put("sdkExtra",sdkExtra);
		cv.put("sendErrorCode",sendErrorCode);
		cv.put("errorDescription",errorDescription);
		cv.put("specialShowDetail",specialShowDetail);
		cv.put("appExtra",appExtra);
		cv.put("gameExtra",gameExtra);

		cv.put("bannedTimeStemp", bannedTimeStemp);
		cv.put("serverUUid", messageUuid);

		return cv;
	}

	/**
	 * Keeps an existing local id; only an empty one is replaced with a random UUID.
	 */
	public void addLocalMessageUuid()
	{
		if(TextUtils.isEmpty(localMessageUuid)){
			localMessageUuid = UUID.randomUUID().toString();
		}
	}

	public boolean hasTranslation()
	{
        // A translation counts only when non-empty and not starting with {"code":{, which is
        // treated as a returned error object, not text.
        if (StringUtils.isNotEmpty(this.translatedMessage) && !this.translatedMessage.startsWith("{\"code\":{"))
        {
            return true;
        }
		return false;
	}

	//--------------------发送消息用------------------------
	public void updateAfterSendSuccess(Map<String,Object> rm)
	{
		if (null == rm)
		{
			return;
		}

		String cmd = ECKSafe.stringForMapKey(rm, "cmd");

		if (TextUtils.isEmpty(cmd))
		{
			return;
		}

		Map resMap = (Map)rm.get("result");
		if (null == resMap)
		{
			return;
		}

		if (cmd.equals("chat.user"))
		{
			this.serverTime = ECKSafe.longForMapKey(resMap, "time");
		}
		else
		{
			this.serverTime = ECKSafe.longForMapKey(resMap, "serverTime");
		}

		this.messageUuid = ECKSafe.stringForMapKey(resMap, "serverUUid");
		this.messageStatu = ECKMessageStatu.SendSuccess;
	}

	/**
	 * The id compared is chosen by this message. With an empty server id and local id "L1",
	 * another message with local id "L1" matches even if it already has a server id. With both ids
	 * empty, nothing matches.
	 */
	public boolean isSameMessage(ECKMessageInfo msgInfo)
	{
		if(null == msgInfo)
		{
			return false;
		}

		if (TextUtils.isEmpty(messageUuid))
		{
			if (TextUtils.isEmpty(localMessageUuid))
			{
				return false;
			}
			else
			{
				return localMessageUuid.equals(msgInfo.localMessageUuid);
			}
		}
		else
		{
			return messageUuid.equals(msgInfo.messageUuid);
		}
	}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			ECKMessageInfo that = (ECKMessageInfo) o;

			// Compares almost every field, but not serverTime or titleInfo. A send success changes
			// messageUuid and messageStatu, so the message no longer equals a copy taken before
			// the send.
			return dataVersion == that.dataVersion
					&& sendLocalTime == that.sendLocalTime
					&& gameType == that.gameType
					&& sendErrorCode == that.sendErrorCode
					&& bannedTimeStemp == that.bannedTimeStemp

					&& StringUtils.equals(roomId, that.roomId)
					&& StringUtils.equals(channelId, that.channelId)
					&& channelType == that.channelType
					&& StringUtils.equals(localMessageUuid, that.localMessageUuid)
					&& StringUtils.equals(messageUuid, that.messageUuid)
					&& StringUtils.equals(sendUserId, that.sendUserId)
					&& StringUtils.equals(recieverUserId, that.recieverUserId)
					&& showType == that.showType
					&& messageStatu == that.messageStatu
					&& StringUtils.equals(messageContent, that.messageContent)
					&& StringUtils.equals(sdkExtra, that.sdkExtra)
					&& StringUtils.equals(errorDescription, that.errorDescription)
					&& StringUtils.equals(specialShowDetail, that.specialShowDetail)
					&& StringUtils.equals(appExtra, that.appExtra)
					&& StringUtils.equals(gameExtra, that.gameExtra)
					&& StringUtils.equals(translatedMessage, that.translatedMessage)
					&& StringUtils.equals(originalLanguage, that.originalLanguage)
					&& StringUtils.equals(translatedLanguage, that.translatedLanguage)
					&& StringUtils.equals(atUids, that.atUids);
		}

	/**
	 * Builds an outgoing message for an existing channel, with a fresh local id and the current
	 * time. The receiver is set only for SINGLE channels. Empty extra or gameExtra leave those
	 * fields at "". sessionInfo must not be null.
	 */
	public static ECKMessageInfo create(ECKChannelInfo sessionInfo,String text, ECKMessageShowType messageShowType, String atuids, String extra, int gameType, String gameExtra)
	{
		ECKMessageInfo msgInfo=new ECKMessageInfo();
			msgInfo.dataVersion=ECKConst.kECKMessageDataVersion;
				msgInfo.localMessageUuid = UUID.randomUUID().toString();

			msgInfo.messageContent = text;
				msgInfo.sendLocalTime = TimeManager.getInstance().getCurrentTimeMS();
			msgInfo.showType = messageShowType;
		msgInfo.gameType = gameType;
			msgInfo.sendUserId = UserManager.getInstance().getCurrentUserId();

            msgInfo.atUids = atuids;

        msgInfo.channelId = sessionInfo.getChannelId();
    		if (ECKChannelType.SINGLE == sessionInfo.getChannelType())
    		{
    			msgInfo.recieverUserId=sessionInfo.getChannelId();
    		}

            msgInfo.roomId = sessionInfo.getRoomId();

			msgInfo.channelType = sessionInfo.getChannelType();
    		if(!TextUtils.isEmpty(extra)){
              msgInfo.appExtra =extra;
            }
        if(!TextUtils.isEmpty(gameExtra)){
            msgInfo.gameExtra =gameExtra;
        }
        return msgInfo;
    }

	/**
	 * Sets exactly the same fields, in the same way, as create.
	 */
	public static ECKMessageInfo createShare(ECKChannelInfo sessionInfo,String text, ECKMessageShowType messageShowType, String atuids, String extra, int gameType, String gameExtra)
	{
		ECKMessageInfo msgInfo=new ECKMessageInfo();
			msgInfo.dataVersion=ECKConst.kECKMessageDataVersion;
				msgInfo.localMessageUuid = UUID.randomUUID().toString();

			msgInfo.messageContent = text;
				msgInfo.sendLocalTime = TimeManager.getInstance().getCurrentTimeMS();
			msgInfo.showType = messageShowType;
		msgInfo.gameType = gameType;
			msgInfo.sendUserId = UserManager.getInstance().getCurrentUserId();

			msgInfo.atUids = atuids;

		msgInfo.channelId = sessionInfo.getChannelId();
		if (ECKChannelType.SINGLE == sessionInfo.getChannelType())
		{
			msgInfo.recieverUserId=sessionInfo.getChannelId();
		}

		msgInfo.roomId = sessionInfo.getRoomId();

		msgInfo.channelType = sessionInfo.getChannelType();
		if(!TextUtils.isEmpty(extra)){
			msgInfo.appExtra =extra;
		}
		if(!TextUtils.isEmpty(gameExtra)){
			msgInfo.gameExtra =gameExtra;
		}
		return msgInfo;
	}
}
