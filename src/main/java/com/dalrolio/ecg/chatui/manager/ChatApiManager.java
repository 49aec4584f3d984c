/*
 * A single access point that creates one conversation, group, friend, translate and game manager
 * the first time the singleton is requested, then hands out those same instances. The
 * conversation, friend and game managers have package-private constructors, so code outside this
 * package reaches them through this class.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.data.api.ConversationApi;
import com.dalrolio.ecg.chatui.data.api.FriendApi;
import com.dalrolio.ecg.chatui.data.api.GameApi;
import com.dalrolio.ecg.chatui.data.api.GroupApi;
import com.dalrolio.ecg.chatui.translate.TranslateApi;

/**
 * @Description: api manager
 */
public class ChatApiManager {
    private final ConversationManager conversationManager;
    private final GroupManager groupManager;
    private final FriendManager friendManager;
    private TranslateManager translateManager;
    private GameManager gameManager;

    private static class Instance {
        public static final ChatApiManager instance = new ChatApiManager();
    }

    public static ChatApiManager getInstance() {
        return Instance.instance;
    }

    /**
     * Each manager builds its own api through a factory in its constructor, so all of them exist
     * as soon as the singleton does.
     */
    private ChatApiManager() {
        conversationManager = new ConversationManager();
        groupManager = new GroupManager();
        friendManager = new FriendManager();
        translateManager = new TranslateManager();
        gameManager = new GameManager();
    }

    /**
     * Hands the SDK's api implementations to the managers; each replaced api is destroyed and each
     * new one initialised.
     */
    public void initApi(ConversationApi conversationApi, FriendApi friendApi, GroupApi groupApi,
                        TranslateApi translateApi, GameApi gameApi) {
        conversationManager.setApi(conversationApi);
        friendManager.setApi(friendApi);
        groupManager.setApi(groupApi);
        translateManager.setApi(translateApi);
        gameManager.setApi(gameApi);
    }

    public ConversationManager getConversation() {
        return conversationManager;
    }

    public GroupManager getGroup() {
        return groupManager;
    }

    public FriendManager getFriend() {
        return friendManager;
    }

    public TranslateManager getTranslate() {
        return translateManager;
    }

    public GameManager getGame() {
        return gameManager;
    }
}
