/*
 * Exposes UserManager's current user and relation lists to the chat UI as IFriend and IFriendList
 * objects, wrapping each UserInfo with BaseFriend or ShieldFriend. Every list query drops entries
 * that fail UserUtils.check, and the friend-list queries also drop the current user. Shield,
 * unshield, accept and refuse first call a private helper, then emit the affected mate id on one
 * PublishSubject so observers can refresh.
 */
package com.cyvalia.data.api.impl;

import android.text.TextUtils;

import com.cyvalia.data.model.impl.friend.BaseFriend;
import com.cyvalia.data.model.impl.friend.FriendList;
import com.cyvalia.data.model.impl.friend.ShieldFriend;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.UserUtils;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.api.FriendApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class FriendApiImpl implements FriendApi {

    /**
     * Carries the mate id after each friend action, whether or not the helper did any work.
     */
    private Subject<String> mSubject;

    public FriendApiImpl() {
        mSubject = PublishSubject.create();
    }

    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Subject getFriendSubject() {
        return mSubject;
    }

    @Override
    public boolean isCurrentFriend(String userId) {
        // An empty or null id is never the current user.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return userId.equals(UserManager.getInstance().getCurrentUserId());
    }

    @Override
    public IFriend getCurrentFriend() {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        // BaseFriend.wrap decides what a missing current user becomes; no check is made here.
        return BaseFriend.wrap(userInfo);
    }

    @Override
    public IFriend getFriend(String userId) {
        // Same lookup as queryFriend(mateId), but wrapped without the extra true flag.
        UserInfo userInfo = UserManager.getInstance().getUser(userId);
        return BaseFriend.wrap(userInfo);
    }

    @Override
    public IFriendList queryFriendList() {
        List<UserInfo> userInfoList = UserManager.getInstance().getUserRelation().getFriendList();
        // A null friend list is treated as empty; size only presizes the result.
        int size  = null == userInfoList ? 0 : userInfoList.size();

        List<IFriend> beanList = new ArrayList<>(size);
        if (null != userInfoList && !userInfoList.isEmpty()) {
            for (UserInfo user : userInfoList) {
                if (UserUtils.check(user)) {
                    // The current user is filtered out even if the relation list includes them.
                    if (!UserManager.getInstance().isCurrentUser(user.getUserId())) {
                        beanList.add(BaseFriend.wrap(user));
                    }
                }
            }
        }
        return new FriendList(beanList);
    }

    @Override
    public IFriendList queryNewFriendList() {
        return new FriendList(queryNewFriendImpl());
    }

    @Override
    public IFriendList queryShieldFriendList() {
        return new FriendList(queryShieldFriendImpl());
    }

    @Override
    public IFriendList queryAllFriendList() {

        List<UserInfo> userInfoList = UserManager.getInstance().getUserRelation().getFriendList();
        int size  = null == userInfoList ? 0 : userInfoList.size();
        // Created empty here, so size stays the friend count and the team loop below adds nothing.
        List<UserInfo> teamInfoList = new ArrayList<>();

        size  += teamInfoList.size();
        List<IFriend> beanList = new ArrayList<>(size);
        if (null != userInfoList && !userInfoList.isEmpty()) {
            for (UserInfo user : userInfoList) {
                if (UserUtils.check(user)) {
                    if (!UserManager.getInstance().isCurrentUser(user.getUserId())) {
                        // Unlike queryFriendList, each entry is wrapped with the extra true flag.
                        beanList.add(BaseFriend.wrap(user, true));
                    }
                }
            }
        }

        for (UserInfo teamInfo:teamInfoList) {
            if (UserUtils.check(teamInfo)) {
                    // Team entries are not checked against the current user.
                    beanList.add(BaseFriend.wrap(teamInfo, true));
            }
        }
        return new FriendList(beanList);
    }

    @Override
    public IFriend queryFriend(String mateId) {
        UserInfo userInfo = UserManager.getInstance().getUser(mateId);

        SDKLog.d("getUser","getUser()-queryFriend-uid:"+mateId);
        return BaseFriend.wrap(userInfo, true);
    }

    @Override
    public IFriend queryFriend(String mateId, int type) {
        ConversationType conversationType = ConversationType.fromInt(type);
        if (ConversationType.SINGLE == conversationType) {
            // Only single-chat types resolve to a friend; every other type returns null. A player
            // not known yet is shown by id, as in a message or a group.
            UserInfo user = UserManager.getInstance().getUser(mateId);
            return BaseFriend.wrap(user == null ? new UserInfo(mateId) : user, true);
        }

        return null;
    }

    @Override
    public void unShieldFriend(String mateId) {
        unShieldFriendImpl(mateId);
        // Emits even when the helper returned early for an empty id.
        mSubject.onNext(mateId);
    }

    @Override
    public void shieldFriend(String mateId) {
        shieldFriendImpl(mateId);
        mSubject.onNext(mateId);
    }

    @Override
    public boolean isShieldFriend(String mateId) {
        return isShieldFriendImpl(mateId);
    }

    @Override
    public void acceptFriend(String mateId) {
        acceptFriendImpl(mateId);
        mSubject.onNext(mateId);
    }

    @Override
    public void refuseFriend(String mateId) {
        refuseFriendImpl(mateId);
        mSubject.onNext(mateId);
    }

    /**
     * 获取好友请求
     *
     * @return
     */
    private List<IFriend> queryNewFriendImpl() {
        List<UserInfo> userInfoList = new ArrayList<>();
        if (userInfoList.isEmpty()) {
            return new ArrayList<>();
        }

        List<IFriend> beanList = new ArrayList<>(userInfoList.size());
        for (UserInfo userInfo : userInfoList) {
            if (UserUtils.check(userInfo)) {
                beanList.add(BaseFriend.wrapNew(userInfo));
            }
        }
        return beanList;
    }

    /**
     * 获取阻止好友
     *
     * @return
     */
    private List<IFriend> queryShieldFriendImpl() {
        List<UserInfo> userInfoList = UserManager.getInstance().getUserRelation().getShieldList();
        // A null shield list gives an empty result; the current user is not filtered out here.
        int size = null == userInfoList ? 0 : userInfoList.size();
        List<IFriend> beanList = new ArrayList<>(size);
        if (null != userInfoList) {
            for (UserInfo user : userInfoList) {
                if (UserUtils.check(user)) {
                    beanList.add(ShieldFriend.wrapShield(user));
                }
            }
        }
        return beanList;
    }

    private void acceptFriendImpl(final String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
    }

    private void refuseFriendImpl(final String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
    }

    private void unShieldFriendImpl(final String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // Updates the relation store that isShieldFriend reads back.
        UserManager.getInstance().getUserRelation().unShield(userId);
    }

    private void shieldFriendImpl(final String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        UserManager.getInstance().getUserRelation().shield(userId);
    }

    private boolean isShieldFriendImpl(final String userId) {
        // An empty id counts as not shielded.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        return UserManager.getInstance().getUserRelation().isShield(userId);
    }

}
