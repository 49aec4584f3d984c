/*
 * A callback run when the channel list has changed.
 */
package com.lanvetor.channel;

public interface ECKChannelManagerListener {
    void onChannelListDidUpdate();
}
