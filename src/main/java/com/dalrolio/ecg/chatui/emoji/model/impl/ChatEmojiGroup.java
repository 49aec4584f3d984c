/*
 * Gson model for an emoji group. The group is itself a ChatEmoji, so its id and url come from the
 * base fields. It adds the emoji list, read from expressArray, and a column count. The price is
 * always 0 and the group never expires.
 */
package com.dalrolio.ecg.chatui.emoji.model.impl;

import com.dalrolio.ecg.chatui.emoji.model.EmojiGroup;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏表情标识
 *
 */
public class ChatEmojiGroup extends ChatEmoji implements EmojiGroup {
    @SerializedName("expressArray")
    protected ArrayList<ChatEmoji> emojis;
    protected int columnCount;

    @Override
    public int getPrice() {
        return 0;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public List<ChatEmoji> getEmojis() {
        // When the list is null, a new empty list is returned but not stored, so adding to it
        // changes nothing.
        return emojis == null ? new ArrayList<ChatEmoji>() : emojis;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    public void setEmojis(ArrayList<ChatEmoji> emojis) {
        this.emojis = emojis;
    }
}
