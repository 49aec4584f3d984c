package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

public interface IFriend {
    String getFriendId();

    String getName();

    /**
     * The user object of the SDK behind this friend.
     */
    Object getFriend();

    String getVip();

    boolean isSVip();

    void createGroup(List<String> users);
}
