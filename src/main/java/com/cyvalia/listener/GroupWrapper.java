/*
 * Process-wide singleton that fans each group event out to every registered GroupListener, in
 * registration order. It is itself a GroupListener, so an event source can report through this one
 * object.
 */
package com.cyvalia.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 群组事件分发
 */
public class GroupWrapper implements GroupListener {

    private static final GroupWrapper instance = new GroupWrapper();

    /**
     * Copy-on-write lets dispatch loops iterate a snapshot, so listeners may register or remove
     * themselves during a callback without a ConcurrentModificationException.
     */
    private final List<GroupListener> mListeners = new CopyOnWriteArrayList<>();

    public static GroupWrapper getInstance() {
        return instance;
    }

    private GroupWrapper() {
    }

    public void registerGroupListener(GroupListener listener) {
        // Null and already-registered listeners are ignored, so each listener receives every event
        // once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeGroupListener(GroupListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onGroupCreate(String channelId, int type, String owner) {
        // An exception thrown by one listener stops delivery to the listeners after it.
        for (GroupListener listener : mListeners) {
            listener.onGroupCreate(channelId, type, owner);
        }
    }

    @Override
    public void onGroupInvite(String channelId, String users) {
        for (GroupListener listener : mListeners) {
            listener.onGroupInvite(channelId, users);
        }
    }

    @Override
    public void onGroupRename(String channelId, String name) {
        for (GroupListener listener : mListeners) {
            listener.onGroupRename(channelId, name);
        }
    }

    @Override
    public void onGroupKick(String channelId, String users) {
        for (GroupListener listener : mListeners) {
            listener.onGroupKick(channelId, users);
        }
    }

    @Override
    public void onGroupQuit(String channelId) {
        for (GroupListener listener : mListeners) {
            listener.onGroupQuit(channelId);
        }
    }
}
