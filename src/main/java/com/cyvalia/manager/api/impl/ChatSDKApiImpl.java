/*
 * Bridges the game's calls into the chat SDK. initSDK records the current user and starts the
 * switch and configuration request, whose callback connects the chat WebSocket; it then sets up
 * the chat UI, the database, the chat APIs and the dynamic UI resources, in that order. Message
 * calls first find a channel controller: for a special channel type it is looked up by type alone,
 * otherwise by target id and type. The ECKMessageInfo results are returned as GameMessage JSON.
 * lastMessageCache, keyed by chat-tab value, is shared state: queryLastMessage fills it lazily,
 * updateLastMessage overwrites it, and destroySDK clears it along with closing the socket.
 */
package com.cyvalia.manager.api.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKExceptionHander;
import com.lanvetor.common.ECKMessageShowType;
import com.lanvetor.common.ECKResultHander;
import com.lanvetor.db.DBManager;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.manager.ECKNetWorkManager;
import com.lanvetor.manager.ECKServerMessageDispatcher;
import com.lanvetor.network.ECKWebSocketManager;
import com.lanvetor.util.ECKLog;
import com.lanvetor.util.MessageComparator;
import com.cyvalia.config.model.GlobalConfig;
import com.cyvalia.data.api.impl.ConversationApiImpl;
import com.cyvalia.data.api.impl.FriendApiImpl;
import com.cyvalia.data.api.impl.GameApiImpl;
import com.cyvalia.data.api.impl.GroupApiImpl;
import com.cyvalia.game.model.GameMessage;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.manager.api.ChatSDKApi;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.http.retrofit.DynamicUIRetrofit;
import com.cyvalia.translate.impl.TranslateApiImpl;
import com.cyvalia.ui.dynamic.DynamicUIManager;
import com.cyvalia.ui.impl.AvatarApiImpl;
import com.cyvalia.ui.impl.UIApiImpl;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.manager.ECKSwitchManager;
import com.dalrolio.ecg.chatui.ninepatch.NinePatchUtils;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;
import com.dalrolio.ecg.chatui.utils.JsonUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天SDK接口实现类
 */

public class ChatSDKApiImpl implements ChatSDKApi {

    public static final int RETRY_COUNT = 3;

    private static final String TAG = "ChatSDKApiImpl";

    /**
     * A concurrent map, so different threads can call put and get without extra locking. It
     * rejects null values, which is why every put below is preceded by a null check.
     */
    private Map<Integer, ECKMessageInfo> lastMessageCache = new ConcurrentHashMap<>();

    public ChatSDKApiImpl() {
    }

    @Override
    public void initSDK(String userId, String userName, String portrait, long serverId,
                        int vipLevel, int vipEndTime, String allianceId, int power,
                        String lang, String platform, int customerService, String userExtra) {

        // serverId is narrowed from long to int by the cast, so only its low 32 bits reach
        // UserInfo.
        UserInfo userInfo = new UserInfo(userId, userName, portrait, System.currentTimeMillis(), (int) serverId, 0,
                lang, power, allianceId, null, 0, userExtra);
        //设置正在登录的用户信息
        UserManager.getInstance().setCurrentUser(userInfo);

        // The WebSocket is connected only inside this request's callback, after the current user
        // has been set above.
        initSwitchAndConfig(userInfo);

        // Runs chat UI, database, chat API and dynamic UI setup in that order.
        init();

        // Set after init(), which is where ChatUIManager is initialised.
        ChatUIManager.getInstance().getConfig().setUserLordLevel(power);
    }

    @Override
    public void updateUser(String userId, String userName, String portrait, long serverId, int vipLevel, int vipEndTime, String allianceId, int power, String lang, String platform, int customerService, String userExtra) {

        SDKLog.d(TAG, "updateUser" + platform);
        //设置正在登录的用户信息
        UserInfo userInfo = new UserInfo(userId, userName, portrait, System.currentTimeMillis(), (int) serverId, 0, lang, power, allianceId, null, 0, userExtra);
        //更新用户信息
        UserManager.getInstance().updateUser(userInfo);

        //通知动态界面更新
        DynamicUIManager.getInstance().update();
        //更新开关和配置信息
        ECKNetWorkManager.getInstance().requestSwitchAndConfig(new ECKExceptionHander() {
            @Override
            public void finish(Exception ex) {
            }
        });
    }

    @Override
    public void destroySDK() {
        ECKWebSocketManager.getInstance().closeChatServer();
        // Emptying the cache makes later queryLastMessage calls read again from the channel
        // controllers instead of returning stale entries.
        lastMessageCache.clear();
    }

