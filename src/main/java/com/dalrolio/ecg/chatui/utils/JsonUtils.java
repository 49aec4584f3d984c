/*
 * Converts between JSON and objects with one shared Gson instance.
 */
package com.dalrolio.ecg.chatui.utils;

import com.dalrolio.chat.log.SDKLog;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final String TAG = "JsonUtils";
    private static final Gson GSON = new Gson();

    /**
     * null when the text is no JSON of that type.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            // Any parse exception is logged and turned into null, so callers must check for null.
            SDKLog.e(TAG, "fromJson", e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // The cast picks the Type overload, so both forms share the same error handling.
        return fromJson(json, (Type) clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
