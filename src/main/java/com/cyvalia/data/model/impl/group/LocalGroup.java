/*
 * A LOCAL group whose id and name are both read from the channel id in Utils.
 */
package com.cyvalia.data.model.impl.group;

import com.cyvalia.utils.Utils;
import com.dalrolio.ecg.chatui.data.model.GroupType;

/**
 * 语言频道，id 为加入的语言房间
 */
public class LocalGroup extends Group {

    public LocalGroup() {
        // No id is stored here; each getGroupId call reads the current channel id anew.
        super(null, GroupType.LOCAL);
    }

    @Override
    public String getGroupId() {
        return Utils.getInstance().channelId;
    }

    @Override
    public String getName() {
        return getGroupId();
    }
}
