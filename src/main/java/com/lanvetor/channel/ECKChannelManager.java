/*
 * Keeps one process-wide list of channel controllers, filled from the local channel table and
 * extended on demand. The first getInstance call builds the list: it loads stored rows, adds
 * in-memory country and alliance controllers when no stored row covers them, then attaches each
 * channel's last stored message. Lookups by type, or by id and type, return a matching controller
 * or create and append a new one. Only the id-based path also writes the new channel to the table.
 * Deleting a group channel removes it from the table and the list, then notifies the registered
 * listeners.
 */
package com.lanvetor.channel;

import android.text.TextUtils;

import com.lanvetor.common.ECKChannelType;
import com.lanvetor.db.DBManager;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.util.ECKLog;
import com.lanvetor.util.TimeManager;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.Utils;
import com.dalrolio.ecg.chatui.data.model.ConversationType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理对象，实现对Channel 的管理和跟Channel 相关的操作
 *
 */

public class ECKChannelManager
{
	/**
	 * Copy-on-write, so notify can iterate while listeners are added or removed on other threads.
	 */
	private final CopyOnWriteArrayList<ECKChannelManagerListener> mListeners = new CopyOnWriteArrayList<ECKChannelManagerListener>();
	/**
	 * Volatile so the double-checked locking in getInstance never publishes a half-built manager
	 * to another thread.
	 */
	private static volatile ECKChannelManager sInstance;
	/**
	 * Shared list of controllers. getChannelList returns this same object, so changes made through
	 * it reach the manager too.
	 */
	private CopyOnWriteArrayList<ECKChannelController> channelControllerList = new CopyOnWriteArrayList<ECKChannelController>();
	/**
	 * Runs a database query, so the first getInstance call does that work on the calling thread.
	 */
	private ECKChannelManager()
	{
		readLocalDBChannelList();
	}

	public static ECKChannelManager getInstance()
	{
		// First check skips the lock once the instance exists; the second check inside the lock
		// stops two racing threads from each building one.
		if (sInstance == null)
		{
			synchronized (ECKChannelManager.class)
			{
				if (sInstance == null)
				{
					sInstance = new ECKChannelManager();
				}
			}
		}

		return sInstance;
	}

	public void addListener(ECKChannelManagerListener listener)
	{
		// Null is ignored, and the contains check keeps a listener from being called twice per
		// update.
		if(listener == null)
		{
			return;
		}

		if (!mListeners.contains(listener))
		{
			mListeners.add(listener);
		}
	}

	public void removeListener(ECKChannelManagerListener listener)
	{
		mListeners.remove(listener);
	}

	/**
	 * Calls each listener on the caller's thread, in the order they were added.
	 */
	public void notifyListenerChannelListDidUpdate()
	{
		for (ECKChannelManagerListener listener : mListeners)
		{
			listener.onChannelListDidUpdate();
		}
	}

    /**
     * Wraps a row already read from the table; nothing is written back.
     */
    private void addChannelInfo(ECKChannelInfo channelInfo)
    {
            ECKChannelController channelController = new ECKChannelController(channelInfo);
            channelControllerList.add(channelController);
    }

    /**
     * No duplicate check: adding a controller that is already present puts a second copy in the
     * list.
     */
    public void addChannelController(ECKChannelController channelController)
    {
        channelControllerList.add(channelController);
    }

        
	/**
	 * The channel id comes from Utils for the type. The info is only kept in memory, unlike
	 * createChannelController, and null is returned when no room id can be made.
	 */
	private ECKChannelController createSpecialChannelController(ECKChannelType channelType)
	{
		String channelId=Utils.getInstance().getChannelId(channelType);
		String roomId = Utils.getRoomId(channelType,channelId);
		if (TextUtils.isEmpty(roomId))
		{
			ECKLog.log("createSpecialChannelController没有获取到RoomId？");
			return null;
		}

		ECKChannelInfo channelInfo = new ECKChannelInfo();
		channelInfo.setRoomId(roomId);
		channelInfo.setChannelType(channelType);
		channelInfo.setChannelId(channelId);
		// A new channel takes the current time as its last message time.
		channelInfo.lastMessageTime=TimeManager.getInstance().getCurrentTimeMS();

        ECKChannelController ret = new ECKChannelController(channelInfo);

		return ret;
	}

