/*
 * Defines asynchronous message translation, plus a factory that loads a named implementation class
 * by reflection.
 */
package com.dalrolio.ecg.chatui.translate;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.IMessage;

import io.reactivex.Single;

public interface TranslateApi {
    //翻译
    Single<Boolean> translate(IMessage message, String language);

    class Factory{
        private static final String CLASS_NAME = "com.cyvalia.translate.impl.TranslateApiImpl";
        public static TranslateApi create(){
            // Starts with the empty fallback. If loading the class, creating it (a public
            // no-argument constructor is needed) or casting it throws, that fallback is returned
            // and the cause is logged.
            // Each call yields a new object.
            TranslateApi impl = new EmptyTranslateApi();
            try {
                Class clazz = Class.forName(CLASS_NAME);
                impl = (TranslateApi) clazz.newInstance();
            } catch (Exception e) {
                SDKLog.e("TranslateApi", "create", e);
            }

            return impl;
        }
    }
}