    @Override
    public void showChatFragment(Activity activity, int channelType, String channelId) {
        ChatSDKManager.showChatActivity(activity, channelType, channelId);
    }

    @Override
    public void showChatActivity(Activity activity, int channelTypeValue, String targetId) {

        // Nothing is opened for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Negative values open the custom tab without being converted to a channel type.
        if (channelTypeValue < 0) {
            ChatMainActivity.showCustomTab(activity);
        } else {
            ECKChannelType channelType = ECKChannelType.fromInt(channelTypeValue);

            if (ECKChannelType.COUNTRY == channelType) {
                ChatMainActivity.showCountryTab(activity);
            } else if (ECKChannelType.ALLIANCE == channelType) {
                ChatMainActivity.showAllianceTab(activity);
            } else if (ECKChannelType.LOCAL == channelType) {
                ChatMainActivity.showLanguageTab(activity);
            } else if (ECKChannelType.GLOBAL == channelType) {
                ChatMainActivity.showGlobalTab(activity);
            } else if (ECKChannelType.SINGLE == channelType || ECKChannelType.GROUP == channelType) {
                // A private or group chat opens only with a non-empty targetId; otherwise it falls
                // back to the country tab.
                if (!TextUtils.isEmpty(targetId)) {
                    ChatActivity.showActivity(activity, targetId, ECKChannelType.toConversationType(channelType) .value());
                } else {
                    ChatMainActivity.showCountryTab(activity);
                }
            } else if (ECKChannelType.DRAGON_MATE_COUNTRY == channelType
                    || ECKChannelType.DRAGON_MATE_ALLIANCE == channelType) {
                ChatActivity.showActivity(activity, targetId, ECKChannelType.toConversationType(channelType) .value());
            } else if (ECKChannelType.DEFAULT == channelType) {
                ChatMainActivity.showCustomTab(activity);
            } else {
                // Any channel type not matched above also falls back to the country tab.
                ChatMainActivity.showCountryTab(activity);
            }
        }
    }

    @Override
    public String queryLastMessage(int channelTypeValue, String targetId) {
        // Reads straight from the channel's in-memory list and does not use or update
        // lastMessageCache.
        ECKMessageInfo msg = _queryLastMessage(channelTypeValue, targetId);
        if (msg == null) {
            return null;
        }
        GameMessage gameMessage = new GameMessage(msg);
        return JsonUtils.toJson(gameMessage);
    }

    @Override
    public String queryLastMessage(int chatTab) {

        // Only the country and alliance tabs are looked up lazily, each with a null targetId. Any
        // other tab value, such as custom, returns something only if updateLastMessage has already
        // cached it. Once a tab is cached, this method does not refresh it.
        if (!lastMessageCache.containsKey(chatTab)) {
            if (ChatTab.COUNTRY.value() == chatTab) {
                ECKMessageInfo msg = _queryLastMessage(ECKChannelType.COUNTRY.value(), null);
                // A null message is not stored, so the lookup is tried again on the next call.
                if (msg != null) {
                    lastMessageCache.put(chatTab, msg);
                }
            } else if (ChatTab.ALLIANCE.value() == chatTab) {
                ECKMessageInfo msg = _queryLastMessage(ECKChannelType.ALLIANCE.value(), null);
                if (msg != null) {
                    lastMessageCache.put(chatTab, msg);
                }
            }
        }

        if (lastMessageCache.containsKey(chatTab)) {
            ECKMessageInfo msg = lastMessageCache.get(chatTab);
            if (msg != null) {
                GameMessage gameMessage = new GameMessage(msg);
                String json = JsonUtils.toJson(gameMessage);
                SDKLog.d(TAG, "queryLastMessage result:" + json);
                return json;
            }
        }
        return null;
    }

    @Override
    public void sendMessage(int channelTypeValue, String targetUid, String sourceId,
                            ECKMessageShowType showType, String content,
                            int msgType, String bundleId) {
        ECKChannelController channelController;
        ECKChannelType channelType = ECKChannelType.fromInt(channelTypeValue);
        // Special channels are resolved by type alone; all others by targetUid plus type.
        if (ECKChannelManager.isSpecialChannel(channelType)) {
            channelController = ECKChannelManager.getInstance().getSpecialChannelController(channelType);
        } else {
            channelController = ECKChannelManager.getInstance().getChannelController(targetUid, channelType);
        }
        // Without a controller that has channelInfo, the message is dropped and no callback runs.
        if (channelController != null && channelController.channelInfo != null) {

            channelController.sendMessage(content, showType, null, bundleId, msgType, sourceId, new ECKResultHander() {

                @Override
                public void callback(final Map<String, Object> datas) {
                    //发送到客户端业务接口回调
                    ECKLog.log("游戏调用发消息接口回调:" + datas);
                }
            });
        }
    }


