/*
 * A front for FriendApi. Current-friend and shield lookups pass straight through and return
 * synchronously. List and single-friend queries call the api eagerly and wrap the result into
 * friend view models on subscription. Accept, refuse and shield actions are forwarded with no
 * result.
 */
package com.dalrolio.ecg.chatui.manager;

import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.api.FriendApi;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IFriendList;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.FriendListItem;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

/**
 * @Description: friend logic manager
 */
public class FriendManager {
    /**
     * Created in the constructor through the api factory, replaced by ChatApiManager.initApi.
     */
    private FriendApi mApi;

    FriendManager() {
        mApi = FriendApi.Factory.create();
    }

    /*package*/ void setApi(FriendApi api) {
        if (mApi != null) mApi.destroy();
        mApi = api;
        mApi.init();
    }

    public Subject getFriendSubject() {
        checkApi();
        return mApi.getFriendSubject();
    }

    /**
     * A null friend or an empty id returns false without asking the api. Otherwise the check is
     * made by id alone.
     */
    public boolean isCurrentFriend(IFriend friend) {
        if (friend == null || TextUtils.isEmpty(friend.getFriendId()))
            return false;
        return isCurrentFriend(friend.getFriendId());
    }

    public boolean isCurrentFriend(String id) {
        checkApi();
        return mApi.isCurrentFriend(id);
    }

    /**
     * Returns null when the api reports no current friend.
     */
    public String getCurrentFriendId() {
        IFriend friend = getCurrentFriend();
        if (friend != null) {
            return friend.getFriendId();
        }
        return null;
    }

    public IFriend getCurrentFriend() {
        checkApi();
        return mApi.getCurrentFriend();
    }

    public IFriend getFriend(String id) {
        checkApi();
        return mApi.getFriend(id);
    }

    /**
     * Single.just runs the api query on the calling thread as soon as this method is called. In
     * RxJava 2 a null list throws NullPointerException immediately. The list is wrapped without a
     * type tag.
     */
    public Single<IFriendListView> querySingleFriendList() {
        checkApi();
        return Single.just(mApi.queryFriendList())
                .map(new Function<IFriendList, IFriendListView>() {
                    @Override
                    public IFriendListView apply(IFriendList friendList) {
                        return FriendListItem.wrap(friendList);
                    }
                });
    }

    public Observable<IFriendListView> queryFriendList() {
        return querySingleFriendList().toObservable();
    }

    /**
     * New-friend entries are wrapped with Type.NEW, so the view layer can tell them apart from
     * ordinary friends.
     */
    public Single<IFriendListView> querySingleNewFriendList() {
        checkApi();
        return Single.just(mApi.queryNewFriendList())
                .map(new Function<IFriendList, IFriendListView>() {
                    @Override
                    public IFriendListView apply(IFriendList friendList) {
                        return FriendListItem.wrap(friendList, IFriendView.Type.NEW);
                    }
                });
    }

    public Observable<IFriendListView> queryNewFriendList() {
        return querySingleNewFriendList().toObservable();
    }

    /**
     * Shielded entries are wrapped with Type.SHIELD.
     */
    public Single<IFriendListView> querySingleShieldFriendList() {
        checkApi();
        return Single.just(mApi.queryShieldFriendList())
                .map(new Function<IFriendList, IFriendListView>() {
                    @Override
                    public IFriendListView apply(IFriendList friendList) {
                        return FriendListItem.wrap(friendList, IFriendView.Type.SHIELD);
                    }
                });
    }

    public Observable<IFriendListView> queryShieldFriendList() {
        return querySingleShieldFriendList().toObservable();
    }

    /**
     * Queries the full friend list and wraps it untyped, like querySingleFriendList.
     */
    public Single<IFriendListView> querySingleAllFriendList() {
        checkApi();
        return Single.just(mApi.queryAllFriendList())
                .map(new Function<IFriendList, IFriendListView>() {
                    @Override
                    public IFriendListView apply(IFriendList friendList) {
                        return FriendListItem.wrap(friendList);
                    }
                });
    }

    public Observable<IFriendListView> queryAllFriendList() {
        return querySingleAllFriendList().toObservable();
    }

    /**
     * Makes the same api call and the same untyped wrapping as querySingleAllFriendList, so both
     * return equivalent views.
     */
    public Single<IFriendListView> querySingleChoiceFriendList() {
        checkApi();
        return Single.just(mApi.queryAllFriendList())
                .map(new Function<IFriendList, IFriendListView>() {
                    @Override
                    public IFriendListView apply(IFriendList friendList) {
                        return FriendListItem.wrap(friendList);
                    }
                });
    }

    public Observable<IFriendListView> queryChoiceFriendList() {
        return querySingleChoiceFriendList().toObservable();
    }

    /**
     * The friend is fetched by id as soon as this method is called, then wrapped with
     * BaseFriendItem on subscription.
     */
    public Single<IFriendView> querySingleFriend(String id) {
        checkApi();
        return Single.just(mApi.queryFriend(id))
                .map(new Function<IFriend, IFriendView>() {
                    @Override
                    public IFriendView apply(IFriend friend) {
                        return BaseFriendItem.wrap(friend);
                    }
                });
    }

    public Observable<IFriendView> queryFriend(String id) {
        return querySingleFriend(id).toObservable();
    }

    /**
     * The type is passed only to the api lookup; the wrapping is the same as the id-only overload.
     */
    public Single<IFriendView> querySingleFriend(String id, int type) {
        checkApi();
        return Single.just(mApi.queryFriend(id, type))
                .map(new Function<IFriend, IFriendView>() {
                    @Override
                    public IFriendView apply(IFriend friend) {
                        return BaseFriendItem.wrap(friend);
                    }
                });
    }

    public Observable<IFriendView> queryFriend(String id, int type) {
        return querySingleFriend(id, type).toObservable();
    }

    /**
     * Returns nothing, so any outcome of accepting is left to the api.
     */
    public void acceptFriend(String id) {
        checkApi();
        mApi.acceptFriend(id);
    }

    public void refuseFriend(String id) {
        checkApi();
        mApi.refuseFriend(id);
    }


    /**
     * Shield and unshield are forwarded here with no result, unlike GameManager's versions, which
     * return a Single.
     */
    public void unShieldFriend(String id) {
        checkApi();
        mApi.unShieldFriend(id);
    }

    public void shieldFriend(String id) {
        checkApi();
        mApi.shieldFriend(id);
    }

    /**
     * Asks the api directly each time; no shield state is cached here.
     */
    public boolean isShieldFriend(String id) {
        checkApi();
        return mApi.isShieldFriend(id);
    }

    private void checkApi() {
        if (mApi == null) {
        }
    }
}
