/*
 * Sends user-action tracking events. dot wraps a tag and its parameter object, together with the
 * app id, into one JSON object and hands it to a ChatDotApi created for the fixed log URL. Nothing
 * is sent while ECKSwitchManager reports tracking disabled. Any exception while building or
 * handing over the event is only logged, so callers never see a failure. The single instance is
 * reached through get().
 */
package com.dalrolio.ecg.chatui.dot;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityDotAPI;
import com.dalrolio.ecg.chatui.manager.ECKSwitchManager;
import com.dalrolio.ecg.chatui.manager.UserInfoManger;

import org.json.JSONObject;

public class ChatDotManager implements UnityDotAPI {

    public static final String KEY_USER_INIT = "eckuserinit";
    public static final String KEY_USER_UPDATE = "eckuserupdate";

    /**
     * dot copies whatever tag it is given into the "tag" field unchanged, so these strings reach
     * the log exactly as written.
     */
    public static final String TAG_SWITCH = "TAG_SWITCH";
    public static final String TAG_SWITCH_RESPONSE = "TAG_SWITCH_RESPONSE";
    public static final String TAG_USER_LOGIN = "TAG_USER_LOGIN";
    public static final String TAG_USER_LOGIN_RESPONSE = "TAG_USER_LOGIN_RESPONSE";
    public static final String TAG_GLOBAL_CONFIG = "TAG_GLOBAL_CONFIG";
    public static final String TAG_GLOBAL_CONFIG_RESPONSE = "TAG_GLOBAL_CONFIG_RESPONSE";
    public static final String TAG_ALLIANCE_CONTACT = "TAG_ALLIANCE_CONTACT";
    public static final String TAG_ALLIANCE_CONTACT_RESPONSE = "TAG_ALLIANCE_CONTACT_RESPONSE";

    public static final String TAG_HISTORY_RESPONSE_TYPE_SIZE = "TAG_HISTORY_RESPONSE_TYPE_SIZE";
    public static final String TAG_HISTORY_RESPONSE_INSERT_TYPE_SIZE = "TAG_HISTORY_RESPONSE_INSERT_TYPE_SIZE";
    public static final String TAG_CHANNEL_DB_TOTAL_MESSAGE_SIZE = "TAG_CHANNEL_DB_TOTAL_MESSAGE_SIZE";

    public static final String TAG_SEND_TXT_MESSAGE = "TAG_SEND_TXT_MESSAGE";
    public static final String TAG_RECEIVE_MESSAGE = "TAG_RECEIVE_MESSAGE";

    public static final String TAG_OPEN_CHANNEL_TYPE_ID = "TAG_OPEN_CHANNEL_TYPE_ID";
    public static final String TAG_CHANNEL_SHOW_MESSAGE_SIZE = "TAG_CHANNEL_SHOW_MESSAGE_SIZE";
    public static final String TAG_REQUEST_HISTORY_URL = "TAG_REQUEST_HISTORY_URL";
    public static final String TAG_NOTIFY_INIT_FINISH = "TAG_NOTIFY_INIT_FINISH";

    private static final String TAG = "ChatDotManager";

    private static final String URL = "https://chat-log.example/public/client_log";

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * only once under the JVM's class initialisation rules.
     */
    public static ChatDotManager get() {
        return Instance.instance;
    }

    private static class Instance {
        public final static ChatDotManager instance = new ChatDotManager();
    }

    @Override
    public void dot(String tag, JSONObject param) {
        // The switch is read on every call, so turning tracking on or off takes effect from the
        // next event onwards.
        if (!ECKSwitchManager.get().isTrackUserActionEnable()) {
            SDKLog.d(TAG, "isTrackUserActionEnable is disable!");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tag", tag);
            jsonObject.put("appId", UserInfoManger.get().getAppId());
            jsonObject.put("param", param);
            // A new API object is created for each event. Anything it throws synchronously lands
            // in the catch below.
            ChatDotApi.Factory.create(URL).dot(jsonObject);
        } catch (Exception e) {
            SDKLog.d(TAG, "e:" + e.getMessage());
        }
    }
}