	/**
	 * Returns null when the id is empty or no room id results; otherwise the new channel is also
	 * inserted into the channel table.
	 */
	private ECKChannelController createChannelController(String channelId,ECKChannelType channelType)
	{
		if (TextUtils.isEmpty(channelId))
		{
			ECKLog.log("createChannelController userId为空？");
			return null;
		}

		String roomId = Utils.getRoomId(channelType,channelId);
		if (TextUtils.isEmpty(roomId))
		{
			ECKLog.log("createSpecialChannelController没有获取到RoomId？");
			return null;
		}

		ECKChannelInfo channelInfo = new ECKChannelInfo();
		channelInfo.setChannelType(channelType);
		channelInfo.setChannelId(channelId);
		channelInfo.setRoomId(roomId);
		channelInfo.lastMessageTime=TimeManager.getInstance().getCurrentTimeMS();

        ECKChannelController ret = new ECKChannelController(channelInfo);

		// The row is written before the caller adds the controller to the list.
		ECKDBManager.getInstance().getChannelDB().insertChannel(channelInfo);

		return ret;
	}

    public ECKChannelController getSpecialChannelController(ECKChannelType channelType)
	{
			// Types outside the six in isSpecialChannel never get a controller here.
			if (!isSpecialChannel(channelType))
			{
				return null;
			}

		//	联盟频道：没有联盟ID时不启动该Channel
			if ((ECKChannelType.ALLIANCE == channelType || ECKChannelType.DRAGON_MATE_ALLIANCE == channelType) &&
				TextUtils.isEmpty(UserManager.getInstance().getCurrentUserAllianceId()))
			{
			return null;
			}

        		ECKChannelController ret = null;
		// The loop keeps the last controller whose type matches, and stops at the first null
		// entry.
		for (ECKChannelController channelController : channelControllerList)
		{
			if (null == channelController)
			{
				break;
			}

			if (channelType == channelController.channelInfo.getChannelType())
			{
				ret = channelController;
			}
		}

		if (null == ret)
		{
			// The new special controller is appended but not stored in the table.
			ret = createSpecialChannelController(channelType);
				if (null != ret) channelControllerList.add(ret);
			}

        		return ret;
	}

	public ECKChannelController getChannelController(String channelId, ECKChannelType channelType)
	{
		// Empty id or null type returns null without creating anything.
		if (TextUtils.isEmpty(channelId) || null == channelType)
			{
			return null;
			}

    		ECKChannelController ret = null;
            for (ECKChannelController channelController : channelControllerList)
            {
                if (null == channelController)
                {
                    continue;
                }

                // Types are compared by value(), and ids by equals. If several controllers match,
                // the last one in the list wins.
                if ((null != channelController.channelInfo) && (channelType.value() == channelController.channelInfo.getChannelType().value()) &&
                    channelId.equals(channelController.channelInfo.getChannelId()))
                {
                    ret = channelController;
                }
            }

            if (null == ret)
            {
                // Creates the controller, persists it and appends it, so the next lookup with the
                // same pair finds it.
                ret = createChannelController(channelId, channelType);

                if (null != ret) channelControllerList.add(ret);
	        }

		return ret;
	}
        
	/**
	 * Only GROUP controllers match. Because readLocalDBChannelList skips GROUP rows, only
	 * controllers added since then can be found and deleted. Without a match, nothing changes and
	 * no one is notified.
	 */
	public void deleteNormalGroupChannel(String channelId)
	{
		ECKChannelController deleteChannelController = null;
		 for (ECKChannelController channelController : channelControllerList)
		{
			if (ECKChannelType.GROUP.value() == channelController.channelInfo.getChannelType().value() &&
					channelId.equals(channelController.channelInfo.getChannelId()))
			{
				deleteChannelController = channelController;
			}
		}

		if (null == deleteChannelController)
		{
			return;
		}

		// The table row goes first, then the list entry; listeners are told after both.
		ECKDBManager.getInstance().getChannelDB().deleteChannel(deleteChannelController.channelInfo);
		channelControllerList.remove(deleteChannelController);

		notifyListenerChannelListDidUpdate();
	}