    /**
     * Same controller lookup as sendMessage, but it goes through the controller's sendShareMessage
     * path. It is not part of the ChatSDKApi interface.
     */
    public void sendShareMessage(int channelTypeValue, String targetUid, String content, ECKMessageShowType showType, String bundleId, int msgType, String sourceId) {
        ECKChannelController channelController = null;
        ECKChannelType channelType = ECKChannelType.fromInt(channelTypeValue);
        if (ECKChannelManager.isSpecialChannel(channelType)) {
            channelController = ECKChannelManager.getInstance().getSpecialChannelController(channelType);
        } else {
            channelController = ECKChannelManager.getInstance().getChannelController(targetUid, channelType);
        }
        if (channelController != null && channelController.channelInfo != null) {
            channelController.sendShareMessage(content, showType, null, bundleId, msgType, sourceId, new ECKResultHander() {
                @Override
                public void callback(final Map<String, Object> datas) {
                    //发送到客户端业务接口回调
                    ECKLog.log("游戏调用发消息接口回调:" + datas);
                }
            });
        }
    }

    @Override
    public String queryHistoryMessage(int channelTypeValue, String targetId, long startTime, int limit, boolean loadMore) {
        ECKChannelController channelController = null;
        ECKChannelType channelType = ECKChannelType.fromInt(channelTypeValue);
        if (ECKChannelManager.isSpecialChannel(channelType)) {
            channelController = ECKChannelManager.getInstance().getSpecialChannelController(channelType);
        } else {
            channelController = ECKChannelManager.getInstance().getChannelController(targetId, channelType);
        }
        if (channelController != null && channelController.channelInfo != null) {
            // Defaults: a startTime of 0 or below means now, and a limit of 0 or below means 100.
            if (startTime <= 0) {
                startTime = System.currentTimeMillis();
            }
            if (limit <= 0) {
                limit = 100;
            }
            List<ECKMessageInfo> messageList = new ArrayList<>(limit);
            List<ECKMessageInfo> chatMsgList = channelController.channelInfo.getMessageList();
            // Collects every in-memory message strictly older than startTime. This list is not
            // trimmed to limit, so the result can hold more than limit entries.
            for (ECKMessageInfo message : chatMsgList) {
                if (message != null) {
                    if (message.serverTime < startTime) {
                        messageList.add(message);
                    }
                }
            }
            // When memory holds too few, the list is topped up from the database. For example,
            // with limit 100 and 30 messages in memory, the list is sorted and the serverTime of
            // its first element becomes the time boundary, then 70 rows are queried from there.
            // When memory held none, the original startTime is used.
            if (messageList.size() < limit) {
                Collections.sort(messageList, new MessageComparator());
                if (!messageList.isEmpty()) {
                    ECKMessageInfo msg = messageList.get(0);
                    startTime = msg.serverTime;
                }
                int needSize = limit - messageList.size();
                List<ECKMessageInfo> dbList = ECKDBManager.getInstance().getMessageDB().queryMessageListByTime(channelController.channelInfo, startTime, needSize);
                if (dbList != null && !dbList.isEmpty()) {
                    for (ECKMessageInfo msg : dbList) {
                        messageList.add(msg);
                    }
                }
            }
            // The final order follows MessageComparator, and loadMore reverses it.
            Collections.sort(messageList, new MessageComparator());
            if (loadMore) {
                Collections.reverse(messageList);
            }
            List<GameMessage> gameMessageList = new ArrayList<>(messageList.size());
            for (ECKMessageInfo msg : messageList) {
                GameMessage gameMessage = new GameMessage(msg);
                gameMessageList.add(gameMessage);
            }
            String json = JsonUtils.toJson(gameMessageList);
            SDKLog.d(TAG, "messageList:" + messageList.size());
            return json;
        }
        return null;
    }

