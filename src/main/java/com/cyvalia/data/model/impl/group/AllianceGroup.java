/*
 * A chat group for alliance channels whose display name is just the channel id, read from the
 * controller's channel info, or null without one.
 */
package com.cyvalia.data.model.impl.group;

import com.lanvetor.channel.ECKChannelController;
import com.dalrolio.ecg.chatui.data.model.GroupType;

/**
 * 联盟频道
 */
public class AllianceGroup extends Group {

    public AllianceGroup(ECKChannelController channelController) {
        super(channelController, GroupType.ALLIANCE);
    }

    @Override
    public String getName() {
        return getGroupId();
    }
}
