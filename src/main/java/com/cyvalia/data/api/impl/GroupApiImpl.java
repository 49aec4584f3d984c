/*
 * Connects the chat UI's group API to the ECK group and channel managers, and passes group events
 * to subscribers as string maps. Queries turn a conversation type into a group model, built mostly
 * from a channel looked up through ChannelHelper. Create, rename, invite and quit check their
 * input and then call ECKGroupManager asynchronously. Their completion callbacks call the same
 * onGroupX methods that GroupWrapper calls once init has registered this listener, so local
 * actions and remote notifications both reach mSubject. destroy removes the registration.
 */
package com.cyvalia.data.api.impl;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.db.DBManager;
import com.lanvetor.group.ECKGroupManager;
import com.lanvetor.group.ECKGroupManagerListener;
import com.lanvetor.util.ECKLog;
import com.cyvalia.data.model.impl.group.AllianceGroup;
import com.cyvalia.data.model.impl.group.CountryGroup;
import com.cyvalia.data.model.impl.group.CrossGroup;
import com.cyvalia.data.model.impl.group.GlobalGroup;
import com.cyvalia.data.model.impl.group.Group;
import com.cyvalia.data.model.impl.group.GroupList;
import com.cyvalia.data.model.impl.group.LocalGroup;
import com.cyvalia.listener.GroupListener;
import com.cyvalia.listener.GroupWrapper;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.ChannelHelper;
import com.cyvalia.utils.GroupUtils;
import com.cyvalia.utils.WrapUtils;
import com.dalrolio.ecg.chatui.data.api.GroupApi;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GroupApiImpl implements GroupApi, GroupListener {

    /**
     * A PublishSubject replays nothing, so a subscriber sees only events emitted after it
     * subscribes; every map carries action_name and group_arg_id plus keys specific to the action.
     */
    private Subject<Map<String, String>> mSubject = PublishSubject.create();


    @Override
    public void init() {
        // Until this runs, GroupWrapper does not deliver events to the onGroupX methods; destroy
        // undoes the registration.
        GroupWrapper.getInstance().registerGroupListener(this);
    }

    @Override
    public void destroy() {
        GroupWrapper.getInstance().removeGroupListener(this);
    }

    @Override
    public Subject<Map<String, String>> getGroupSubject() {
        return mSubject;
    }

    @Override
    public IGroupList queryGroupList() {
        // A new list is built from the current channels on every call, so the result is a
        // snapshot.
        return new GroupList(getGroupListImpl());
    }

    @Override
    public IGroup queryGroup(String targetId, int type) {
        // COUNTRY, ALLIANCE, GLOBAL and LOCAL ignore targetId; only CROSS, GROUP and SINGLE use it
        // to look up a channel.
        ConversationType conversationType = ConversationType.fromInt(type);
        if (ConversationType.COUNTRY == conversationType) {
            return getCountryGroup();
        } else if (ConversationType.ALLIANCE == conversationType) {
            return getAllianceGroup();
        } else if (ConversationType.GLOBAL == conversationType) {
            return getGlobalGroup();
        } else if (ConversationType.LOCAL == conversationType) {
            return getLocalGroup();
        } else if (ConversationType.CROSS == conversationType) {
            return getCrossGroup(targetId, conversationType);
        } else if (ConversationType.GROUP == conversationType) {
            return getGroupImpl(targetId, conversationType);
        } else if (ConversationType.SINGLE == conversationType) {
            return getSingleImpl(targetId, conversationType);
        }
        // Reached for any converted type not matched by the branches above.
        return null;
    }

    @Override
    public void createGroup(List<String> users) {
        createGroupImpl(users);
    }

    @Override
    public void renameGroup(String targetId, String name) {
        renameGroupImpl(targetId, name);
    }

    @Override
    public void addMembers(String targetId, List<String> users) {
        addMembersImpl(targetId, users);
    }

    @Override
    public void quitGroup(String targetId) {
        quitGroupImpl(targetId);
    }

    @Override
    public void onGroupCreate(String channelId, int type, String owner) {
        Map<String, String> data = getActionData(channelId, "group_create");
        // The raw channel-type int is converted to a ConversationType and stored as its string
        // form.
        data.put("group_arg_type", ECKChannelType.toConversationType(ECKChannelType.fromInt(type)).toString());
        data.put("group_arg_creator", owner);
        mSubject.onNext(data);
    }

    @Override
    public void onGroupInvite(String channelId, String users) {
        Map<String, String> data = getActionData(channelId, "group_invite");
        // users arrives as one string; when it comes from addMembersImpl it is the ids joined with
        // underscores.
        data.put("group_arg_members", users);
        mSubject.onNext(data);
    }

    @Override
    public void onGroupRename(String channelId, String name) {
        Map<String, String> data = getActionData(channelId, "group_rename");
        data.put("group_arg_name", name);
        mSubject.onNext(data);
    }

    @Override
    public void onGroupKick(String channelId, String users) {
        Map<String, String> data = getActionData(channelId, "group_kick");
        data.put("group_arg_members", users);
        mSubject.onNext(data);
    }

    @Override
    public void onGroupQuit(String channelId) {
        Map<String, String> data = getActionData(channelId, "group_quit");
        mSubject.onNext(data);
    }

    /**
     * Get group action data
     *
     * @param channelId channel id
     * @param action action name
     *
     * @return HashMap
     */
    private Map<String, String> getActionData(String channelId, String action) {
        // Each event gets its own map, so maps already emitted are not shared or changed later.
        Map<String, String> map = new HashMap<>();
        map.put("action_name", action);
        // The id is passed through WrapUtils.wrapGroupId, so subscribers receive the wrapped form
        // rather than the raw channel id.
        map.put("group_arg_id", WrapUtils.wrapGroupId(channelId));

        return map;
    }

    private void createGroupImpl(List<String> users) {
        // A null or empty list returns without calling the server, and no event is emitted.
        if (users == null || users.isEmpty()) return;

        // Copying keeps the caller's list unchanged when the current user is appended.
        List<String> newUsers = new ArrayList<>(users);
        newUsers.add(UserManager.getInstance().getCurrentUserId());
        // The name is generated from the full member list, including the creator appended just
        // above.
        String name = GroupUtils.generateGroupName(newUsers);
        ECKGroupManager.getInstance().create(name, newUsers, new ECKGroupManagerListener() {
            @Override
            public void onFinish(String groupId) {
                // An empty groupId in the callback means creation failed; it is only logged and no
                // event follows.
                if (TextUtils.isEmpty(groupId)) {
                    ECKLog.log("创建聊天失败!!!");
                }
                else {
                    // The new group is found by scanning every channel for a matching id. A match
                    // is saved to the database and emits group_create with its owner. If nothing
                    // matches, nothing is saved and no event is emitted.
                    List<ECKChannelController> channels = ECKChannelManager.getInstance().getChannelList();
                    for (ECKChannelController channel : channels) {
                        if (StringUtils.equals(groupId, channel.channelInfo.getChannelId())) {
                            DBManager.getInstance().insertChannel(channel.channelInfo);


                            onGroupCreate(groupId, ECKChannelType.GROUP.value(), channel.channelInfo.groupOwner);
                        }
                    }
                }
            }
        });
    }

    private void renameGroupImpl(String targetId, String name) {
        // Both the id and the name must be non-empty; otherwise the call does nothing.
        if(!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(name)){
            ECKGroupManager.getInstance().changeName(targetId, name, new ECKGroupManagerListener() {
                @Override
                public void onFinish(String groupId) {
                    // The event uses the id handed to the callback together with the name that was
                    // requested.
                    onGroupRename(groupId, name);
                }
            });
        }
    }

    private void addMembersImpl(String targetId, List<String> users) {
        if(!TextUtils.isEmpty(targetId) && users != null && !users.isEmpty()){
            ECKGroupManager.getInstance().invite(targetId, users, new ECKGroupManagerListener() {
                @Override
                public void onFinish(String groupId) {
                    // Joins the non-empty ids with underscores, for example ["a", "", "b"] gives
                    // "a_b".
                    String memberIds = "";
                    for(String logUserId : users){
                        if (TextUtils.isEmpty(logUserId)) {
                            continue;
                        }
                        // The separator is added only once memberIds already holds an id, so the
                        // result has no leading underscore.
                        if (!TextUtils.isEmpty(memberIds)) {
                            memberIds = memberIds + "_";
                        }
                        memberIds = memberIds + logUserId;
                    }

                    // The event is keyed by the requested targetId, not by the groupId given to
                    // the callback.
                    onGroupInvite(targetId, memberIds);
                }
            });
        }
    }

    private void quitGroupImpl(String targetId) {
        if(TextUtils.isEmpty(targetId)) return;

        // The channel is looked up as a GROUP channel; without a controller or its channelInfo the
        // call does nothing.
        ECKChannelController channelController = ECKChannelManager.getInstance().getChannelController(targetId, ECKChannelType.GROUP);
        if (null != channelController && null != channelController.channelInfo) {
            // The owner disbands the group and any other member quits it; both paths emit
            // group_quit for targetId.
            if (StringUtils.equals(UserManager.getInstance().getCurrentUserId(), channelController.channelInfo.groupOwner)) {
                ECKGroupManager.getInstance().disband(targetId, new ECKGroupManagerListener() {
                    @Override
                    public void onFinish(String groupId) {
                        onGroupQuit(targetId);
                    }
                });
            } else {
                ECKGroupManager.getInstance().quit(targetId, new ECKGroupManagerListener() {
                    @Override
                    public void onFinish(String groupId) {
                        onGroupQuit(targetId);
                    }
                });
            }
        }
    }

    private List<IGroup> getGroupListImpl() {
        List<IGroup> list = new ArrayList<>();

        // Keeps only the message channels that WrapUtils.isGroup accepts, each wrapped in a Group.
        List<ECKChannelController> channels = ChannelHelper.getAllMessageChannel();
        for (ECKChannelController channel : channels) {
            if (WrapUtils.isGroup(channel)) {
                list.add(new Group(channel));
            }
        }

        return list;
    }

    private IGroup getSingleImpl(String targetId, ConversationType type) {
        ECKChannelController channel = ChannelHelper.getChannel(targetId, type);

        // A single-chat channel is also wrapped in the plain Group model; only the type passed to
        // the lookup differs from getGroupImpl.
        return new Group(channel);
    }

    private IGroup getGroupImpl(String targetId, ConversationType type) {
        ECKChannelController channel = ChannelHelper.getChannel(targetId, type);

        return new Group(channel);
    }

    public IGroup getCrossGroup(String targetId, ConversationType type) {
        // Unlike the other lookups this method is public, so it can be called directly as well as
        // through queryGroup.
        return new CrossGroup(ChannelHelper.getChannel(targetId, type));
    }

    private IGroup getCountryGroup() {
        return new CountryGroup(ChannelHelper.getCountryChannel());
    }

    private IGroup getAllianceGroup() {
        return new AllianceGroup(ChannelHelper.getAllianceChannel());
    }

    private IGroup getLocalGroup() {
        // The local and global models are built without any channel lookup.
        return new LocalGroup();
    }

    private IGroup getGlobalGroup() {
        return new GlobalGroup();
    }

}
