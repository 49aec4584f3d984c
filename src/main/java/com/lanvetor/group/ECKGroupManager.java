/*
 * Runs group-chat operations by passing each request to a command object and, when its listener
 * receives the response, updating local channel state. Create, rename, invite and kick responses
 * carry a "result" map that is applied to the group's channel controller. That update copies
 * founder and name, registers each member with the user manager, replaces the member uid list and
 * saves the channel to the database. Quit and disband instead delete the local group channel, and
 * getAllGroup applies the same update to each entry of a result list. Callbacks run only after the
 * local change, and create skips its callback when no channel id comes back.
 */
package com.lanvetor.group;

import android.text.TextUtils;

import com.lanvetor.channel.ECKChannelController;
import com.lanvetor.channel.ECKChannelManager;
import com.lanvetor.common.ECKChannelType;
import com.lanvetor.common.ECKFinishListener;
import com.lanvetor.db.ECKDBManager;
import com.lanvetor.util.ECKLog;
import com.lanvetor.util.ECKSafe;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//普通群聊相关的业务管理类
public class ECKGroupManager implements ECKGroupManagerInterface {

    /**
     * Sends every request to the server, while this class handles only the responses.
     */
    private final ECKGroupCommandImplement commandImplement = new ECKGroupCommandImplement();

    /**
     * Eagerly created when the class loads, so getInstance never returns null.
     */
    private static final ECKGroupManager ourInstance = new ECKGroupManager();

    private ECKGroupManager() {

    }

    public static ECKGroupManager getInstance() {
        return ourInstance;
    }

    /**
     * 创建普通群聊
     */
    @Override
    public void create(String groupName, List<String> members, final ECKGroupManagerListener listener) {
        commandImplement.create(groupName, members, new ECKGroupCommandListener() {
            @Override
            public void onResponse(Map<String, Object> response) {

                Map<String, Object> resultData = ECKSafe.mapForMapKey(response, "result");
                String channelId = ECKSafe.stringForMapKey(resultData, "channelId");
                // With no channelId the response is dropped and the listener is never called.
                if (TextUtils.isEmpty(channelId)) return;

                int channelType = ECKSafe.intForMapKey(resultData, "channelType");
                // A type mismatch is only logged, and the channel is still handled as a group.
                if (channelType != ECKChannelType.GROUP.value()) {
                    ECKLog.log("create服务器返回的普通群聊Channel Type和本地定义的不一样？服务器:" + channelType + "，本地:" + ECKChannelType.GROUP.value());
                }

                // Ensures a group controller exists for this id before the result is applied.
                ECKChannelManager.getInstance().getChannelController(channelId, ECKChannelType.GROUP); //实例化一个群聊会话
                // Passes the whole response, because the helper unwraps "result" itself.
                updateLocalChannelInfoByServerDataContainResult(response);

                if (listener != null) {
                    listener.onFinish(channelId);
                }

            }
        });

    }

    @Override
    public void changeName(final String channelId, String name, final ECKGroupManagerListener callback) {

        commandImplement.changeName(channelId, name, new ECKGroupCommandListener() {
            @Override
            public void onResponse(Map<String, Object> response) {
                // The local update reads its channel id from the response, while the callback
                // reports the id the caller passed in.
                updateLocalChannelInfoByServerDataContainResult(response);

                if (callback != null) {
                    callback.onFinish(channelId);
                }
            }
        });
    }

    @Override
    public void invite(final String channelId, List<String> channelUids, final ECKGroupManagerListener callback) {
        commandImplement.invite(channelId, channelUids, new ECKGroupCommandListener() {
            @Override
            public void onResponse(Map<String, Object> response) {
                // Local members become exactly the member map in the response, not the old list
                // plus the invited uids.
                updateLocalChannelInfoByServerDataContainResult(response);

                if (callback != null) {
                    callback.onFinish(channelId);
                }
            }
        });
    }

    @Override
    public void kick(final String channelId, List<String> channelUids, final ECKGroupManagerListener callback) {


        commandImplement.kick(channelId, channelUids, new ECKGroupCommandListener() {
            @Override
            public void onResponse(Map<String, Object> response) {
                // As with invite, the member list is rebuilt from the response instead of having
                // the kicked uids removed.
                updateLocalChannelInfoByServerDataContainResult(response);

                if (callback != null) {
                    callback.onFinish(channelId);
                }
            }
        });
    }

    @Override
    public void quit(final String channelId, final ECKGroupManagerListener callback) {

        commandImplement.quit(channelId, new ECKGroupCommandListener() {
            @Override
            public void onResponse(Map<String, Object> response) {
                // No response field is read, and the local channel is removed once the server
                // answers.
                ECKChannelManager.getInstance().deleteNormalGroupChannel(channelId); //删除普通群聊

                if (callback != null) {
                    callback.onFinish(channelId);
                }
            }
        });
    }

    @Override
    public void disband(final String channelId, final ECKGroupManagerListener callback) {
        commandImplement.disband(channelId, new ECKGroupCommandListener() {
            @Override
            public void onResponse(Map<String, Object> response) {
                // Same local deletion as quit, since a disbanded group is dropped locally the same
                // way.
                ECKChannelManager.getInstance().deleteNormalGroupChannel(channelId); //删除普通群聊

                if (callback != null) {
                    callback.onFinish(channelId);
                }
            }
        });
    }

