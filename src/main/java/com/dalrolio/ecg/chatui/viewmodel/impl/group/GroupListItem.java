/*
 * Wraps each group of an IGroupList with BaseGroupItem.wrap, keeping source order and leaving out
 * groups that wrap turns into null.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.group;

import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;
import com.dalrolio.ecg.chatui.viewmodel.IGroupListView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;

import java.util.ArrayList;
import java.util.List;

public class GroupListItem implements IGroupListView {
    private final List<IGroupView> groupList;

    private GroupListItem(List<IGroupView> groupList) {
        this.groupList = groupList;
    }

    @Override
    public List<IGroupView> getGroupList() {
        return groupList;
    }

    public static IGroupListView wrap(IGroupList list) {
        List<IGroupView> views = new ArrayList<>();
        // A null list or null groups give an empty list.
        if (list != null && list.getGroups() != null) {
            List<IGroup> groups = list.getGroups();
            for (int i = 0; i < groups.size(); i++) {
                // Only the last group gets true as the second argument. For three groups the flags
                // are false, false, true.
                IGroupView view = BaseGroupItem.wrap(groups.get(i), i == groups.size() - 1);
                // A null result drops that group, so when the last group is dropped, no kept row
                // has the flag set.
                if (view != null) {
                    views.add(view);
                }
            }
        }
        return new GroupListItem(views);
    }
}
