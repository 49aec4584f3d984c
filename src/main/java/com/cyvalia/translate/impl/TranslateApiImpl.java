/*
 * Translates a chat message's text into a target language through a callback-based Translate
 * client, and makes the call behave as if it were blocking. translateImpl waits on a latch for up
 * to five seconds. onTranslateFinish copies the source language, target language and translated
 * text onto the underlying ECKMessageInfo, then saves it through the message database for that
 * message's channel. The boolean outcome is wrapped in a Single for callers of the TranslateApi
 * interface.
 */
package com.cyvalia.translate.impl;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.db.ECKDBManager;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.translate.TranslateApi;

import io.reactivex.Single;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TranslateApiImpl implements TranslateApi {

    private Translate mTranslate;

    public TranslateApiImpl() {
        mTranslate = Translate.Factory.create("https://translate.chat.example/api/v2");
    }

    @Override
    public Single<Boolean> translate(final IMessage message, final String targetLanguage) {
        // The whole translation, including the wait of up to five seconds, runs at subscription
        // time, on the thread that subscribeOn picks, not on the thread that calls translate.
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return translateImpl(message, targetLanguage);
            }
        });
    }

    /**
     * 同步翻译
     * @param targetLanguage 目标语言
     * @return true-成功 false-失败
     */
    private boolean translateImpl(final IMessage message, String targetLanguage) {
        Translate.Entry entry = new Translate.Entry(message.getContent(), "", targetLanguage);

        final CountDownLatch latch = new CountDownLatch(1);
        // The one-element array lets the anonymous listener write its result back to this method;
        // it stays false unless onTranslateFinish reports success.
        final boolean[] translateResult = new boolean[1];
        mTranslate.translate(entry, new Translate.Listener() {
            @Override
            public void onTranslateComplete(Translate.Entry entry, Translate.Result result) {
                translateResult[0] = onTranslateFinish(message, result);
                latch.countDown();
            }

            @Override
            public void onTranslateError(Translate.Entry entry) {
                translateResult[0] = false;
                latch.countDown();
            }

        });
        try {
            // After five seconds without a callback, or on interruption, the method carries on and
            // returns whatever has been stored so far, which is false if no callback has run.
            latch.await(5, TimeUnit.SECONDS);
        }catch (Exception ignore){
        }
        return translateResult[0];
    }

    /**
     * 翻译结束
     * @param message 翻译的消息
     * @param result 翻译的结果
     * @return true-成功，false-失败
     */
    private boolean onTranslateFinish(IMessage message, Translate.Result result) {
        if(message.getMessage() == null || result == null){
            return false;
        }
        if(!(message.getMessage() instanceof ECKMessageInfo)){
            return false;
        }
        ECKMessageInfo messageInfo = (ECKMessageInfo) message.getMessage();
        // The fields are written onto the in-memory message before the channel check, so they stay
        // set even when no controller is found and false is returned.
        messageInfo.originalLanguage = result.getOriginalLang();
        messageInfo.translatedLanguage = result.getTargetLang();
        messageInfo.translatedMessage = result.getMessage();
        ECKChannelController channelController = ECKChannelManager.getInstance().getChannelController(messageInfo.channelId, messageInfo.channelType);
        if(channelController == null || channelController.channelInfo == null){
            return false;
        }
        ECKDBManager.getInstance().getMessageDB().updateMessage(channelController.channelInfo, messageInfo);
        return true;
    }
}
