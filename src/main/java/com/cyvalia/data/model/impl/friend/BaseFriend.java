/*
 * Presents a UserInfo as a chat UI friend, reading the id and name from the wrapped user at each
 * call. The static wrap methods return null for a null user. The nameOrId flag decides whether a
 * nameless user shows by id: wrap leaves it off, wrapNew turns it on. VIP data is absent, and
 * createGroup forwards a member list to the group API.
 */
package com.cyvalia.data.model.impl.friend;

import android.text.TextUtils;

import com.cyvalia.http.model.UserInfo;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * IFriend over a UserInfo (getFriend() returns the UserInfo)
 */
public class BaseFriend implements IFriend {

    protected final UserInfo user;
    /**
     * 为true时，没有名称的用户显示其用户id
     */
    private final boolean nameOrId;

    protected BaseFriend(UserInfo user, boolean nameOrId) {
        this.user = user;
        this.nameOrId = nameOrId;
    }

    public static IFriend wrap(UserInfo user) {
        return wrap(user, false);
    }

    public static IFriend wrap(UserInfo user, boolean nameOrId) {
        return user == null ? null : new BaseFriend(user, nameOrId);
    }

    /**
     * 好友请求
     */
    public static IFriend wrapNew(UserInfo user) {
        return wrap(user, true);
    }

    @Override
    public String getFriendId() {
        return user.getUserId();
    }

    @Override
    public String getName() {
        String name = user.getUserName();
        // e.g. with the flag on, a user with id 5 and an empty name shows as 5; with it off, the
        // empty or null name is returned.
        if (nameOrId && TextUtils.isEmpty(name)) {
            return user.getUserId();
        }
        return name;
    }

    @Override
    public Object getFriend() {
        return user;
    }

    /**
     * 用户信息里没有VIP数据
     */
    @Override
    public String getVip() {
        return null;
    }

    @Override
    public boolean isSVip() {
        return false;
    }

    /**
     * 和此好友及选择的用户创建群聊
     */
    @Override
    public void createGroup(List<String> users) {
        // The friend always comes first; other ids keep their order, and empty or repeated ids are
        // dropped.
        List<String> members = new ArrayList<>();
        members.add(getFriendId());
        if (users != null) {
            for (String uid : users) {
                if (!TextUtils.isEmpty(uid) && !members.contains(uid)) {
                    members.add(uid);
                }
            }
        }
        ChatApiManager.getInstance().getGroup().createGroup(members);
    }
}
