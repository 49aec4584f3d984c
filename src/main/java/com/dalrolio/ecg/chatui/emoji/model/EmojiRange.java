package com.dalrolio.ecg.chatui.emoji.model;

/**
 * Where an emoji stands in a text: start inclusive, end exclusive.
 */
public class EmojiRange {
    public final int start;
    public final int end;
    public final Emoji emoji;

    public EmojiRange(int start, int end, Emoji emoji) {
        this.start = start;
        this.end = end;
        this.emoji = emoji;
    }
}
