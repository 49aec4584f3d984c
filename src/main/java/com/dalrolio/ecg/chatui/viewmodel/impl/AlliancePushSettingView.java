/*
 * Holds the alliance push switch's state in memory and passes every new value on to the chat
 * settings manager. The title comes from the language table.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl;

import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;

/**
 * The alliance chat's push switch.
 */
public class AlliancePushSettingView implements IChatSettingView {
    /**
     * Starts from the value given to the constructor. isChecked reads only this copy, never the
     * stored setting.
     */
    private boolean checked;

    public AlliancePushSettingView(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String getTitle() {
        return LanguageManager.getLangKey(LanguageKey.KEY_MESSAGE_PUSH);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Writes through on every call, even when the value has not changed.
        ChatUIManager.getInstance().getSetting().checkAlliancePushSetting(checked);
    }
}
