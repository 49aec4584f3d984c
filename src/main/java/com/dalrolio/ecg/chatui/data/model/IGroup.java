/*
 * A group with its members and the actions on it. Each action has an enable check that callers
 * test before offering it.
 */
package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IGroup {
    String getGroupId();

    String getName();

    GroupType getType();

    boolean hasMember();

    List<IFriend> getMembers();

    boolean renameEnable();

    void renameGroup(String name);

    boolean addMemberEnable();

    void addMembers(List<String> users);

    boolean quiteEnable();

    void quiteGroup();
}
