/*
 * Holds one chat channel's record and its in-memory message list. The record maps both ways to a
 * database row: the Cursor constructor reads the columns named by getSelectArrays, and
 * getContentValues writes them back, with member uids joined by "|". The message list is a
 * synchronized list; methods that iterate it hold its lock, and getMessageList works from an array
 * snapshot. Duplicates are judged by isSameMessage, except in deleteMessage, which compares uuids
 * directly.
 */
package com.lanvetor.channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanvetor.common.ECKChannelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ECKChannelInfo {

	public int unreadMessageCount;
	public ArrayList<String> memberUids = new ArrayList<>();
	public String groupName = "";
	public String groupOwner;
	private String channelId;
	public long previousSynMaxCreateTime; //每次数据库同步的位置
	public long lastReadMessageTime;  //最后一条阅读的消息...
	private ECKChannelType channelType;
	public boolean hasMoreMessage;
	public int dataVersion;
	public int isDeleted;
	public String draftText="";
	public long draftTime=-1;

	private String roomId;
	/**
	 * Synchronized list; any iteration must hold its monitor, as containMessage and deleteMessage
	 * do.
	 */
	private List<ECKMessageInfo> msgItems;
	/**
	 * Stays -1 until a message time is set; the controller overwrites it with the serverTime of
	 * the latest message.
	 */
	public long lastMessageTime=-1;



	public ECKChannelInfo() {
		this.isDeleted = 0;
		this.lastMessageTime = -1;
		this.previousSynMaxCreateTime = 0;
		this.unreadMessageCount = 0;
		this.lastReadMessageTime = 0;
		this.hasMoreMessage = true;
		this.msgItems = Collections.synchronizedList(new ArrayList<ECKMessageInfo>());
	}

	/**
	 * Expects a cursor positioned on a row and queried with the columns from getSelectArrays.
	 * Fields that are not stored, such as hasMoreMessage, keep the defaults set above.
	 */
	public ECKChannelInfo(Cursor cursor) {
		this.isDeleted = 0;
		this.lastMessageTime = -1;
		this.previousSynMaxCreateTime = 0;
		this.unreadMessageCount = 0;
		this.lastReadMessageTime = 0;
		this.hasMoreMessage = true;
		this.msgItems = Collections.synchronizedList(new ArrayList<ECKMessageInfo>());
		this.dataVersion = cursor.getInt(cursor.getColumnIndex("dataVersion"));
		this.roomId = cursor.getString(cursor.getColumnIndex("roomId"));
		this.previousSynMaxCreateTime = cursor.getLong(cursor.getColumnIndex("previousSynMaxCreateTime"));
		this.unreadMessageCount = cursor.getInt(cursor.getColumnIndex("unreadMessageCount"));
		this.lastReadMessageTime = cursor.getLong(cursor.getColumnIndex("lastReadMessageTime"));
		this.isDeleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
		this.channelId = cursor.getString(cursor.getColumnIndex("ChannelId"));
		this.channelType = ECKChannelType.fromInt(cursor.getInt(cursor.getColumnIndex("ChannelType")));
		//成员列表以"|"分隔存储
		if (StringUtils.isNotEmpty(cursor.getString(cursor.getColumnIndex("memberUids")))) {
			// The pipe is escaped because split takes a regular expression. Trailing empty strings
			// are dropped, so "a|b|" yields two uids.
			String[] uids = cursor.getString(cursor.getColumnIndex("memberUids")).split("\\|");
			for (int i = 0; i < uids.length; i++) {
				this.memberUids.add(uids[i]);
			}
		}
		this.groupOwner = cursor.getString(cursor.getColumnIndex("ChatRoomOwner"));
		this.groupName = cursor.getString(cursor.getColumnIndex("CustomName"));
		this.lastMessageTime = cursor.getLong(cursor.getColumnIndex("LatestTime"));
		this.draftText = cursor.getString(cursor.getColumnIndex("Draft"));
		this.draftTime = cursor.getLong(cursor.getColumnIndex("DraftTime"));
	}

	/**
	 * Creates a channel whose id is the room id.
	 */
	public ECKChannelInfo(String roomId,ECKChannelType channelType) {
		super();
		this.isDeleted = 0;
		this.lastMessageTime = -1;
		this.previousSynMaxCreateTime = 0;
		this.unreadMessageCount = 0;
		this.lastReadMessageTime = 0;
		this.hasMoreMessage = true;
		this.msgItems = Collections.synchronizedList(new ArrayList<ECKMessageInfo>());
		this.roomId = roomId;
		this.channelId = roomId;
		this.channelType = channelType;
	}

	private static final long serialVersionUID = -4351092186878517042L;


	public static String[] getSelectArrays() {
		return new String[]{"dataVersion","ChannelType","ChannelId","roomId","memberUids","ChatRoomOwner"
		,"CustomName", "LatestTime", "previousSynMaxCreateTime",
				"unreadMessageCount", "lastReadMessageTime", "Draft", "DraftTime","isDeleted"};
	}

	//用"|"拼接成员uid
	public static String getMembersString(ArrayList<String> chatmembers) {

		// Joins uids with "|", e.g. [a, b, c] gives "a|b|c". A null or empty list gives the empty
		// string, and a null entry is written as the text "null".
		if (chatmembers == null) {
			return "";
		}
		String members = "";
		int count = chatmembers.size();

		for (int i = 0; i < count; i++) {
			try {
				String mid = chatmembers.get(i);
				if (i > 0) {
					members = members + "|" + mid;
				} else {
					members = members + mid;
				}

			} catch (Exception ex) {
			}
		}
		return members;

	}

	/**
	 * Appends without any duplicate check.
	 */
	public void addMessageItem(ECKMessageInfo msg) {
		this.msgItems.add(msg);
	}

	/**
	 * Checks each incoming message only against the current list, not against the rest of the same
	 * batch.
	 */
	public void addMessageItemList(List<ECKMessageInfo> messages) {
		if (messages != null && !messages.isEmpty()) {

			//过滤重复的消息 去掉多次添加的消息对象
			List<ECKMessageInfo> addInformation = new ArrayList<ECKMessageInfo>();
			for (ECKMessageInfo msg : messages) {
				if (!this.containMessage(msg)) {
					addInformation.add(msg);
				}

			}

			this.msgItems.addAll(addInformation);
		}
	}

	/**
	 * Removes every item that matches msg. An item with a server messageUuid matches on that uuid;
	 * an item without one matches on localMessageUuid. A msg with neither uuid is ignored.
	 */
	public void deleteMessage(ECKMessageInfo msg){
		if(msg!=null&&(!TextUtils.isEmpty(msg.localMessageUuid) || !TextUtils.isEmpty(msg.messageUuid))){
			synchronized (msgItems) {
			Iterator<ECKMessageInfo> iterator = msgItems.iterator();
			while (iterator.hasNext()){
				ECKMessageInfo item=iterator.next();
				if(item==null){
					continue;
				}
				if(TextUtils.isEmpty(item.messageUuid)){
					if(!TextUtils.isEmpty(msg.localMessageUuid)&&msg.localMessageUuid.equals(item.localMessageUuid)){
						iterator.remove();
					}
				}else {
					if(item.messageUuid.equals(msg.messageUuid)){
						iterator.remove();
					}
				}
			}
			}
		}

	}

	/**
	 * Null is never contained; otherwise it scans under the list lock for an item that
	 * isSameMessage accepts.
	 */
	public boolean containMessage(ECKMessageInfo messageInfo) {
		if (messageInfo == null) {
			return false;
		}
		synchronized (this.msgItems) {
		Iterator<ECKMessageInfo> it =  this.msgItems.iterator();
		while (it.hasNext()) {
			ECKMessageInfo msg = it.next();
			if (msg != null && msg.isSameMessage(messageInfo)) {
				return true;
			}
		}
		}
		return false;
	}

	/**
	 * Always false, so needNotSaveDB is false too.
	 */
	public boolean isRandomChatRoomChannel() {
     return false;
	}

	public boolean needNotSaveDB() {
		return this.isRandomChatRoomChannel();
	}

	
	/**
	 * Returns a new list, copied from an array snapshot, so callers can change it without touching
	 * msgItems. It is sorted by ascending serverTime, and because the sort is stable, messages
	 * with equal serverTime keep their insertion order.
	 */
	public List<ECKMessageInfo> getMessageList() {
		
		// 按服务器时间排序
		List<ECKMessageInfo> allMessageInfos = new ArrayList<ECKMessageInfo>();
		
		Object [] messageItemArrays = this.msgItems.toArray();
		if(messageItemArrays!=null) {
			for (Object object : messageItemArrays) {
				if(object!=null&&object instanceof ECKMessageInfo) {
					allMessageInfos.add((ECKMessageInfo)object);
				}
			}
		}

		Collections.sort(allMessageInfos, new Comparator<ECKMessageInfo>() {
			@Override
			public int compare(ECKMessageInfo lhs, ECKMessageInfo rhs) {
				if(lhs==null) {
					if(rhs==null) {
						return 0;
					}
					return -1;
				}
				if(rhs==null) {
					return 1;
				}

				long l1 = (lhs).serverTime;
				long r1 = (rhs).serverTime;
				if (l1 > r1) {
					return 1;
				} else if (l1 < r1) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		return allMessageInfos;
	}
	
	
	/**
	 * Builds the row written to the database. dataVersion is always written as 23 rather than from
	 * the field, and channelType must be non-null for value() to be called.
	 */
	public ContentValues getContentValues() {
		
		ContentValues args = new ContentValues();
		int dataversion = 23;
		args.put("dataVersion",dataversion );

		args.put("ChannelId", channelId);
		args.put("ChannelType", channelType.value());
		args.put("memberUids",ECKChannelInfo.getMembersString(memberUids));
		args.put("ChatRoomOwner", groupOwner);
		args.put("roomId", this.roomId);
		args.put("CustomName", groupName);
		args.put("previousSynMaxCreateTime", previousSynMaxCreateTime);
		args.put("unreadMessageCount", unreadMessageCount);
		args.put("lastReadMessageTime", lastReadMessageTime);		
		args.put("LatestTime", lastMessageTime);
		//草稿内容
		args.put("Draft",draftText);
		args.put("DraftTime",draftTime);
		args.put("isDeleted", isDeleted);
		
		return args;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public ECKChannelType getChannelType() {
		return channelType;
	}

	public void setChannelType(ECKChannelType channelType) {
		this.channelType = channelType;
	}
}
