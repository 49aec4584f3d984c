/*
 * Callbacks for group events: create, invite, rename, kick and quit, each keyed by channel id.
 */
package com.cyvalia.listener;

public interface GroupListener {

    void onGroupCreate(String channelId, int type, String owner);

    void onGroupInvite(String channelId, String users);

    void onGroupRename(String channelId, String name);

    void onGroupKick(String channelId, String users);

    void onGroupQuit(String channelId);
}
