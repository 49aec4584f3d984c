/*
 * Declares an emoji group that also records recently used emojis and can persist them.
 */
package com.dalrolio.ecg.chatui.emoji.model;

import java.util.List;

/**
 * 最近使用的表情
 */
public interface RecentEmoji extends EmojiGroup {

    void addEmoji(Emoji emoji);

    List<Emoji> getRecentEmojis();

    void persist();

}
