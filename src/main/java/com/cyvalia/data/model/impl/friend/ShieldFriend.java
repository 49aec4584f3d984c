/*
 * Friend wrapper for shielded users that always shows the user id when no name is set; a null user
 * gives null.
 */
package com.cyvalia.data.model.impl.friend;

import com.cyvalia.http.model.UserInfo;
import com.dalrolio.ecg.chatui.data.model.IFriend;

/**
 * 被屏蔽的用户
 */
public class ShieldFriend extends BaseFriend {

    private ShieldFriend(UserInfo user) {
        super(user, true);
    }

    public static IFriend wrapShield(UserInfo user) {
        return user == null ? null : new ShieldFriend(user);
    }
}
