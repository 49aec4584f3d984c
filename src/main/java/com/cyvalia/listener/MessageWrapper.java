/*
 * Process-wide singleton that forwards each message event to every registered MessageListener in
 * registration order. Unlike the group dispatcher it offers no removal, so registered listeners
 * stay for the process lifetime.
 */
package com.cyvalia.listener;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息监听分发
 */
public class MessageWrapper implements MessageListener {

    private static final MessageWrapper instance = new MessageWrapper();

    /**
     * Copy-on-write so registration during dispatch is allowed; loops iterate a snapshot.
     */
    private final List<MessageListener> mListeners = new CopyOnWriteArrayList<>();

    public static MessageWrapper getInstance() {
        return instance;
    }

    private MessageWrapper() {
    }

    public void registerMessageListener(MessageListener listener) {
        // Null and duplicate listeners are skipped.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void onReceive(ECKChannelInfo channel) {
        // An exception from one listener stops delivery to the rest.
        for (MessageListener listener : mListeners) {
            listener.onReceive(channel);
        }
    }

    @Override
    public void onLoadMore(ECKChannelInfo channel) {
        for (MessageListener listener : mListeners) {
            listener.onLoadMore(channel);
        }
    }

    @Override
    public void onScrollText(ECKMessageInfo message) {
        for (MessageListener listener : mListeners) {
            listener.onScrollText(message);
        }
    }

    @Override
    public void onMessageSend(ECKChannelInfo channel, ECKMessageInfo message) {
        for (MessageListener listener : mListeners) {
            listener.onMessageSend(channel, message);
        }
    }

    @Override
    public void onMessageDelete() {
        for (MessageListener listener : mListeners) {
            listener.onMessageDelete();
        }
    }
}
