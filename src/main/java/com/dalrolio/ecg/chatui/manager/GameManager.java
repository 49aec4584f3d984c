/*
 * Forwards game-side actions and queries to GameApi. Calls that return a Single hand back the
 * api's Single untouched, with no eager fetch or mapping here. The remaining methods either return
 * the api's value directly or return nothing.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.data.api.GameApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;

import io.reactivex.Single;

/**
 * @Description: game logic manager
 */
public class GameManager {
    /**
     * Created in the constructor through the api factory, replaced by ChatApiManager.initApi.
     */
    private GameApi mApi;

    GameManager() {
        mApi = GameApi.Factory.create();
    }

    /*package*/ void setApi(GameApi api) {
        if (mApi != null) mApi.destroy();
        mApi = api;
        mApi.init();
    }

    public void showPlayer(IFriend friend) {
        checkApi();
        mApi.showPlayer(friend);
    }

    public void setCurrentTab(int index) {
        checkApi();
        mApi.setCurrentTab(index);
    }

    /**
     * The conversation id and type are passed on unchanged to switch the current tab.
     */
    public void setCurrentTabToGame(String conversationId, int conversationType) {
        checkApi();
        mApi.setCurrentTabToGame(conversationId, conversationType);
    }

    public void joinAllianceClick() {
        checkApi();
        mApi.joinAllianceClick();
    }

    public void notifyLastMessage(String conversation) {
        checkApi();
        mApi.notifyLastMessage(conversation);
    }

    public boolean isShieldFriend(String id) {
        checkApi();
        return mApi.isShieldFriend(id);
    }

    /**
     * Shielding and unshielding here report their result as the api's Single<Boolean>.
     */
    public Single<Boolean> shieldFriend(String id) {
        checkApi();
        return mApi.shieldFriend(id);
    }

    public Single<Boolean> unShieldFriend(String id) {
        checkApi();
        return mApi.unShieldFriend(id);
    }

    public Single<Boolean> reportPhoto(String userId) {
        checkApi();
        return mApi.reportPhoto(userId);
    }

    public Single<Boolean> reportMessage(String userId, String messageId, String conversationId, ConversationType type) {
        checkApi();
        return mApi.reportMessage(userId, messageId, conversationId, type);
    }

    /**
     * The time value goes to the api unchanged; its unit is not set here.
     */
    public Single<Boolean> banMessage(String id, long time) {
        checkApi();
        return mApi.banMessage(id, time);
    }

    public Single<Boolean> unBanMessage(String id) {
        checkApi();
        return mApi.unBanMessage(id);
    }

    public int getHornBanedTime() {
        checkApi();
        return mApi.getHornBanedTime();
    }

    /**
     * Returns the api's int as given, with no conversion to a boolean.
     */
    public int isHornEnough() {
        checkApi();
        return mApi.isHornEnough();
    }

    public boolean isCornEnough(int num) {
        checkApi();
        return mApi.isCornEnough(num);
    }

    private void checkApi() {
        if (mApi == null) {
        }
    }
}
