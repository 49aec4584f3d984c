/*
 * One chat message as the UI reads it: ids, sender, type, send state, plain or styled content and
 * time. Translation is optional. translate returns a Single that yields its outcome
 * asynchronously, after which isTranslated and getTranslateMessage give the result.
 */
package com.dalrolio.ecg.chatui.data.model;

import android.text.Spannable;

import io.reactivex.Single;

public interface IMessage {
    enum Type {
        TEXT,
        TIP,
        IMAGE,
        RED_PACKAGE,
        MEMBER_ATTRIBUTE,
        DRAGON_MATE,
        SHARE,
        DRAFT,
        AUDIO,
        EMOJ
    }

    enum State {
        PENDING,
        SENDING,
        SENT,
        FAILED
    }

    String getMessageId();

    String getConversationId();

    ConversationType getConversationType();

    IFriend getSender();

    Type getType();

    State getState();

    String getContent();

    Spannable getSpecialContent();

    /**
     * ms
     */
    long getTime();

    String getTitle();

    String getAppExtra();

    boolean isReceive();

    boolean isSpecialMessage();

    boolean isTranslateEnable();

    boolean isTranslated();

    /**
     * The Single completes with the outcome of the translation; callers subscribe to it.
     */
    Single<Boolean> translate();

    String getTranslateMessage();

    String getTranslateTip();

    /**
     * The message object of the chat core behind this message.
     */
    Object getMessage();
}
