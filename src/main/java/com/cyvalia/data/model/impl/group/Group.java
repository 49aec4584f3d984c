/*
 * Wraps a channel controller's channel info as a chat UI group, deriving id, name, members and
 * which actions are allowed from the channel type. Every query goes through getChannelInfo, so a
 * null controller or null info yields a null id and name, no members and every action disabled.
 * Subclasses fix the GroupType and may override id and name. Mutating actions delegate to the chat
 * API manager's group service and are gated by the matching enable check.
 */
package com.cyvalia.data.model.impl.group;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelInfo;
import com.lanvetor.common.ECKChannelType;
import com.cyvalia.data.model.impl.friend.BaseFriend;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.GroupUtils;
import com.dalrolio.ecg.chatui.data.model.GroupType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊（或单聊）频道对应的群组
 */
public class Group implements IGroup {

    /**
     * May be null, as the global and local subclasses pass; every read goes through getChannelInfo
     * rather than this field directly.
     */
    protected final ECKChannelController channelController;
    private final GroupType type;

    /**
     * Public constructor for ordinary group or one-to-one chats, always tagged GroupType.GROUP;
     * subclasses use the protected form to pick another type.
     */
    public Group(ECKChannelController channelController) {
        this(channelController, GroupType.GROUP);
    }

    protected Group(ECKChannelController channelController, GroupType type) {
        this.channelController = channelController;
        this.type = type;
    }

    protected ECKChannelInfo getChannelInfo() {
        return channelController == null ? null : channelController.channelInfo;
    }

    private boolean isChannelType(ECKChannelType channelType) {
        ECKChannelInfo info = getChannelInfo();
        return info != null && info.getChannelType() == channelType;
    }

    @Override
    public String getGroupId() {
        ECKChannelInfo info = getChannelInfo();
        return info == null ? null : info.getChannelId();
    }

    @Override
    public String getName() {
        ECKChannelInfo info = getChannelInfo();
        if (info == null) {
            return null;
        }
        // In a one-to-one channel the channel id is used as the other user's id, as getMembers and
        // addMembers also do; the name falls back to that id when the user is unknown or has an
        // empty name.
        if (isChannelType(ECKChannelType.SINGLE)) {
            UserInfo user = UserManager.getInstance().getUser(info.getChannelId());
            return user == null || TextUtils.isEmpty(user.getUserName()) ? info.getChannelId() : user.getUserName();
        }
        if (!TextUtils.isEmpty(info.groupName)) {
            return info.groupName;
        }
        // With no stored group name, a name is built from the member uid list instead.
        return GroupUtils.generateGroupName(info.memberUids);
    }

    @Override
    public GroupType getType() {
        return type;
    }

    @Override
    public boolean hasMember() {
        // Only group and single channels have members; any other channel type, or missing channel
        // info, reports none.
        return isChannelType(ECKChannelType.GROUP) || isChannelType(ECKChannelType.SINGLE);
    }

    @Override
    public List<IFriend> getMembers() {
        List<IFriend> members = new ArrayList<>();
        ECKChannelInfo info = getChannelInfo();
        // info is dereferenced below only after this check, which already guarantees it is
        // non-null.
        if (!hasMember()) {
            return members;
        }
        List<String> uids = new ArrayList<>();
        // A one-to-one chat lists the current user first, then the peer; a null current user id is
        // dropped by the empty check below.
        if (isChannelType(ECKChannelType.SINGLE)) {
            uids.add(UserManager.getInstance().getCurrentUserId());
            uids.add(info.getChannelId());
        } else {
            uids.addAll(info.memberUids);
        }
        for (String uid : uids) {
            if (TextUtils.isEmpty(uid)) {
                continue;
            }
            UserInfo user = UserManager.getInstance().getUser(uid);
            // Unknown uids still appear as members, wrapped around a UserInfo carrying only the
            // id.
            members.add(BaseFriend.wrap(user == null ? new UserInfo(uid) : user, true));
        }
        return members;
    }

    @Override
    public boolean renameEnable() {
        return isChannelType(ECKChannelType.GROUP);
    }

    @Override
    public void renameGroup(String name) {
        // Does nothing unless the channel is a group channel.
        if (renameEnable()) {
            ChatApiManager.getInstance().getGroup().renameGroup(getGroupId(), name);
        }
    }

    @Override
    public boolean addMemberEnable() {
        return hasMember();
    }

    /**
     * 群聊直接加人；单聊和对方及新成员一起建群
     */
    @Override
    public void addMembers(List<String> users) {
        // Null or empty input is ignored before any channel lookup.
        if (users == null || users.isEmpty()) {
            return;
        }
        if (isChannelType(ECKChannelType.GROUP)) {
            ChatApiManager.getInstance().getGroup().addMembers(getGroupId(), users);
        } else if (isChannelType(ECKChannelType.SINGLE)) {
            // The caller's list is copied, not modified. Example: in a single chat with peer B,
            // adding [C, D] creates a new group from [B, C, D]; if B is already listed it is not
            // added twice.
            List<String> members = new ArrayList<>(users);
            if (!members.contains(getGroupId())) {
                members.add(0, getGroupId());
            }
            ChatApiManager.getInstance().getGroup().createGroup(members);
        }
    }

    @Override
    public boolean quiteEnable() {
        return isChannelType(ECKChannelType.GROUP);
    }

    @Override
    public void quiteGroup() {
        // Quitting is only sent for group channels; for any other type the call is ignored.
        if (quiteEnable()) {
            ChatApiManager.getInstance().getGroup().quitGroup(getGroupId());
        }
    }
}
