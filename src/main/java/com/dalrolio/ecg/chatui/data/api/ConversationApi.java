/*
 * Declares the conversation data source for the chat UI: lifecycle calls, three RxJava subjects
 * that push conversation, chat and scroll events, and queries for conversation lists, one
 * conversation and older messages. Factory.create loads the implementation by class name through
 * reflection, so this module needs no compile-time reference to it. Any failure is logged, and
 * create then returns null.
 */
package com.dalrolio.ecg.chatui.data.api;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;

import io.reactivex.subjects.Subject;

public interface ConversationApi {
    void init();

    void destroy();

    Subject getConversationSubject();

    Subject getChatSubject();

    Subject getScrollSubject();

    void enterConversation(String conversationId, int type);

    void quitConversation(String conversationId, int type);

    boolean hasBattleConversation();

    boolean hasAllianceConversation();

    IConversationList queryConversationList();

    IConversationList queryBlockConversationList();

    IConversationList queryModConversationList();

    IConversationList queryCustomConversationList();

    IConversation queryConversation(String conversationId, int type);

    boolean queryMoreMessage(String conversationId, int type, int count);

    class Factory {
        private static final String CLASS_NAME = "com.cyvalia.data.api.impl.ConversationApiImpl";

        public static ConversationApi create() {
            ConversationApi impl = null;
            try {
                Class clazz = Class.forName(CLASS_NAME);
                // newInstance needs a public no-argument constructor; a missing class or a failing
                // constructor ends in the catch below.
                impl = (ConversationApi) clazz.newInstance();
            } catch (Exception e) {
                // The exception is only logged, so callers must handle a null result.
                SDKLog.e("ConversationApi", e.getMessage());
            }
            return impl;
        }
    }
}