    /**
     * 获取所有普通群聊
     */
    @Override
    public void getAllGroup(final ECKFinishListener callback) {
        commandImplement.getAllGroup(new ECKGroupCommandListener() {
            @Override
            public void onResponse(Map<String, Object> response) {
                // Entries are bare group maps without a "result" wrapper, so each goes straight to
                // updateLocalChannelInfoByServerData. Non-map entries and entries without a
                // channelId are logged and skipped, and the loop continues with the rest.
                List<Object> groupInfoList = ECKSafe.arryListForMapKey(response, "result");
                for (Object groupInfoObject : groupInfoList) {
                    if (groupInfoObject instanceof Map) {
                        Map<String, Object> groupInfo = (Map<String, Object>) groupInfoObject;
                        String channelId = ECKSafe.stringForMapKey(groupInfo, "channelId");
                        if (TextUtils.isEmpty(channelId)) {
                            ECKLog.log("getAllGroup 普通群聊信息里面没有 channelId 字段？");
                            continue;
                        }

                        int channelType = ECKSafe.intForMapKey(groupInfo, "channelType");
                        if (channelType != ECKChannelType.GROUP.value()) {
                            ECKLog.log("getAllGroup 服务器返回的普通群聊Channel Type和本地定义的不一样？服务器:" + channelType + "，本地:" + ECKChannelType.GROUP.value());
                        }

                        ECKChannelManager.getInstance().getChannelController(channelId, ECKChannelType.GROUP); //实例化一个群聊会话
                        updateLocalChannelInfoByServerData(groupInfo);
                    } else {
                        ECKLog.log("getAllGroup 服务器返回的群信息数据不是 Map类型？");
                    }
                }

                // Fires once after the whole list, even when every entry was skipped.
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public void updateLocalChannelInfoByServerDataContainResult(Map<String, Object> serverData) {
        // When the lookup yields no result map, local data stays unchanged.
        Map<String, Object> resultData = ECKSafe.mapForMapKey(serverData, "result");
        if (resultData == null) return;
        updateLocalChannelInfoByServerData(resultData);
    }

    public void updateLocalChannelInfoByServerData(Map<String, Object> resultData) {
        if (resultData == null) return;

        String channelId = ECKSafe.stringForMapKey(resultData, "channelId");

        if (TextUtils.isEmpty(channelId)) {
            return;
        }

        int channelType = ECKSafe.intForMapKey(resultData, "channelType");
        if (channelType != ECKChannelType.GROUP.value()) {
            ECKLog.log("changeName服务器返回的普通群聊Channel Type和本地定义的不一样？服务器:" + channelType + "，本地:" + ECKChannelType.GROUP.value());
        }

        // Fetches or creates the group controller. If it or its channelInfo is missing, nothing is
        // updated or saved.
        ECKChannelController channelController = ECKChannelManager.getInstance().getChannelController(channelId, ECKChannelType.GROUP);
        if (channelController == null) return;
        if (channelController.channelInfo == null) return;

        // founder and name are overwritten on every update with whatever the lookup yields, even
        // when the key is absent.
        channelController.channelInfo.groupOwner = ECKSafe.stringForMapKey(resultData, "founder");

        channelController.channelInfo.groupName = ECKSafe.stringForMapKey(resultData, "name"); //群聊也有名字...

        // Members are updated before the database write so that the saved row carries the new
        // memberUids.
        updateGroupMembers(channelController, resultData);

        ECKDBManager.getInstance().getChannelDB().updateChannel(channelController.channelInfo);

    }

    //args: {members:{uid:userInfo}, founder:xxx, name:xxx, channelId:xxx}
    private void updateGroupMembers(ECKChannelController channelController, Map<String, Object> argsMap) {
        if (channelController == null) return;
        if (argsMap == null) return;
        // An empty args map or an empty members map returns before memberUids is touched, so the
        // old list stays.
        if (argsMap.isEmpty()) return;

        Map<String, Object> groupMemberMap = ECKSafe.mapForMapKey(argsMap, "members");
        if (groupMemberMap == null || groupMemberMap.isEmpty()) return;

        // For example, members {"u1":{…},"u2":{…}} parses each value into a UserInfo and pushes it
        // to UserManager, and memberUids becomes ["u1","u2"] in the map's iteration order.
        ArrayList<String> uids = new ArrayList<>(groupMemberMap.size());
        for (Map.Entry<String, Object> entry : groupMemberMap.entrySet()) {
            Map<String, Object> userInfo = (Map<String, Object>) entry.getValue();
            UserInfo tempUserInfo = UserUtils.parse(entry.getKey(), userInfo);
            UserManager.getInstance().updateUser(tempUserInfo);
            uids.add(entry.getKey());
        }

        // Replaces the list outright, and updateLocalChannelInfoByServerData persists it
        // afterwards.
        channelController.channelInfo.memberUids = uids;
    }


}
