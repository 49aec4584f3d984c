/*
 * Implements the chat UI's game-facing API. UI events such as showing a player, switching tabs or
 * joining an alliance go to the game through the Unity bridge. Shield state is read from the
 * current user's relations and changed through the friend API. Reports and message bans are sent
 * through the chat operation Retrofit client, each tagged with the game context's app id. init and
 * destroy do nothing, and the horn and coin queries return fixed values.
 */
package com.cyvalia.data.api.impl;

import com.lanvetor.common.ECKChannelType;
import com.cyvalia.http.model.BanUserMessageInfo;
import com.cyvalia.http.model.BaseUserInfo;
import com.cyvalia.http.model.ReportMessageInfo;
import com.cyvalia.http.model.ReportUserInfo;
import com.cyvalia.http.retrofit.ChatOperationRetrofit;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.unity.comm.UnityManager;
import com.dalrolio.ecg.chatui.data.api.GameApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;

import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * 游戏相关操作：界面事件通知游戏(Unity)，屏蔽/封禁/举报请求服务器
 */
public class GameApiImpl implements GameApi {

    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void showPlayer(IFriend friend) {
        // A null friend is ignored rather than sent to the game.
        if (friend != null) {
            UnityManager.getInstance().getAPI().showPlayer(friend.getFriendId());
        }
    }

    @Override
    public void setCurrentTab(int index) {
        // Passes the index as given, with no conversation id and the DEFAULT channel type.
        UnityManager.getInstance().getAPI().notifyCurrentChatTab(index, null, ECKChannelType.DEFAULT.value());
    }

    /**
     * 当前会话告知游戏：type 为会话类型，转为频道类型和所在的页签
     */
    @Override
    public void setCurrentTabToGame(String id, int type) {
        // Fallbacks: a null channel type is sent as DEFAULT, and any conversation type other than
        // country, alliance, local or global maps to the CUSTOM tab.
        ConversationType conversationType = ConversationType.fromInt(type);
        ECKChannelType channelType = ECKChannelType.fromConversationType(conversationType);
        ChatTab tab;
        if (ConversationType.COUNTRY == conversationType) {
            tab = ChatTab.COUNTRY;
        } else if (ConversationType.ALLIANCE == conversationType) {
            tab = ChatTab.ALLIANCE;
        } else if (ConversationType.LOCAL == conversationType) {
            tab = ChatTab.LOCAL;
        } else if (ConversationType.GLOBAL == conversationType) {
            tab = ChatTab.GLOBAL;
        } else {
            tab = ChatTab.CUSTOM;
        }
        UnityManager.getInstance().getAPI().notifyCurrentChatTab(tab.value(), id,
                channelType == null ? ECKChannelType.DEFAULT.value() : channelType.value());
    }

    @Override
    public void joinAllianceClick() {
        UnityManager.getInstance().getAPI().joinAlliance();
    }

    @Override
    public void notifyLastMessage(String conversation) {
        UnityManager.getInstance().getAPI().notifyLastMessage(conversation);
    }

    @Override
    public boolean isShieldFriend(String userId) {
        // The answer comes from the current user's relation object held by UserManager.
        return UserManager.getInstance().getUserRelation().isShield(userId);
    }

    /**
     * 经好友管理屏蔽（通知好友界面），关系由 user_relation_set 同步到服务器
     */
    @Override
    public Single<Boolean> shieldFriend(final String userId) {
        // Deferred: the friend API runs only on subscription, and the result is whether the user
        // now reads as shielded, so true means the change took effect.
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatApiManager.getInstance().getFriend().shieldFriend(userId);
                return isShieldFriend(userId);
            }
        });
    }

    @Override
    public Single<Boolean> unShieldFriend(final String userId) {
        // Mirror of shieldFriend: true when the user no longer reads as shielded afterwards.
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatApiManager.getInstance().getFriend().unShieldFriend(userId);
                return !isShieldFriend(userId);
            }
        });
    }

    @Override
    public Single<Boolean> reportPhoto(String userId) {
        // The report carries the app id, the reporting current user and the reported user.
        return ChatOperationRetrofit.getInstance().reportUserPhoto(
                new ReportUserInfo(getAppId(), UserManager.getInstance().getCurrentUserId(), userId));
    }

    @Override
    public Single<Boolean> reportMessage(String userId, String messageId, String conversationId, ConversationType type) {
        // A conversation type with no channel type mapping is sent as DEFAULT.
        ECKChannelType channelType = ECKChannelType.fromConversationType(type);
        return ChatOperationRetrofit.getInstance().reportUserMessage(
                new ReportMessageInfo(getAppId(), UserManager.getInstance().getCurrentUserId(), userId, messageId,
                        conversationId, channelType == null ? ECKChannelType.DEFAULT.value() : channelType.value()));
    }

    @Override
    public Single<Boolean> banMessage(String userId, long time) {
        // Unlike reports, bans and unbans send no current user id, only the target user plus, for
        // a ban, the given time.
        return ChatOperationRetrofit.getInstance().banUserMessage(new BanUserMessageInfo(getAppId(), userId, time));
    }

    @Override
    public Single<Boolean> unBanMessage(String userId) {
        return ChatOperationRetrofit.getInstance().unBanUserMessage(new BaseUserInfo(getAppId(), userId));
    }

    /**
     * 喇叭和金币由游戏管理，游戏没有向聊天SDK提供这些数据：不禁言、没有喇叭、金币不足
     */
    @Override
    public int getHornBanedTime() {
        return 0;
    }

    @Override
    public int isHornEnough() {
        return 0;
    }

    @Override
    public boolean isCornEnough(int num) {
        return false;
    }

    /**
     * Read from the SDK game context on every call rather than cached.
     */
    private String getAppId() {
        return ChatSDKManager.get().getGameContext().getAppId();
    }
}
