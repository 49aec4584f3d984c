/*
 * Holds the boolean switch flags received from the server and derives the HTTP debug-logging mode
 * from them.
 */
package com.lanvetor.manager;

import com.lanvetor.http.ECKHttpManager;
import com.lanvetor.util.ECKLog;
import com.dalrolio.ecg.chatui.http.OkHttpClientUtil;

import java.util.HashMap;
import java.util.Map;

public class ECKSwitchManager {

    private static final ECKSwitchManager ourInstance = new ECKSwitchManager();
    private HashMap<String, Boolean> sChatV1Switch;

    public static ECKSwitchManager getInstance() {
        return ourInstance;
    }

    private ECKSwitchManager() {

    }

    public void initSwitchInfo(Map<String, Object> switchData) {
        // Each call replaces the whole map, and every value must be a Boolean or the cast throws.
        // After loading, both HTTP clients follow the "debug_online_data" flag.
        sChatV1Switch = new HashMap<>();
        for (Map.Entry<String, Object> entry : switchData.entrySet()) {
            sChatV1Switch.put(entry.getKey(), (Boolean) entry.getValue());
        }
        ECKLog.log("初始化开关完成:" + sChatV1Switch);

        ECKHttpManager.getInstance().setDebugMode(ECKSwitchManager.getInstance().isDebugMode());
        OkHttpClientUtil.getInstance().setDebugMode(ECKSwitchManager.getInstance().isDebugMode());

    }

    public boolean isDebugMode() {
        // Before initSwitchInfo runs, or when that key is absent, debug mode is off.
        if (sChatV1Switch != null && sChatV1Switch.containsKey("debug_online_data")) {
            return sChatV1Switch.get("debug_online_data");
        }
        return false;
    }
}
