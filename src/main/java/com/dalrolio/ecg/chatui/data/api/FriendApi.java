/*
 * Declares the friend data source: init and destroy, a subject for friend events, lookups of
 * single friends and of friend, new-friend, shield and full lists, and the shield, accept and
 * refuse actions. Factory.create finds the implementation class by name at run time. It returns
 * null, after logging, if that fails.
 */
package com.dalrolio.ecg.chatui.data.api;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;

import io.reactivex.subjects.Subject;

public interface FriendApi {
    void init();

    void destroy();

    Subject getFriendSubject();

    boolean isCurrentFriend(String userId);

    IFriend getCurrentFriend();

    IFriend getFriend(String userId);

    IFriendList queryFriendList();

    IFriendList queryNewFriendList();

    IFriendList queryShieldFriendList();

    IFriendList queryAllFriendList();

    IFriend queryFriend(String userId);

    IFriend queryFriend(String userId, int type);

    void unShieldFriend(String userId);

    void shieldFriend(String userId);

    boolean isShieldFriend(String userId);

    void acceptFriend(String userId);

    void refuseFriend(String userId);

    class Factory {
        private static final String CLASS_NAME = "com.cyvalia.data.api.impl.FriendApiImpl";

        public static FriendApi create() {
            FriendApi impl = null;
            try {
                Class clazz = Class.forName(CLASS_NAME);
                // Requires a public no-argument constructor; any reflective failure is caught
                // below.
                impl = (FriendApi) clazz.newInstance();
            } catch (Exception e) {
                // Only the message is logged, and a null FriendApi is returned.
                SDKLog.e("FriendApi", e.getMessage());
            }
            return impl;
        }
    }
}
