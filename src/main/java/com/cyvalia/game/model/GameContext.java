/*
 * Holds what the game hands over at start-up: the host activity, its application context, the app
 * key used as app id, and a Config parsed from an extra JSON string. The constructor also
 * registers the Unity callback with UnityManager as a side effect. getDeviceId lazily loads a
 * per-install id from shared preferences, creating and storing a random UUID the first time.
 */
package com.cyvalia.game.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvetor.chatui.sdk.BuildConfig;
import com.cyvalia.manager.SharedPreManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityFunCall;
import com.dalrolio.chat.unity.comm.UnityManager;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 游戏环境：宿主Activity、应用Key(作为appId)、扩展配置、设备ID
 */
public class GameContext {

    private static final String TAG = "GameContext";
    private static final String KEY_DEVICE_ID = "chat_sdk_device_id";

    private final Activity activity;
    private final Context context;
    private final String appId;
    private final Config config;
    private String deviceId;

    public GameContext(Activity activity, String appKey, String appSecret, String extra, UnityFunCall unityFunCall) {
        this.activity = activity;
        // activity must be non-null, since its application context is read immediately.
        this.context = activity.getApplicationContext();
        this.appId = appKey;
        // Config.parse never returns null; empty or malformed extra yields defaults.
        this.config = Config.parse(extra);
        UnityManager.getInstance().setFunCall(unityFunCall);
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * 首次使用时生成并保存，之后保持不变
     */
    public synchronized String getDeviceId() {
        // Cached after the first call; synchronized so two threads on this instance cannot both
        // generate and store different UUIDs.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SharedPreManager.getString(context, KEY_DEVICE_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                SharedPreManager.setString(context, KEY_DEVICE_ID, deviceId);
            }
        }
        return deviceId;
    }

    /**
     * 游戏传入的扩展配置(JSON)，例如 {"forceInit":true}
     */
    public static class Config {

        /**
         * The build-config default survives when the JSON lacks the key or fails to parse.
         */
        private boolean forceInit = BuildConfig.forceInit;

        static Config parse(String extra) {
            Config config = new Config();
            if (TextUtils.isEmpty(extra)) {
                return config;
            }
            try {
                JSONObject json = new JSONObject(extra);
                // Example: {"forceInit":true} sets it to true, while {} keeps the build default.
                config.forceInit = json.optBoolean("forceInit", config.forceInit);
            } catch (Exception e) {
                SDKLog.e(TAG, "parse extra err:", e);
            }
            return config;
        }

        public boolean isForceInit() {
            return forceInit;
        }
    }
}
