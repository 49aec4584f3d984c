/*
 * Wraps the groups returned by queryGroupList.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IGroupList {
    List<IGroup> getGroups();
}
