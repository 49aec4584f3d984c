/*
 * Callback told when a group operation finishes, given its channel id.
 */
package com.lanvetor.group;

public interface ECKGroupManagerListener {
    void onFinish(String channelId);
}
