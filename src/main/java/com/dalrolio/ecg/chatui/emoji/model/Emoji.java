/*
 * One emoji: ids, a name, the text that stands for it in a message, and a source that is either a
 * resource id or a URL. getDrawable resolves its image with the given Context. isSupportInput
 * tells whether it may go into typed text.
 */
package com.dalrolio.ecg.chatui.emoji.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalrolio.ecg.chatui.data.model.IEmoji;

public interface Emoji extends IEmoji {
    enum Type {
        CHAT,
        GAME_RESOURCE
    }

    String getGroupId();

    String getId();

    String getName();

    /**
     * The text that stands for the emoji, e.g. "[name]".
     */
    String getUnicode();

    int getResId();

    String getUrl();

    Type getType();

    Drawable getDrawable(Context context);

    boolean isSupportInput();
}
