/*
 * A group of emoji that is itself an Emoji, with its members, a price, an expiry flag and a grid
 * column count.
 */
package com.dalrolio.ecg.chatui.emoji.model;

import java.util.List;

public interface EmojiGroup extends Emoji {
    List<? extends Emoji> getEmojis();

    int getPrice();

    boolean isExpired();

    int getColumnCount();
}