    @Override
    public void updateLastMessage(ECKMessageInfo msg) {
        // Only country, alliance, single and group messages are cached. Single and group share the
        // CUSTOM tab slot, so whichever arrives last replaces the other.
        if (msg != null) {
            ECKChannelType channelType = msg.channelType;
            if (channelType == null) {
                return;
            }
            if (ECKChannelType.COUNTRY == channelType) {
                lastMessageCache.put(ChatTab.COUNTRY.value(), msg);
            } else if (ECKChannelType.ALLIANCE == channelType) {
                lastMessageCache.put(ChatTab.ALLIANCE.value(), msg);
            } else if (ECKChannelType.SINGLE == channelType || ECKChannelType.GROUP == channelType) {
                lastMessageCache.put(ChatTab.CUSTOM.value(), msg);
            }
        }
    }


    /**
     * Returns the last element of the channel's in-memory message list. It returns null when no
     * controller, channelInfo or list exists, or when the list is empty.
     */
    public ECKMessageInfo _queryLastMessage(int channelTypeValue, String targetId) {
        ECKChannelController channelController = null;
        ECKChannelType channelType = ECKChannelType.fromInt(channelTypeValue);
        if (ECKChannelManager.isSpecialChannel(channelType)) {
            channelController = ECKChannelManager.getInstance().getSpecialChannelController(channelType);
        } else {
            channelController = ECKChannelManager.getInstance().getChannelController(targetId, channelType);
        }
        if (channelController != null && channelController.channelInfo != null) {
            List<ECKMessageInfo> chatMsgList = channelController.channelInfo.getMessageList();
            if (chatMsgList != null && !chatMsgList.isEmpty()) {
                ECKMessageInfo msg = chatMsgList.get(chatMsgList.size() - 1);
                if (msg == null) {
                    return null;
                }
                return msg;
            }

        }
        return null;
    }

    /**
     * The callback ignores ex, so the socket connect is attempted even when the request failed.
     * The dispatcher is registered as an observer before connecting, so it can receive server
     * messages from the first one.
     */
    private void initSwitchAndConfig(UserInfo user) {
        ECKNetWorkManager.getInstance().requestSwitchAndConfig(new ECKExceptionHander() {
            @Override
            public void finish(Exception ex) {
                //连接聊天服务器
                ECKLog.log("请求开关和全局配置结束，开始连接聊天服务器Socket...");
                ECKServerMessageDispatcher dispatcher = ECKServerMessageDispatcher.getInstance();
                ECKWebSocketManager.getInstance().addObserver(dispatcher);
                ECKWebSocketManager.getInstance().connectChatServer();
            }
        });
    }

    private void initConfig(UserInfo user) {
        String appId = ChatSDKManager.getInstance().getGameContext().getAppId();
        DynamicUIRetrofit.getInstance().queryConfig(appId, user).retry(RETRY_COUNT)
                .onErrorReturnItem(new GlobalConfig()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<GlobalConfig>() {
                    @Override
                    public void accept(GlobalConfig config) throws Exception {
                        SDKLog.d(TAG, "initConfig : " + (config == null ? false : config));
                        //连接聊天服务器
                        ECKLog.log("请求开关和全局配置结束，开始连接聊天服务器Socket...");
                        ECKServerMessageDispatcher dispatcher = ECKServerMessageDispatcher.getInstance();
                        ECKWebSocketManager.getInstance().addObserver(dispatcher);
                        ECKWebSocketManager.getInstance().connectChatServer();
                    }
                });
    }

    private void init() {
        initChatUI();
        initDatabase();
        initChatApi();
        initUI();
    }

    private void initChatUI() {
        //初始化ChatUI
        ChatUIManager.getInstance().init(ECKSwitchManager.get().isDebugMode(),
                new UIApiImpl(), new AvatarApiImpl());
    }

    private void initDatabase() {
        Context context = ChatSDKManager.getInstance().getContext();
        // The database is opened with the SDK context before initDatabase sets it up; the channel
        // list below is then read from it.
        DBManager.getInstance().initDB(context);
        //是否需要清空数据库的缓存
        boolean needClearDatabase = false;
        // With needClearDatabase false, existing local data is kept across initialisation.
        boolean createTable = true;
        //初始化
        DBManager.initDatabase(needClearDatabase, createTable);
        // The channel list of the user whose database was just opened.
        ECKChannelManager.getInstance().readLocalDBChannelList();
    }

    private void initChatApi() {
        // Installs a new instance of each API implementation every time init runs.
        ChatApiManager.getInstance().initApi(new ConversationApiImpl(),
                new FriendApiImpl(), new GroupApiImpl(), new TranslateApiImpl(), new GameApiImpl());
    }

    private void initUI() {
        Context context = ChatSDKManager.getInstance().getContext();
        //初始化动态UI管理器
        DynamicUIManager.getInstance().init(context);
        //加载9_patch资源
        NinePatchUtils.init(context);
    }
}
