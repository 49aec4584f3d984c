/*
 * Plain group row that adds nothing to BaseGroupItem and passes its arguments straight through.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.group;

import com.dalrolio.ecg.chatui.data.model.IGroup;

public class GroupItem extends BaseGroupItem {

    public GroupItem(IGroup group, boolean dividerEnable) {
        super(group, dividerEnable);
    }
}
