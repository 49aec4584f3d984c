/*
 * Process-wide entry point of the chat UI: it holds the host's UIApi, the avatar manager, the
 * debug flag and one ConfigManager. It also forwards to the setting and tab singletons and to the
 * application context. Callers reach it through get() or getInstance(), and init swaps in the
 * host's implementations.
 */
package com.dalrolio.ecg.chatui.ui.manager;

import android.content.Context;

import com.dalrolio.ecg.chatui.ui.api.AvatarApi;
import com.dalrolio.ecg.chatui.ui.api.UIApi;
import com.dalrolio.ecg.chatui.ui.api.impl.EmptyUIApi;
import com.dalrolio.ecg.chatui.utils.ContextUtil;

public class ChatUIManager {
    private boolean mDebug;
    /**
     * Starts as an EmptyUIApi, so getUI has an object to return before init is called.
     */
    private UIApi mUI = new EmptyUIApi();
    private AvatarManager mAvatar = new AvatarManager();
    /**
     * Final and created once, so the same config object is kept across calls to init.
     */
    private final ConfigManager mConfig = new ConfigManager();

    private static class Instance {
        public static final ChatUIManager instance = new ChatUIManager();
    }

    public static ChatUIManager get() {
        return Instance.instance;
    }

    public static ChatUIManager getInstance() {
        return get();
    }

    private ChatUIManager() {
    }

    public void init(boolean debug, UIApi ui, AvatarApi avatar) {
        mDebug = debug;
        mUI = ui;
        // A new AvatarManager wraps the given AvatarApi each time init runs, replacing the default
        // one.
        mAvatar = new AvatarManager(avatar);
    }

    public boolean isDebug() {
        return mDebug;
    }

    public UIApi getUI() {
        return mUI;
    }

    public AvatarManager getAvatar() {
        return mAvatar;
    }

    public ChatSettingManager getSetting() {
        // Not held here: the setting and tab managers are their own singletons.
        return ChatSettingManager.get();
    }

    public ConfigManager getConfig() {
        return mConfig;
    }

    public ChatTabManager getChatTab() {
        return ChatTabManager.get();
    }

    public Context getContext() {
        return ContextUtil.getAppContext();
    }
}
