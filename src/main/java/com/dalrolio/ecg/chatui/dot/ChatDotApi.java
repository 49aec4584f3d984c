/*
 * Sends tracking events as JSON objects. Factory.create always builds ChatDotImpl for the given
 * URL.
 */
package com.dalrolio.ecg.chatui.dot;

import com.dalrolio.ecg.chatui.dot.impl.ChatDotImpl;

import org.json.JSONObject;

public interface ChatDotApi {
    void dot(JSONObject param);

    class Factory {
        public static ChatDotApi create(String url) {
            return new ChatDotImpl(url);
        }
    }
}
