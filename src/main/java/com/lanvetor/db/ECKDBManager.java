/*
 * A singleton facade that groups message, channel and user storage calls and forwards each to
 * DBManager, taking the channel as the first argument. MessageDB and ChannelDB also offer RxJava
 * Singles that run their queries on the io scheduler. UserDB writes user records in the background
 * without reporting back.
 */
package com.lanvetor.db;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;
import com.cyvalia.http.model.UserInfo;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Channel-first access to DBManager's message, channel and user storage. The async queries run on
 * Schedulers.io().
 */
public class ECKDBManager {

    /**
     * Created eagerly when the class loads; the three sub-objects are created with it and shared
     * by every caller.
     */
    private static final ECKDBManager instance = new ECKDBManager();

    public static ECKDBManager getInstance() {
        return instance;
    }

    private final MessageDB messageDB = new MessageDB();
    private final ChannelDB channelDB = new ChannelDB();
    private final UserDB userDB = new UserDB();

    private ECKDBManager() {
    }

    public MessageDB getMessageDB() {
        return messageDB;
    }

    public ChannelDB getChannelDB() {
        return channelDB;
    }

    public UserDB getUserDB() {
        return userDB;
    }

    /**
     * Message operations; channelInfo tells DBManager which channel's messages to touch.
     */
    public static class MessageDB {

        public void insertMessage(ECKChannelInfo channelInfo, ECKMessageInfo messageInfo) {
            DBManager.getInstance().insertMessage(messageInfo, channelInfo);
        }

        public void insertMessageList(ECKChannelInfo channelInfo, List<ECKMessageInfo> messageInfos) {
            // A null list is ignored. toArray with a zero-length array lets the list allocate an
            // array of the right size.
            if (messageInfos != null) {
                DBManager.getInstance().insertMessages(messageInfos.toArray(new ECKMessageInfo[0]), channelInfo);
            }
        }

        public void updateMessage(ECKChannelInfo channelInfo, ECKMessageInfo messageInfo) {
            DBManager.getInstance().updateMessage(messageInfo, channelInfo);
        }

        public void deleteMessage(ECKChannelInfo channelInfo, ECKMessageInfo messageInfo) {
            // Wraps the single message in an array for DBManager's batch delete.
            DBManager.getInstance().deleteMessages(channelInfo, new ECKMessageInfo[]{messageInfo});
        }

        /**
         * Messages older than time (any time when time <= 0), newest first, at most count.
         */
        public List<ECKMessageInfo> queryMessageListByTime(ECKChannelInfo channelInfo, long time, int count) {
            return DBManager.getInstance().queryMsgByTime(channelInfo, time, count, null);
        }

        /**
         * The same query, mate messages included; time -1 gives the newest.
         */
        public List<ECKMessageInfo> queryDragonMateMessageListByTime(ECKChannelInfo channelInfo, long time, int count) {
            // Runs exactly the same query as queryMessageListByTime with the same arguments.
            return queryMessageListByTime(channelInfo, time, count);
        }

        public Single<List<ECKMessageInfo>> asyncQueryMessageListByTime(final ECKChannelInfo channelInfo, final long time, final int count) {
            // fromCallable defers the query until subscription, and subscribeOn runs it on an io
            // thread. The result also arrives on that thread unless the caller adds observeOn.
            return Single.fromCallable(new Callable<List<ECKMessageInfo>>() {
                @Override
                public List<ECKMessageInfo> call() {
                    return queryMessageListByTime(channelInfo, time, count);
                }
            }).subscribeOn(Schedulers.io());
        }
    }

    /**
     * Channel operations, each forwarded to DBManager.
     */
    public static class ChannelDB {

        public void insertChannel(ECKChannelInfo channelInfo) {
            DBManager.getInstance().insertChannel(channelInfo);
        }

        public void updateChannel(ECKChannelInfo channelInfo) {
            DBManager.getInstance().updateChannel(channelInfo);
        }

        public void deleteChannel(ECKChannelInfo channelInfo) {
            DBManager.getInstance().deleteChannel(channelInfo);
        }

        public List<ECKChannelInfo> queryChannelList() {
            return DBManager.getInstance().getAllChannel();
        }

        public Single<List<ECKChannelInfo>> asyncQueryChannelList() {
            return Single.fromCallable(new Callable<List<ECKChannelInfo>>() {
                @Override
                public List<ECKChannelInfo> call() {
                    return queryChannelList();
                }
            }).subscribeOn(Schedulers.io());
        }

        /**
         * The newest stored message of the channel, or null.
         */
        public ECKMessageInfo queryLastMessage(ECKChannelInfo channelInfo) {
            // Time 0 means no upper bound and count 1 keeps only the newest, so an empty result
            // gives null.
            List<ECKMessageInfo> list = DBManager.getInstance().queryMsgByTime(channelInfo, 0, 1, null);
            return list.isEmpty() ? null : list.get(0);
        }
    }

    public static class UserDB {

        public void asyncUpdateOrInsertUser(final UserInfo userInfo) {
            // The write is scheduled and returns at once, and no result or error reaches the
            // caller.
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    DBManager.getInstance().updateUser(userInfo);
                }
            });
        }
    }
}
