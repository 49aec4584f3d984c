/*
 * Callbacks for message events: receive, load more, scroll text, send and delete, mostly carrying
 * the channel or message involved.
 */
package com.cyvalia.listener;

import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.channel.ECKMessageInfo;

public interface MessageListener {

    void onReceive(ECKChannelInfo channel);

    void onLoadMore(ECKChannelInfo channel);

    void onScrollText(ECKMessageInfo message);

    void onMessageSend(ECKChannelInfo channel, ECKMessageInfo message);

    void onMessageDelete();
}
