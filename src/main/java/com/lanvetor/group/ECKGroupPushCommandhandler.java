/*
 * Recognizes server pushes about group changes, applies them to the local group channel and
 * notifies the group listeners. isGroupPushCommand checks a frame's cmd against the six push
 * commands. handle reads the pushed group's channel, snapshots its member list and lets
 * ECKGroupManager overwrite the local channel info. It then compares old and new members to work
 * out who joined or left.
 */
package com.lanvetor.group;

import android.text.TextUtils;

import com.cyvalia.listener.GroupWrapper;
import com.cyvalia.user.UserManager;
import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKConst;
import com.lanvetor.util.ECKSafe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ECKGroupPushCommandhandler {

    private static final List<String> PUSH_COMMANDS = Arrays.asList(
            ECKConst.kECKCommandGroupPushCreate,
            ECKConst.kECKCommandGroupPushDisband,
            ECKConst.kECKCommandGroupPushInvite,
            ECKConst.kECKCommandGroupPushKick,
            ECKConst.kECKCommandGroupPushChangeName,
            ECKConst.kECKCommandGroupPushQuit);

    public static boolean isGroupPushCommand(Map<String, Object> frame) {
        return PUSH_COMMANDS.contains(ECKSafe.stringForMapKey(frame, ECKConst.kECKParamKeyCmd));
    }

    /**
     * Applies a group push (the group as it is after the change: channelId, name, founder, members)
     * to the local group channel and tells the group listeners; a member gone by kick or quit is
     * told as kicked, and a kicked current user loses the channel as after quitting.
     */
    public static void handle(String cmd, Map<String, Object> group) {
        String channelId = ECKSafe.stringForMapKey(group, ECKConst.kECKParamKeyGroupChannelId);
        ECKChannelController channel = ECKChannelManager.getInstance().getChannelController(channelId, ECKChannelType.GROUP);
        // A push for a group with no local channel, or no channel info, is dropped and nothing is
        // notified.
        if (channel == null || channel.channelInfo == null) {
            return;
        }
        GroupWrapper listeners = GroupWrapper.getInstance();
        // Disband skips the member comparison: the channel is deleted and listeners get the quit
        // callback.
        if (ECKConst.kECKCommandGroupPushDisband.equals(cmd)) {
            ECKChannelManager.getInstance().deleteNormalGroupChannel(channelId);
            listeners.onGroupQuit(channelId);
            return;
        }
        // A copy is taken before the update, because the update may change the member list; after
        // reads the field again afterwards.
        List<String> before = new ArrayList<>(channel.channelInfo.memberUids);
        ECKGroupManager.getInstance().updateLocalChannelInfoByServerData(group);
        List<String> after = channel.channelInfo.memberUids;
        if (ECKConst.kECKCommandGroupPushCreate.equals(cmd)) {
            listeners.onGroupCreate(channelId, ECKChannelType.GROUP.value(), channel.channelInfo.groupOwner);
        } else if (ECKConst.kECKCommandGroupPushInvite.equals(cmd)) {
            // Invitees are the members present now but not before. E.g. before [a,b] and after
            // [a,b,c,d] report "c_d".
            List<String> added = new ArrayList<>(after);
            added.removeAll(before);
            listeners.onGroupInvite(channelId, TextUtils.join("_", added));
        } else if (ECKConst.kECKCommandGroupPushChangeName.equals(cmd)) {
            listeners.onGroupRename(channelId, channel.channelInfo.groupName);
        } else {
            // Kick, quit and any other pushed command end up here. Members in before but not in
            // after are reported one by one as kicked; e.g. before [a,b,c] and after [a] report b,
            // then c.
            before.removeAll(after);
            for (String uid : before) {
                // If the current user is among those gone, the channel is deleted first and the
                // kick is still reported.
                if (UserManager.getInstance().isCurrentUser(uid)) {
                    ECKChannelManager.getInstance().deleteNormalGroupChannel(channelId);
                }
                listeners.onGroupKick(channelId, uid);
            }
        }
    }
}
