/*
 * A chat group for country channels whose name is simply the channel id, or null when the
 * controller or its channel info is absent.
 */
package com.cyvalia.data.model.impl.group;

import com.lanvetor.channel.ECKChannelController;
import com.dalrolio.ecg.chatui.data.model.GroupType;

/**
 * 国家频道
 */
public class CountryGroup extends Group {

    public CountryGroup(ECKChannelController channelController) {
        super(channelController, GroupType.COUNTRY);
    }

    @Override
    public String getName() {
        return getGroupId();
    }
}
