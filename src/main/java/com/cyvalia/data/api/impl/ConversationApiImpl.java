/*
 * Adapts the ECK channel layer to the chat UI's ConversationApi. It turns channel and message
 * callbacks into events on three PublishSubjects and answers conversation queries through
 * ConversationHelper. The constructor subscribes at once to channel-list updates and to
 * MessageWrapper. init() and destroy() add and remove this object as a second channel-manager
 * listener, and enterConversation and quitConversation attach it to one conversation's channel
 * controller. History paging runs in getMoreMessage: it finds the oldest loaded message time,
 * reads older rows from the message database into the channel, then notifies the controller's
 * listeners and chat observers in that order.
 */
package com.cyvalia.data.api.impl;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelControllerListener;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKChannelManagerListener;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.cyvalia.data.model.impl.conversation.ConversationList;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.listener.MessageListener;
import com.cyvalia.listener.MessageWrapper;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.ChannelHelper;
import com.cyvalia.utils.CheckHelper;
import com.cyvalia.utils.ConversationHelper;
import com.cyvalia.utils.WrapUtils;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.api.ConversationApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.lanvetor.common.ECKChannelType;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class ConversationApiImpl implements ConversationApi, ECKChannelManagerListener, ECKChannelControllerListener, MessageListener {

    /**
     * Constant true, so every branch it guards always runs; setting it false would silence the
     * chat and list events those callbacks emit.
     */
    private static final boolean DEBUG          = true;
    private static final String  TAG          = "ConversationApiImpl";

    /**
     * Signals that the conversation list changed; observers must re-query the list rather than
     * read anything from the emitted value.
     */
    private Subject<Object>    mConversationSubject;
    /**
     * Carries the UI conversation id whose messages changed; an empty string is emitted after a
     * delete, naming no conversation.
     */
    private Subject<String>    mChatSubject;
    /**
     * Only notifyScrollText emits on this subject, passing the message itself.
     */
    private Subject<Object>    mScrollSubject;

    public ConversationApiImpl() {
        mConversationSubject = PublishSubject.create();
        mChatSubject = PublishSubject.create();
        mScrollSubject = PublishSubject.create();
        // This anonymous listener stays registered for the object's lifetime, because destroy()
        // removes only the listener added in init().
        ECKChannelManager.getInstance().addListener(new ECKChannelManagerListener() {
            @Override
            public void onChannelListDidUpdate() {
                mConversationSubject.onNext("");
            }
        });

        // Registered as soon as the object is built, before init() runs; nothing in this class
        // unregisters it.
        MessageWrapper.getInstance().registerMessageListener(this);
    }

    @Override
    public void init() {
        // Adds this object next to the constructor's anonymous listener, so after init() one
        // channel-list update reaches conversation observers through both.
        ECKChannelManager.getInstance().addListener(this);
    }

    @Override
    public void destroy() {
        ECKChannelManager.getInstance().removeListener(this);
    }

    @Override
    public Subject getConversationSubject() {
        return mConversationSubject;
    }

    @Override
    public Subject getChatSubject() {
        return mChatSubject;
    }

    @Override
    public Subject getScrollSubject() {
        return mScrollSubject;
    }

    @Override
    public void enterConversation(String mateId, int type) {
        // The UI passes the type as an int; ConversationType.fromInt maps it before the lookup, as
        // in every int-typed method here.
        enterConversationImpl(mateId, ConversationType.fromInt(type));
    }

    @Override
    public void quitConversation(String mateId, int type) {
        quitConversationImpl(mateId, ConversationType.fromInt(type));
    }

    @Override
    public boolean hasBattleConversation() {
        return false;
    }

    @Override
    public boolean hasAllianceConversation() {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        // A missing current user counts as having no alliance rather than failing.
        return null != userInfo && userInfo.hasAlliance();
    }

    @Override
    public IConversationList queryConversationList() {
        List<IConversation> list = ConversationHelper.queryAndSortConversationList();
        return new ConversationList(list);
    }

    @Override
    public IConversationList queryBlockConversationList() {
        List<IConversation> list = ConversationHelper.queryBlockConversationList();
        return new ConversationList(list);
    }

    @Override
    public IConversationList queryModConversationList() {
        // Always returns an empty list.
        return new ConversationList(new ArrayList<IConversation>());
    }

    @Override
    public IConversationList queryCustomConversationList() {
        // Same source and ordering as queryConversationList.
        List<IConversation> list = ConversationHelper.queryAndSortConversationList();
        return new ConversationList(list);
    }

    @Override
    public IConversation queryConversation(String mateId, int type) {
        return ConversationHelper.queryConversation(mateId, ConversationType.fromInt(type));
    }

    @Override
    public boolean queryMoreMessage(String mateId, int type, int count) {
        // Returns whether more history may remain; the early-true case in getMoreMessage returns
        // true without any database read.
        return getMoreMessage(mateId, type, count);
    }

    @Override
    public void loadHistoryMessageFinish(String mateId, ECKChannelType channelType, boolean hasMoreMessage) {

    }

    /***************************************callback**********************************************/
    @Override
    public void onChannelListDidUpdate() {
        // Emits on the conversation subject for each list change reported while init() has this
        // object registered (a subject takes no null).
        if (DEBUG) {
            mConversationSubject.onNext("");
        }
    }

    @Override
    public void onLoadMore(ECKChannelInfo channel) {

    }

    @Override
    public void onScrollText(ECKMessageInfo message) {

    }


    @Override
    public void sendMessageSuccess(ECKMessageInfo message) {

        if (DEBUG) {
            // Only messages that pass CheckHelper produce a chat event, keyed by the message's
            // channel id.
            if (CheckHelper.checkMessage(message)) {
                mChatSubject.onNext(message.channelId);
            }
        }
    }

    @Override
    public void onMessageSend(ECKChannelInfo channel, ECKMessageInfo message) {
        notifyMessageSend(channel, message);
    }

    @Override
    public void receiveMessage(ECKMessageInfo message) {
        if (DEBUG) {
            if (CheckHelper.checkMessage(message)) {
                mChatSubject.onNext(message.channelId);
            }
        }
    }

    @Override
    public void onMessageDelete() {
        mChatSubject.onNext("");
    }

    @Override
    public void onReceive(ECKChannelInfo channel) {
        // Reports the channel under its UI conversation id so chat observers refresh that
        // conversation.
        notifyConversation(channel);
    }

    /**
     * 进入会话
     * @param mateId
     * @param type
     */
    private void enterConversationImpl(String mateId, ConversationType type) {
        // An unknown conversation is ignored, so entering one that cannot be found attaches
        // nothing.
        IConversation conversation = ConversationHelper.queryConversation(mateId, type);
        if (null == conversation) {
            return;
        }
        ECKChannelController channelController = (ECKChannelController) conversation.getChannelController();
        if (null != channelController) {
            // Controller callbacks reach this object only between enterConversation and
            // quitConversation for the same mate id and type.
            channelController.addListener(this);
        }
    }

    /**
     * 退出会话
     * @param mateId
     * @param type
     */
    private void quitConversationImpl(String mateId, ConversationType type) {
        IConversation conversation = ConversationHelper.queryConversation(mateId, type);
        if (null == conversation) {
            return;
        }
        ECKChannelController channelController = (ECKChannelController) conversation.getChannelController();
        if (null != channelController) {
            // Without a matching quit for an earlier enter, this object keeps receiving that
            // controller's callbacks.
            channelController.removeListener(this);
        }
    }

    /**
     * 加载更多会话消息
     * @param mateId
     * @param localType
     * @param count
     */
    private boolean getMoreMessage(String mateId, int localType, int count) {
        SDKLog.d(TAG, "getMoreMessage,count:"+count);

        // limitTime is the oldest positive serverTime already loaded in the channel, or the
        // current time if none; the database query starts from queryTime, which begins at this
        // limit.
        long limitTime = getConversationLimitHistoryMessageServerTime(mateId, localType);
        // 查询数据库的起始时间，取已读消息中最早的时间
        long queryTime = limitTime;
        // Stays true unless the database returns fewer rows than requested.
        boolean hasMoreMessage = true;
        int readCount = 0;

        ConversationType type = ConversationType.fromInt(localType);

        IConversation conversation = ConversationHelper.queryConversation(mateId, type);
        if (null == conversation) {
            return false;
        }
        // The conversation is expected to carry an ECKChannelController; its channelInfo is read
        // and changed in place below.
        ECKChannelController channelController = (ECKChannelController) conversation.getChannelController();

        List<ECKMessageInfo> messageList = channelController.channelInfo.getMessageList();
        SDKLog.d(TAG, "getMoreMessage,messageList:"+messageList.size());

        // Counts loaded messages that would be shown and are older than limitTime, so they can be
        // subtracted from the requested count.
        for (int i=0;i<messageList.size();i++) {
            ECKMessageInfo messageInfo = messageList.get(i);

            if (null != messageInfo) {
                // Country and alliance channels skip game types the global config does not treat
                // as normal, so those messages are never counted.
                if (channelController.channelInfo.getChannelType() == ECKChannelType.COUNTRY) {
                    if (!ECKGlobalConfig.getInstance().isCountryNormalMessage(messageInfo.gameType)) {
                        continue;
                    }
                }
                else if (channelController.channelInfo.getChannelType() == ECKChannelType.ALLIANCE) {
                    if (!ECKGlobalConfig.getInstance().isAllianceNormalMessage(messageInfo.gameType)) {
                        continue;
                    }
                }
                // Messages from shielded senders are not counted.
                if (!UserManager.getInstance().getUserRelation().isShield(messageInfo.sendUserId)) {
                    // A zero or negative serverTime is treated as unknown, matching how limitTime
                    // was computed.
                    if (messageInfo.serverTime < limitTime && messageInfo.serverTime > 0) {
                        readCount++;
                        // Enough messages are already loaded, so this returns true without
                        // touching the database, the hasMoreMessage flag or any listener.
                        if (readCount >= count) {
                            return true;
                        }

                        // Keeps queryTime at the earliest counted time so the database read starts
                        // before the counted messages.
                        queryTime = queryTime > messageInfo.serverTime ? messageInfo.serverTime : queryTime;
                    }
                }
            }
        }

        // Country and alliance rows are added one at a time, skipping rows already in the channel
        // and mate messages; other types merge through a single list call.
        if (type == ConversationType.COUNTRY || type == ConversationType.ALLIANCE) {

            // Example: count 20 with 5 counted messages asks the database for 15 rows.
            int queryCount = count - readCount;
            List<ECKMessageInfo> messageListForDB = ECKDBManager.getInstance().getMessageDB().queryMessageListByTime(channelController.channelInfo, queryTime, queryCount);
            for (ECKMessageInfo messageInfo : messageListForDB) {
                if (!channelController.messageListIsContainMessage(messageInfo)
                        && !ConversationHelper.isMateMessage(messageInfo)){
                    channelController.channelInfo.addMessageItem(messageInfo);
                }
            }

            // Fewer rows than asked, e.g. 9 of 15, means history is exhausted and the flag turns
            // false.
            if (messageListForDB.size() < queryCount) {
                hasMoreMessage = false;
            }

            // Stored on the channel so later readers see the same answer this method returns.
            channelController.channelInfo.hasMoreMessage = hasMoreMessage;
        }
        else {

            int queryCount = count - readCount;
            List<ECKMessageInfo> messageListForDB = ECKDBManager.getInstance().getMessageDB().queryMessageListByTime(channelController.channelInfo, queryTime, queryCount);
            for (ECKMessageInfo messageInfo : messageListForDB) {
                if (!channelController.messageListIsContainMessage(messageInfo)){
                    // New rows are appended to the list got from channelInfo, and that whole list
                    // is then passed to addMessageItemList.
                    messageList.add(messageInfo);
                }
            }

            channelController.channelInfo.addMessageItemList(messageList);

            if (messageListForDB.size() < queryCount) {
                hasMoreMessage = false;
            }

            channelController.channelInfo.hasMoreMessage = hasMoreMessage;
        }


        // The controller's listeners hear the finish first, then chat observers get the
        // conversation id through notifyConversation.
        channelController.notifyListenerLoadHistoryMessageFinish(channelController.channelInfo.getChannelId(), channelController.channelInfo.getChannelType(), hasMoreMessage);
        notifyConversation(channelController.channelInfo);
        return hasMoreMessage;
    }
    /**
     * 系统会话是否还有更多消息
     *
     * @param mateId
     * @param type
     * @return
     */
    private boolean getMoreSysMessageImpl(String mateId, ConversationType type) {

        // Only the system conversation is checked; every other type reports no more messages.
        if (ConversationType.SYSTEM != type) {
            return false;
        }

        // The system conversation has more history if either its country or its alliance system
        // channel has more.
        boolean canReloadCountry = ChannelHelper.hasMoreMessage("country_system_conversation_id", type);
        boolean canReloadAlliance = ChannelHelper.hasMoreMessage("alliance_system_conversation_id", type);

        return canReloadCountry || canReloadAlliance ? true : false;
    }


    /***************************************notify**********************************************/

    private void notifyConversation(ECKChannelInfo channel) {
        // A null channel, or one whose wrapped id is empty, emits nothing.
        if (null != channel) {
            String mateId = WrapUtils.wrapConversationId(channel);
            if (!TextUtils.isEmpty(mateId)) {
                mChatSubject.onNext(mateId);
            }
        }

    }

    /**
     * Emits the same conversation-id event as notifyConversation; the message is not part of the
     * event.
     */
    private void notifyMessageSend(ECKChannelInfo channel, ECKMessageInfo message) {
        if (null != channel) {
            String mateId = WrapUtils.wrapConversationId(channel);
            if (!TextUtils.isEmpty(mateId)) {
                mChatSubject.onNext(mateId);
            }
        }
    }

    private void notifyScrollText(ECKMessageInfo message) {
        mScrollSubject.onNext(message);
    }

    /**
     * Finds the oldest positive serverTime among loaded messages, starting from the current time,
     * so an unknown conversation, an empty list or only zero times return now; e.g. times 0, 1500
     * and 1200 give 1200.
     */
    public long getConversationLimitHistoryMessageServerTime(String mateId, int localType) {

        IConversation conversation = ConversationHelper.queryConversation(mateId, ConversationType.fromInt(localType));

        if (conversation == null) {
            return System.currentTimeMillis();
        }

        ECKChannelController channelController = (ECKChannelController) conversation.getChannelController();

        long limitTime = System.currentTimeMillis();

        List<ECKMessageInfo> messageList = channelController.channelInfo.getMessageList();
        for (int i=0;i<messageList.size();i++) {
            ECKMessageInfo messageItem = messageList.get(i);
            if (null != messageItem) {
                if (messageItem.serverTime > 0 && limitTime > messageItem.serverTime) {
                    limitTime = messageItem.serverTime;
                }
            }
        }

        return limitTime;
    }

}