	/**
	 * Rebuilds the in-memory list from the channel table. An alliance row is loaded only when its
	 * channel id equals the current user's alliance id; rows for another alliance stay in the
	 * database but are not loaded. Types other than country, alliance and single are logged and
	 * skipped. Called again when another user's database is opened.
	 */
	public void readLocalDBChannelList()
	{
        // Cleared first so a second read, for another user, does not keep the old user's
        // controllers.
        channelControllerList.clear();
        List<ECKChannelInfo> infoList = ECKDBManager.getInstance().getChannelDB().queryChannelList();

		Boolean hasCountryChannel=false;
		Boolean hasAllianceChannel=false;

		String myAllianceId=UserManager.getInstance().getCurrentUserAllianceId();//有可能是空

		for (ECKChannelInfo channelInfo : infoList)
		{
			// Each row's unread count is recomputed from its last read time, before the type
			// filter, so skipped rows are counted too.
			channelInfo.unreadMessageCount=DBManager.getInstance()
					.getChannelUnreadMessageCount(channelInfo, channelInfo.lastReadMessageTime, false);

			if (ECKChannelType.COUNTRY == channelInfo.getChannelType())
			{
				hasCountryChannel=true;
				addChannelInfo(channelInfo);
			}
			else if (ECKChannelType.ALLIANCE == channelInfo.getChannelType())
			{
				if(TextUtils.isEmpty(myAllianceId)==false && myAllianceId.equals(channelInfo.getChannelId())){
				hasAllianceChannel=true;
					addChannelInfo(channelInfo);
			}

			}
			else if (ECKChannelType.SINGLE == channelInfo.getChannelType())
			{
				addChannelInfo(channelInfo);
			}
			else
			{
				ECKLog.log("当前版本不支持的ChannelType:" + channelInfo.getChannelType());
			}
		}

        // With no stored country row, an in-memory one is added; it is not inserted into the table
        // here.
        if(hasCountryChannel==false)
        {
            ECKChannelController channelController = createSpecialChannelController(ECKChannelType.COUNTRY);
            if (null != channelController) channelControllerList.add(channelController);
        }
        // The alliance controller is only made when the user has an alliance id and no matching
        // row was loaded.
        if(hasAllianceChannel==false && TextUtils.isEmpty(myAllianceId)==false)
        {
            ECKChannelController channelController = createSpecialChannelController(ECKChannelType.ALLIANCE);
            if (null != channelController) channelControllerList.add(channelController);
        }
        // Runs after the special channels are added, so they also get their last message.
        loadAllChannelLastestMessage();
	}

	private void loadAllChannelLastestMessage()
	{
        for (ECKChannelController channelController : channelControllerList)
		{
            // For each controller, the last stored message becomes latestMessageInfo and is added
            // to its message list unless already present.
            ECKMessageInfo lastMessage = ECKDBManager.getInstance().getChannelDB().queryLastMessage(channelController.channelInfo);
            channelController.latestMessageInfo=lastMessage;
            if(!channelController.messageListIsContainMessage(lastMessage)) {
                channelController.channelInfo.addMessageItem(lastMessage);//有一定可能是NULL
            }
		}
	}


	public void updateChannelListWithLatestMessageInfo(ECKMessageInfo info)
	{
		// Every registered listener is told the list changed.
		notifyListenerChannelListDidUpdate();
	}

	public List<ECKChannelController> getChannelList()
	{
		// The live list is returned; iteration sees a snapshot because it is copy-on-write.
		return channelControllerList;
	}

    /**
     * Six types count as special. Only COUNTRY and ALLIANCE are created automatically on load; the
     * others are made on demand by getSpecialChannelController.
     */
    public static boolean isSpecialChannel(ECKChannelType channelType)
    {
        if (null == channelType)
        {
            return false;
        }

        if (ECKChannelType.COUNTRY == channelType ||
            ECKChannelType.ALLIANCE == channelType ||
            ECKChannelType.DRAGON_MATE_COUNTRY == channelType ||
            ECKChannelType.DRAGON_MATE_ALLIANCE == channelType ||
            ECKChannelType.GLOBAL == channelType ||
            ECKChannelType.LOCAL == channelType)
        {
            return true;
        }
        return false;
    }

    /**
     * Same six-type check for the chat UI's ConversationType; null is not special.
     */
    public static boolean isSpecialChannel(ConversationType channelType)
    {
        if (null == channelType)
        {
            return false;
        }

        if (ConversationType.COUNTRY == channelType ||
            ConversationType.ALLIANCE == channelType ||
            ConversationType.DRAGON_MATE_COUNTRY == channelType ||
            ConversationType.DRAGON_MATE_ALLIANCE == channelType ||
                ConversationType.GLOBAL == channelType ||
                ConversationType.LOCAL == channelType)
        {
            return true;
        }
        return false;
    }
}
