/*
 * Process-wide store of users: keeps the logged-in user and a concurrent in-memory cache in front
 * of the database. Lookups fill the cache from the database on a miss; unknown users are written
 * to both the cache and an async database write, while known users are merged into the cached
 * object in place. The relation manager is built with this instance and loaded by init.
 */
package com.cyvalia.user;

import android.text.TextUtils;

import com.lanvetor.db.DBManager;
import com.lanvetor.db.ECKDBManager;
import com.cyvalia.http.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户管理：当前登录用户、用户缓存（内存 + 数据库）、用户关系
 */
public class UserManager {

    private static final UserManager instance = new UserManager();

    private final Map<String, UserInfo> mUserCache = new ConcurrentHashMap<>();
    private final UserRelationManager mUserRelation;
    /**
     * Volatile so other threads see the latest user; getters copy it to a local first so one call
     * never reads two different values.
     */
    private volatile UserInfo mCurrentUser;

    public static UserManager getInstance() {
        return instance;
    }

    private UserManager() {
        mUserRelation = new UserRelationManager(this);
    }

    /**
     * 登录完成后加载用户关系
     */
    public void init() {
        mUserRelation.initUserRelation();
    }

    public UserRelationManager getUserRelation() {
        return mUserRelation;
    }

    public UserInfo getCurrentUser() {
        return mCurrentUser;
    }

    public void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
        // A user without an id still becomes current but is neither cached nor stored.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
            mUserCache.put(userInfo.getUserId(), userInfo);
            ECKDBManager.getInstance().getUserDB().asyncUpdateOrInsertUser(userInfo);
        }
    }

    public String getCurrentUserId() {
        UserInfo user = mCurrentUser;
        return user == null ? null : user.getUserId();
    }

    public int getCurrentUserServerId() {
        UserInfo user = mCurrentUser;
        return user == null ? -1 : user.getServerId();
    }

    public String getCurrentUserAllianceId() {
        UserInfo user = mCurrentUser;
        return user == null ? null : user.getAllianceId();
    }

    public boolean isCurrentUser(String userId) {
        // Empty ids never match, even when no user is logged in.
        return !TextUtils.isEmpty(userId) && userId.equals(getCurrentUserId());
    }

    /**
     * 先查内存，再查数据库；都没有返回null
     */
    public UserInfo getUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        UserInfo user = mUserCache.get(userId);
        if (user == null) {
            // Ids missing from the database too are not cached, so each later lookup asks the
            // database again.
            user = DBManager.getInstance().getUser(userId);
            if (user != null) {
                mUserCache.put(userId, user);
            }
        }
        return user;
    }

    /**
     * 更新用户信息；当前用户的信息一并更新
     */
    public void updateUser(UserInfo userInfo) {
        updateOrInsertUser(userInfo);
        if (userInfo != null && isCurrentUser(userInfo.getUserId())) {
            // Re-read from the cache so the current user points at the merged cached object rather
            // than the passed-in one.
            mCurrentUser = getUser(userInfo.getUserId());
        }
    }

    /**
     * 已知用户合并较新的信息，未知用户加入缓存并写入数据库
     */
    public void updateOrInsertUser(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        UserInfo old = getUser(userInfo.getUserId());
        if (old != null) {
            // Merges into the shared cached instance, so every holder of it sees the update; this
            // method issues no database write on this path.
            old.updateOrInsert(userInfo);
        } else {
            mUserCache.put(userInfo.getUserId(), userInfo);
            ECKDBManager.getInstance().getUserDB().asyncUpdateOrInsertUser(userInfo);
        }
    }
}
