/*
 * Builds, once per process, the list of main screen tabs that the build flags enable, and maps
 * between a tab, its position, its fragment and its title. A position is an index into that list,
 * so the fragment from createFragment(i) and title i of getTabTitles always describe the same tab.
 */
package com.dalrolio.ecg.chatui.ui.manager;

import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.ChatFragment;
import com.dalrolio.ecg.chatui.fragment.CustomFragment;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.ui.model.ChatTab;
import com.lanvetor.chatui.sdk.BuildConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the chat's main screen, in ChatTab order, those the build flags enable.
 */
public class ChatTabManager {
    /**
     * Holds only enabled tabs, in constructor order; this order defines every tab index the class
     * hands out.
     */
    private final List<ChatTab> mTabs = new ArrayList<>();

    private static class Instance {
        public static final ChatTabManager instance = new ChatTabManager();
    }

    public static ChatTabManager get() {
        return Instance.instance;
    }

    /**
     * The order of these calls is the on-screen tab order. For example, with alliance disabled,
     * LOCAL moves to index 1.
     */
    private ChatTabManager() {
        addTab(ChatTab.COUNTRY, BuildConfig.countryEnable);
        addTab(ChatTab.ALLIANCE, BuildConfig.allianceEnable);
        addTab(ChatTab.LOCAL, BuildConfig.languageEnable);
        addTab(ChatTab.GLOBAL, BuildConfig.globalEnable);
        addTab(ChatTab.CUSTOM, BuildConfig.customEnable);
        addTab(ChatTab.MATE, BuildConfig.mateEnable);
    }

    private void addTab(ChatTab tab, boolean enable) {
        if (enable) {
            mTabs.add(tab);
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    /**
     * The tab's index; a tab the build does not enable gives the first tab.
     */
    public int getTab(ChatTab tab) {
        int index = mTabs.indexOf(tab);
        // A tab missing from the list gives -1 from indexOf, which is mapped to 0, the first
        // enabled tab. With no tabs enabled, 0 is still returned, although no tab has that index.
        return index < 0 ? 0 : index;
    }

    /**
     * A channel tab opens without an id: the channel's id comes with its conversation.
     */
    public BaseFragment createFragment(int index) {
        // The index must be within 0 to getTabCount() - 1, or ArrayList throws
        // IndexOutOfBoundsException.
        ChatTab tab = mTabs.get(index);
        switch (tab) {
            case ALLIANCE:
                return ChatFragment.newInstance(null, ConversationType.ALLIANCE.value());
            case LOCAL:
                return ChatFragment.newInstance(null, ConversationType.LOCAL.value());
            case GLOBAL:
                return ChatFragment.newInstance(null, ConversationType.GLOBAL.value());
            case CUSTOM:
                return CustomFragment.newInstance();
            case MATE:
                return ChatFragment.newInstance(null, ConversationType.DRAGON_MATE_COUNTRY.value());
            case COUNTRY:
            // COUNTRY and any constant without its own case open the country channel.
            default:
                return ChatFragment.newInstance(null, ConversationType.COUNTRY.value());
        }
    }

    public List<String> getTabTitles() {
        List<String> titles = new ArrayList<>();
        for (ChatTab tab : mTabs) {
            // Titles are built in mTabs order, so each title lines up with the fragment at the
            // same index.
            titles.add(LanguageManager.getLangKey(getTitleKey(tab)));
        }
        return titles;
    }

    public List<String> getTabTitle() {
        // Same result as getTabTitles: a new list on each call.
        return getTabTitles();
    }

    private String getTitleKey(ChatTab tab) {
        switch (tab) {
            case ALLIANCE:
                return LanguageKey.KEY_ALLIANCE;
            case LOCAL:
                return LanguageKey.KEY_LOCAL_CHAT;
            case GLOBAL:
                return LanguageKey.KEY_GLOBAL_CHAT;
            case CUSTOM:
                return LanguageKey.KEY_OTHER;
            case MATE:
                return LanguageKey.KEY_CHAT_WORLD_MATE;
            case COUNTRY:
            default:
                return LanguageKey.KEY_COUNTRY;
        }
    }
}
