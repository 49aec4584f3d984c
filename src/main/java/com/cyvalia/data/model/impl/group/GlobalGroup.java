/*
 * A global channel group built with no controller, so member, rename, add and quit features stay
 * off; id and name read Utils' global channel id on each call.
 */
package com.cyvalia.data.model.impl.group;

import com.cyvalia.utils.Utils;
import com.dalrolio.ecg.chatui.data.model.GroupType;

/**
 * 全局频道，id 为服务器分配的全局房间
 */
public class GlobalGroup extends Group {

    public GlobalGroup() {
        super(null, GroupType.GLOBAL);
    }

    @Override
    public String getGroupId() {
        return Utils.getInstance().globalChannelId;
    }

    @Override
    public String getName() {
        return getGroupId();
    }
}
