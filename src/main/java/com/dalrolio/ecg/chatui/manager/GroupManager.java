/*
 * Wraps a GroupApi from its factory and exposes group chat features to the UI layer. Reads become
 * RxJava Single or Observable streams of view models. Create, rename, invite and quit calls go
 * straight to the API. One mApi instance is built in the constructor and shared by every method.
 * The query methods wrap raw IGroupList and IGroup data with GroupListItem and GroupItem before
 * anything reaches subscribers.
 */
package com.dalrolio.ecg.chatui.manager;

import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.api.GroupApi;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;
import com.dalrolio.ecg.chatui.viewmodel.IGroupListView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.group.GroupItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.group.GroupListItem;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.Map;

public class GroupManager {
    /**
     * String keys and action values published for other code; no method in this class reads them.
     */
    public static final String ACTION_NAME = "action_name";

    public static final String ACTION_GROUP_CREATE = "group_create";
    public static final String ACTION_GROUP_RENAME = "group_rename";
    public static final String ACTION_GROUP_QUIT = "group_quit";
    public static final String ACTION_GROUP_KICK = "group_kick";
    public static final String ACTION_GROUP_INVITE = "group_invite";

    public static final String GROUP_ARG_ID = "group_arg_id";
    public static final String GROUP_ARG_NAME = "group_arg_name";
    public static final String GROUP_ARG_TYPE = "group_arg_type";
    public static final String GROUP_ARG_CREATOR = "group_arg_creator";
    public static final String GROUP_ARG_MEMBERS = "group_arg_members";

    /**
     * Set in the package-private constructor and replaced by ChatApiManager.initApi, so only code
     * in this package sets it.
     */
    private GroupApi mApi;

    /*package*/ GroupManager(){
        mApi = GroupApi.Factory.create();
    }

    /*package*/ void setApi(GroupApi api) {
        if (mApi != null) mApi.destroy();
        mApi = api;
        mApi.init();
    }

    public boolean isCurrentCreator(String groupCreator){
        // Null or empty ids return false at once, so the friend lookup never receives a blank
        // creator id.
        if(TextUtils.isEmpty(groupCreator)) return false;
        return ChatApiManager.getInstance().getFriend().isCurrentFriend(groupCreator);
    }

    //订阅
    public Subject<Map<String, String>> getGroupSubject(){
        checkApi();
        return mApi.getGroupSubject();
    }

    //查询
    public Single<IGroupListView> querySingleGroupList(){
        checkApi();
        // Single.just takes a value that is already computed, so queryGroupList runs on the
        // calling thread when this method is called, not when a subscriber arrives, and every
        // subscriber receives that same snapshot; a null result makes Single.just throw
        // NullPointerException here instead of emitting an error.
        return Single.just(mApi.queryGroupList())
                .map(new Function<IGroupList, IGroupListView>() {
                    @Override
                    public IGroupListView apply(IGroupList groupList) throws Exception {
                        return GroupListItem.wrap(groupList);
                    }
                });
    }

    public Observable<IGroupListView> queryGroupList(){
        // The Single becomes an Observable that emits the one wrapped list and then completes.
        return querySingleGroupList().toObservable();
    }

    public Single<IGroupView> querySingleGroup(String groupId, int groupType){
        checkApi();

        // As with the list query, the group is fetched eagerly at call time and then wrapped by
        // GroupItem; groupId and groupType are passed through without checks.
        return Single.just(mApi.queryGroup(groupId, groupType))
                .map(new Function<IGroup, IGroupView>() {
                    @Override
                    public IGroupView apply(IGroup group) throws Exception {
                        return GroupItem.wrap(group);
                    }
                });
    }

    public Observable<IGroupView> queryGroup(String groupId, int groupType){
        return querySingleGroup(groupId, groupType).toObservable();
    }

    //操作
    public void createGroup(List<String> allianceMembers){
        // Returns nothing, so a caller learns no result from this call itself.
        checkApi();
        mApi.createGroup(allianceMembers);
    }

    public void renameGroup(String groupId, String newName){
        checkApi();
        mApi.renameGroup(groupId, newName);
    }

    public void addMembers(String groupId, List<String> members){
        checkApi();
        mApi.addMembers(groupId, members);
    }

    public void quitGroup(String groupId){
        checkApi();
        mApi.quitGroup(groupId);
    }

    private void checkApi(){
        if(mApi == null){

        }
    }
}
