package com.dalrolio.ecg.chatui.viewmodel;

/**
 * One switch row of a chat's settings.
 */
public interface IChatSettingView {
    String getTitle();

    boolean isChecked();

    void setChecked(boolean checked);
}
