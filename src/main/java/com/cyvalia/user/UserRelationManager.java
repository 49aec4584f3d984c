/*
 * Holds the current user's friend, shield and no-notify sets in memory and mirrors each local
 * change to the server. initUserRelation fetches the relation list and rebuilds all three sets
 * from it on an io thread. Each mutator edits one set first, and then updateUserRelation reads all
 * three sets to send the other user's full relation. The sets can be read while a rebuild runs, so
 * they are ConcurrentHashMaps used as sets with one shared placeholder value.
 */
package com.cyvalia.user;

import android.text.TextUtils;

import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.http.retrofit.ChatOperationRetrofit;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.http.model.UserRelation;
import com.cyvalia.http.model.UserRelationInfo;
import com.cyvalia.http.model.UserRelationParams;
import com.cyvalia.utils.UserUtils;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the current user's relations to other users: friend, shielded,
 * and whether their messages notify me.
 */
public class UserRelationManager {


  /**
   * Placeholder value for every map entry. Only the keys matter, and ConcurrentHashMap does not
   * accept null values.
   */
  private static Object EMPTY = new Object();
  /**
   * Ids of my friends
   */
  private final Map<String, Object> mFriendCache;
  /**
   * Ids of users whose messages I shield
   */
  private final Map<String, Object> mShieldCache;
  /**
   * Ids of users whose messages don't notify me
   */
  private final Map<String, Object> mUnNotifyCache;
  /**
   * Supplies the current user id for requests and turns ids into UserInfo in the list getters.
   */
  private final UserManager mUserManger;

  public UserRelationManager(UserManager userManager) {
    mUserManger = userManager;
    mFriendCache = new ConcurrentHashMap<>();
    mShieldCache = new ConcurrentHashMap<>();
    mUnNotifyCache = new ConcurrentHashMap<>();
  }

  /**
   * Starts an asynchronous load and returns at once. The caches keep their old contents until the
   * response arrives and replaces them.
   */
  public void initUserRelation(){
    loadUserRelationFromNet();
  }

  /**
   * Returns false without changing anything when UserUtils.check rejects the id. The cache is
   * updated before updateUserRelation because that call builds the whole relation from the three
   * caches; in the other order the server would get the old friend flag.
   */
  public boolean addFriend(String uid){
    if(!UserUtils.check(uid)){
      return false;
    }
    mFriendCache.put(uid,EMPTY);
    // update userRelation
    updateUserRelation(uid);
    return true;
  }

  /**
   * Removing an id that is not a friend still sends an update with the current flags for that
   * user.
   */
  public boolean removeFriend(String uid){
    if(!UserUtils.check(uid)){
      return false;
    }
    mFriendCache.remove(uid);
    // update userRelation
    updateUserRelation(uid);
    return true;
  }

  public boolean isFriend(String uid){
   return mFriendCache.containsKey(uid);
  }

  /**
   * Builds one UserInfo per cached friend id through the user manager. The iteration is weakly
   * consistent, so ids added or removed during the loop may or may not appear.
   */
  public List<UserInfo> getFriendList() {
    if (!UserUtils.check(mFriendCache)) {
      return new ArrayList<>();
    }
    List<UserInfo> friends = new ArrayList<>(mFriendCache.size());
    for (String uid : mFriendCache.keySet()) {
      friends.add(mUserManger.getUser(uid));
    }
    return friends;
  }

  public boolean shield(String uid){
    if(!UserUtils.check(uid)){
      return false;
    }
    mShieldCache.put(uid,EMPTY);
    // update userRelation
    updateUserRelation(uid);
    return true;
  }

  public boolean unShield(String uid){
    if(!UserUtils.check(uid)){
      return false;
    }
    mShieldCache.remove(uid);

    // update userRelation
    updateUserRelation(uid);
    return true;
  }

  public boolean isShield(String uid){
   return mShieldCache.containsKey(uid);
  }

  public List<UserInfo> getShieldList(){
    if(!UserUtils.check(mShieldCache)){
      return new ArrayList<>();
    }

    // Empty ids are skipped before the lookup.
    List<UserInfo> shieldFriends = new ArrayList<>(mShieldCache.size());
    for(String uid : mShieldCache.keySet()){
      if(TextUtils.isEmpty(uid)){
        continue;
      }
      UserInfo userInfo = mUserManger.getUser(uid);
      shieldFriends.add(userInfo);
    }

    return shieldFriends;
  }

