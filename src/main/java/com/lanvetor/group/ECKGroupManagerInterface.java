/*
 * Group operations for callers. Create, rename, invite, kick, quit and disband report through
 * ECKGroupManagerListener with a channel id; getAllGroup reports through ECKFinishListener
 * instead.
 */
package com.lanvetor.group;

import com.lanvetor.common.ECKFinishListener;

import java.util.List;

public interface ECKGroupManagerInterface {
    void create(String groupName, List<String> members, ECKGroupManagerListener listener);

    void changeName(String channelId, String name, ECKGroupManagerListener callback);

    void invite(String channelId, List<String> channelUids, ECKGroupManagerListener callback);

    void kick(String channelId, List<String> channelUids, ECKGroupManagerListener callback);

    void quit(String channelId, ECKGroupManagerListener callback);

    void disband(String channelId, ECKGroupManagerListener callback);

    void getAllGroup(ECKFinishListener callback);
}
