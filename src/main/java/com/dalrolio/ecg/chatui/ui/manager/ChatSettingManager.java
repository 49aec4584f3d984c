/*
 * Builds per-conversation setting view models and sends setting changes on to ConfigManager; one
 * shared instance is reached through get().
 */
package com.dalrolio.ecg.chatui.ui.manager;

import com.dalrolio.ecg.chatui.data.model.GroupType;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;
import com.dalrolio.ecg.chatui.viewmodel.impl.AlliancePushSettingView;

import java.util.ArrayList;
import java.util.List;

public class ChatSettingManager {

    public static ChatSettingManager get(){
        return InstanceHolder.instance;
    }

    /**
     * Returns a new list on each call. For GroupType.ALLIANCE it holds one AlliancePushSettingView
     * seeded from ConfigManager.isAlliancePush(). Any other type, or null, gives an empty list.
     */
    public List<IChatSettingView> getChatSettings(String conversationId, GroupType type){
        List<IChatSettingView> settings = new ArrayList<>();

        if(type == GroupType.ALLIANCE){
            boolean alliancePushEnabled = ConfigManager.isAlliancePush();
            settings.add(new AlliancePushSettingView(alliancePushEnabled));
        }

        return settings;
    }

    public void checkAlliancePushSetting(boolean alliancePushEnabled){
        // Writes the flag through ConfigManager, which the next getChatSettings call reads when it
        // builds the alliance row.
        ConfigManager.setAlliancePush(alliancePushEnabled);
    }

    private static class InstanceHolder {
        private static ChatSettingManager instance = new ChatSettingManager();
    }
}
