/*
 * Supplies the emoji groups, each with its own emoji.
 */
package com.dalrolio.ecg.chatui.emoji;

import com.dalrolio.ecg.chatui.emoji.model.EmojiGroup;

import java.util.List;

public interface EmojiProvider {
    List<EmojiGroup> getEmojis();
}
