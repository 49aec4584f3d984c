/*
 * Both replaceWithImages overloads run one span pass over the text for the game resources
 * GameResourceManager finds, then hand the text to the given default replacer with null as its own
 * default, so the chain stops after that one step. Game resource spans are thus in place before
 * the default replacer runs.
 */
package com.dalrolio.ecg.chatui.game.impl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.dalrolio.ecg.chatui.emoji.EmojiReplacer;
import com.dalrolio.ecg.chatui.emoji.model.EmojiRange;
import com.dalrolio.ecg.chatui.emoji.model.EmojiSpan;
import com.dalrolio.ecg.chatui.game.GameResourceManager;

/**
 * Puts an EmojiSpan on every game resource GameResourceManager finds in the text, then lets the
 * default replacer do the chat emojis.
 */
public class GameResourceReplacerImpl implements EmojiReplacer {
    @Override
    public void replaceWithImages(Context context, SpannableStringBuilder text, float size, float lineHeight, EmojiReplacer defaultReplacer) {
        replace(context, text, size);
        // A null default replacer leaves only the game resources turned into images.
        if (defaultReplacer != null) {
            defaultReplacer.replaceWithImages(context, text, size, lineHeight, null);
        }
    }

    @Override
    public void replaceWithImages(Context context, Spannable text, float size, float lineHeight, EmojiReplacer defaultReplacer) {
        replace(context, text, size);
        if (defaultReplacer != null) {
            defaultReplacer.replaceWithImages(context, text, size, lineHeight, null);
        }
    }

    private void replace(Context context, Spannable text, float size) {
        for (EmojiRange range : GameResourceManager.getInstance().findAllGameResource(text)) {
            // A range that already overlaps any EmojiSpan is skipped, so running the pass twice
            // over the same text adds no second span.
            if (text.getSpans(range.start, range.end, EmojiSpan.class).length == 0) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text typed at either
                // edge.
                text.setSpan(new EmojiSpan(context, range.emoji, size), range.start, range.end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
