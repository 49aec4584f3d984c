/*
 * Holds boolean feature switches keyed by string. initSwitchInfo loads them, and each getter
 * applies its own default when nothing is loaded or its key is absent. Loading also pushes the
 * debug switch into OkHttpClientUtil's request logging.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.http.OkHttpClientUtil;

import java.util.HashMap;
import java.util.Map;

public class ECKSwitchManager {
    private static final ECKSwitchManager ourInstance = new ECKSwitchManager();
    private HashMap<String, Boolean> sChatV1Switch;
    private String TAG = "ECKSwitchManager";

    private ECKSwitchManager() {
    }

    public static ECKSwitchManager get() {
        return ourInstance;
    }

    /**
     * The map is replaced on every call and assigned before the loop. If an entry's value is not a
     * Boolean, the cast throws ClassCastException and the getters see only the entries copied
     * before it. A null infoList throws before anything is copied.
     */
    public void initSwitchInfo(Map<String, Object> infoList) {
        sChatV1Switch = new HashMap<>();
        for (Map.Entry<String, Object> itemEntry : infoList.entrySet()) {
            sChatV1Switch.put(itemEntry.getKey(), (Boolean) itemEntry.getValue());
        }
        // Runs after the map is filled, so logging follows the new "debug_online_data" value: body
        // logging when true, none otherwise.
        OkHttpClientUtil.getInstance().setDebugMode(isDebugMode());
    }

    public boolean isDebugMode() {
        if (sChatV1Switch == null || !sChatV1Switch.containsKey("debug_online_data")) {
            return false;
        }

        return sChatV1Switch.get("debug_online_data");
    }


    /**
     * Sending defaults to enabled when no map is loaded or the key is missing. Receiving does the
     * same; every other switch defaults to false.
     */
    public boolean isSendMessageEnable() {
        if (sChatV1Switch == null || !sChatV1Switch.containsKey("enable_send_message")) {
            return true;
        }

        return sChatV1Switch.get("enable_send_message");
    }

    public boolean isReceiveMessageEnable() {
        // The key string is matched exactly as written here.
        if (sChatV1Switch == null || !sChatV1Switch.containsKey("enable_recieve_message")) {
            return true;
        }

        return sChatV1Switch.get("enable_recieve_message");
    }

    public boolean isShowNewMessageTip() {
        if (sChatV1Switch == null || !sChatV1Switch.containsKey("isShowNewMessageTip")) {
            return false;
        }
        return sChatV1Switch.get("isShowNewMessageTip");
    }

    public boolean isShowUnreadMessageTip() {
        if (sChatV1Switch == null || !sChatV1Switch.containsKey("isShowUnreadMessageTip")) {
            return false;
        }
        return sChatV1Switch.get("isShowUnreadMessageTip");
    }

    public boolean isShowNewMessageSeparator() {
        if (sChatV1Switch == null || !sChatV1Switch.containsKey("isShowNewMessageSeparator")) {
            return false;
        }
        return sChatV1Switch.get("isShowNewMessageSeparator");
    }


    /**
     * Only this getter catches exceptions. A null value stored under its key would throw on
     * unboxing, and here that is logged and turned into false.
     */
    public boolean isTrackUserActionEnable() {
        try {
            if (sChatV1Switch == null || !sChatV1Switch.containsKey("track_online_user_action")) {
                return false;
            }
            return sChatV1Switch.get("track_online_user_action");
        } catch (Exception e) {
            SDKLog.d(TAG, "isTrackUserActionEnable-e:" + e.getMessage());
        }
        return false;
    }

    public boolean isDebugOnlineInfoEnable() {
        if (sChatV1Switch == null || !sChatV1Switch.containsKey("debug_online_info")) {
            return false;
        }
        return sChatV1Switch.get("debug_online_info");
    }

    public boolean isSocketReconnectOpt() {
        if (sChatV1Switch == null || !sChatV1Switch.containsKey("socket_reconnect_opt")) {
            return false;
        }
        return sChatV1Switch.get("socket_reconnect_opt");
    }

    public boolean isGetHeadBoxAndMessageBubbleDynamic() {
        if (sChatV1Switch == null || !sChatV1Switch.containsKey("headBox_and_messageBubble")) {
            return false;
        }
        return sChatV1Switch.get("headBox_and_messageBubble");
    }

    public boolean isTextEmojiEnable() {
        if (sChatV1Switch == null || !sChatV1Switch.containsKey("text_emoji_mixed_input")) {
            return false;
        }
        return sChatV1Switch.get("text_emoji_mixed_input");
    }

}
