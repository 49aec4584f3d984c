/*
 * Attaches an EmojiSpan to every emoji that EmojiManager finds in a piece of text, drawn at the
 * given size. Spots that already carry an EmojiSpan are skipped, so running it again over the same
 * text adds no duplicates.
 */
package com.dalrolio.ecg.chatui.emoji.impl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.dalrolio.ecg.chatui.emoji.EmojiManager;
import com.dalrolio.ecg.chatui.emoji.EmojiReplacer;
import com.dalrolio.ecg.chatui.emoji.model.EmojiRange;
import com.dalrolio.ecg.chatui.emoji.model.EmojiSpan;

import java.util.ArrayList;
import java.util.List;

public class ChatEmojiReplacerImpl implements EmojiReplacer {
    @Override
    public void replaceWithImages(Context context, Spannable text, float emojiSize, float textLen, EmojiReplacer replacer) {
        // Delegates to the SpannableStringBuilder overload on a copy of the given text, then puts
        // the copy's emoji spans on the given text.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        this.replaceWithImages(context, builder, emojiSize, textLen, replacer);
        for (EmojiSpan span : builder.getSpans(0, builder.length(), EmojiSpan.class)) {
            text.setSpan(span, builder.getSpanStart(span), builder.getSpanEnd(span), builder.getSpanFlags(span));
        }
    }

    @Override
    public void replaceWithImages(Context context, SpannableStringBuilder text, float emojiSize, float textLen, EmojiReplacer replacer) {
        EmojiManager emojiMn = EmojiManager.getInstance();
        // Records the start offset of every EmojiSpan already on the text; a match is treated as
        // covered when an existing span starts at the same offset, even if its end differs.
        EmojiSpan[] spans = text.getSpans(0, text.length(), EmojiSpan.class);
        List<Integer> existingStartOffset = new ArrayList<Integer>(spans.length);
        for (EmojiSpan span : spans) {
            existingStartOffset.add(text.getSpanStart(span));
        }
        List<EmojiRange> matches = emojiMn.findAllEmojis(text);
        for (int i = 0; i < matches.size(); i++) {
            EmojiRange emojiRange = matches.get(i);
            if (!existingStartOffset.contains(emojiRange.start)) {
                // The span covers exactly the matched range, and SPAN_EXCLUSIVE_EXCLUSIVE stops
                // text typed at either edge from joining the emoji span.
                text.setSpan(new EmojiSpan(context, emojiRange.emoji, emojiSize),
                        emojiRange.start, emojiRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

}
