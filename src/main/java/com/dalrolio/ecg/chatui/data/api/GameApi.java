/*
 * Declares what the chat UI asks of the game: showing a player, switching tabs, alliance joining,
 * and checks on the horn and currency. Shielding, reporting and banning return a Single<Boolean>
 * that reports each result asynchronously. Factory.create builds the implementation by reflection
 * and returns null after logging if that fails.
 */
package com.dalrolio.ecg.chatui.data.api;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;

import io.reactivex.Single;

public interface GameApi {
    void init();

    void destroy();

    void showPlayer(IFriend friend);

    void setCurrentTab(int index);

    void setCurrentTabToGame(String id, int type);

    void joinAllianceClick();

    void notifyLastMessage(String conversation);

    boolean isShieldFriend(String userId);

    /**
     * The boolean is delivered when the Single completes; callers subscribe to learn whether the
     * shield took effect.
     */
    Single<Boolean> shieldFriend(String userId);

    Single<Boolean> unShieldFriend(String userId);

    Single<Boolean> reportPhoto(String userId);

    Single<Boolean> reportMessage(String userId, String messageId, String conversationId, ConversationType type);

    Single<Boolean> banMessage(String userId, long time);

    Single<Boolean> unBanMessage(String userId);

    int getHornBanedTime();

    int isHornEnough();

    boolean isCornEnough(int num);

    class Factory {
        private static final String CLASS_NAME = "com.cyvalia.data.api.impl.GameApiImpl";

        public static GameApi create() {
            GameApi impl = null;
            try {
                Class clazz = Class.forName(CLASS_NAME);
                // The class is found by name at run time; any exception, including a failed cast,
                // falls to the catch.
                impl = (GameApi) clazz.newInstance();
            } catch (Exception e) {
                SDKLog.e("GameApi", e.getMessage());
            }
            return impl;
        }
    }
}
