/*
 * Lets a replacer turn emoji text into images inside either a SpannableStringBuilder or a
 * Spannable. EmojiManager passes a shared replacer as defaultReplacer on every call.
 */
package com.dalrolio.ecg.chatui.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * 替换自定义表情对象
 */
public interface EmojiReplacer {
    void replaceWithImages(Context context, SpannableStringBuilder body, float size,
                           float lineHeight, EmojiReplacer defaultReplacer);
    void replaceWithImages(Context context, Spannable text, float size,
                           float lineHeight, EmojiReplacer defaultReplacer);
}
