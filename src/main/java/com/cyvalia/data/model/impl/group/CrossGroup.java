/*
 * A chat group for cross-server channels that uses the channel id as its name, null when no
 * channel info exists.
 */
package com.cyvalia.data.model.impl.group;

import com.lanvetor.channel.ECKChannelController;
import com.dalrolio.ecg.chatui.data.model.GroupType;

/**
 * 跨服频道
 */
public class CrossGroup extends Group {

    public CrossGroup(ECKChannelController channelController) {
        super(channelController, GroupType.CROSS);
    }

    @Override
    public String getName() {
        return getGroupId();
    }
}
