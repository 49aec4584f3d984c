/*
 * Holds a list of groups for IGroupList and returns that same list on each call.
 */
package com.cyvalia.data.model.impl.group;

import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;

import java.util.ArrayList;
import java.util.List;

public class GroupList implements IGroupList {

    private final List<IGroup> groups;

    public GroupList(List<IGroup> groups) {
        // A null list becomes an empty one, so getGroups never returns null.
        this.groups = groups == null ? new ArrayList<IGroup>() : groups;
    }

    @Override
    public List<IGroup> getGroups() {
        return groups;
    }
}
