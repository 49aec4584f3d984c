/*
 * Callback run when the user is removed from a group chat.
 */
package com.dalrolio.ecg.chatui.iInterface;

/**
 * 被踢出群聊回调接口
 */
public interface OnGroupKickedListener {
    void onGroupKicked();
}
