/*
 * Callbacks for a channel's message events. hasMore tells whether older history remains to be
 * loaded.
 */
package com.lanvetor.channel;

import com.lanvetor.common.ECKChannelType;

public interface ECKChannelControllerListener {
    void receiveMessage(ECKMessageInfo messageInfo);

    void sendMessageSuccess(ECKMessageInfo messageInfo);

    void loadHistoryMessageFinish(String channelId, ECKChannelType channelType, boolean hasMore);
}
