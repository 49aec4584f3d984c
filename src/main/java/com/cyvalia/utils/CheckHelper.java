/*
 * Filters chat messages on their channel id and on the sender's relation, using the shield list
 * that UserManager holds.
 */
package com.cyvalia.utils;

import android.text.TextUtils;

import com.lanvetor.channel.ECKMessageInfo;
import com.cyvalia.user.UserManager;

public class CheckHelper {

    /**
     * 消息是否需要通知界面：属于某个频道，且发送者没有被屏蔽
     */
    public static boolean checkMessage(ECKMessageInfo message) {
        if (message == null || TextUtils.isEmpty(message.channelId)) {
            return false;
        }
        // An empty sender id skips the shield lookup and lets the message through.
        return TextUtils.isEmpty(message.sendUserId)
                || !UserManager.getInstance().getUserRelation().isShield(message.sendUserId);
    }
}