  /**
   * An id in the no-notify set is sent to the server as notify false; removUnNotify sets it back
   * to true.
   */
  public boolean unNotify(String uid){
    if(!UserUtils.check(uid)){
      return false;
    }
    mUnNotifyCache.put(uid,EMPTY);
    // update userRelation
    updateUserRelation(uid);

    return true;
  }

  public boolean removUnNotify(String uid){
    if(!UserUtils.check(uid)){
      return false;
    }
    mUnNotifyCache.remove(uid);
    // update userRelation
    updateUserRelation(uid);
    return true;
  }

  public boolean isUnNotify(String uid){
   return mUnNotifyCache.containsKey(uid);
  }

  private void loadUserRelationFromNet() {
    String appId = ChatSDKManager.getInstance().getGameContext().getAppId();
    String uid = mUserManger.getCurrentUserId();
    UserRelationParams userRelationParams = new UserRelationParams(appId, uid);
    Single<List<UserRelationInfo>> single = ChatOperationRetrofit.getInstance()
          .queryUserRelationList(userRelationParams);

    // Retries the query up to three more times and then substitutes an empty list, so a lasting
    // failure still reaches initUserRelation and empties all three caches. Both the request and
    // the callback run on the io scheduler.
    single.retry(3L)
          .onErrorReturnItem(new ArrayList<>())
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.io())
          .subscribe(new Consumer<List<UserRelationInfo>>() {
            @Override
            public void accept(List<UserRelationInfo> userRelationInfos) throws Exception {
              initUserRelation(userRelationInfos);
            }
          });

  }

  /**
   * Clears and refills under the lock on this. clearUserRelation takes the same lock again, which
   * is allowed because the lock is reentrant. A shielded relation goes into the shield cache and a
   * friend relation into the friend cache, a shielded friend into both. Any relation that does not
   * notify also goes into the unnotify cache.
   */
  private void initUserRelation(List<UserRelationInfo> userRelationInfoList) {
    synchronized (this) {
      clearUserRelation();
      if(userRelationInfoList == null || userRelationInfoList.isEmpty()) {
        return;
      }
      for (UserRelationInfo relationInfo : userRelationInfoList) {
        if (!UserUtils.check(relationInfo)) {
          continue;
        }
        String relationId = relationInfo.getUserRelationId();
        UserRelation userRelation = relationInfo.getUserRelation();
        if (userRelation.isShield()) {
          mShieldCache.put(relationId, EMPTY);
        }
        if(userRelation.isFriend()){
          mFriendCache.put(relationId, EMPTY);
        }
        if (!userRelation.isNotify()) {
          mUnNotifyCache.put(relationId, EMPTY);
        }
      }

    }

  }

  /**
   * Synchronized on this, so it cannot run between the clear and the refill of another rebuild.
   */
  private synchronized void  clearUserRelation(){
    mFriendCache.clear();
    mShieldCache.clear();
    mUnNotifyCache.clear();
  }

  /**
   * Sends the other user's complete relation, taken from whatever the caches hold at this moment,
   * not just the field that changed. A failed request is retried three times and then turned into
   * false. The result is ignored, so the caches are not rolled back.
   */
  private void updateUserRelation(String otherUid){
    if(!UserUtils.check(otherUid)){
      return;
    }
    String appId = ChatSDKManager.getInstance().getGameContext().getAppId();
    String uid = mUserManger.getCurrentUserId();
    boolean isFriend = isFriend(otherUid);
    boolean isShield = isShield(otherUid);
    // Notify is stored inverted: an id that is absent from the no-notify set means notifications
    // are on.
    boolean isNotify = !isUnNotify(otherUid);
    UserRelation userRelation = new UserRelation(isFriend, isShield, isNotify);
    UserRelationInfo userRelationInfo = new UserRelationInfo(appId, uid, otherUid, userRelation);
    ChatOperationRetrofit.getInstance().updateUserRelationList(userRelationInfo)
          .retry(3L)
          .onErrorReturnItem(false)
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.io())
          .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

            }
          });
  }
}
