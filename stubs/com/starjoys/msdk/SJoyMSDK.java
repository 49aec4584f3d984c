/*
 * Stand-in for the Starjoys store SDK's com.starjoys.msdk.SJoyMSDK (the vendor AAR and its store are
 * not available): init keeps the app key, login and user switch give a session token made here, pay
 * answers unpaid (no store takes the money), exit is confirmed at once. Every call is kept in `calls`
 * as {method, argument} so a run or a test can read what the game handed to the store.
 */
package com.starjoys.msdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SJoyMSDK {
    private static final SJoyMSDK instance = new SJoyMSDK();

    public final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
    /** The token of the logged-in user; null before login. */
    public String token;
    /** The game's callback; the store's own screens (its account screen's logout) answer through it. */
    public SJoyMsdkCallback callback;
    private AppConfig config;

    public static SJoyMSDK getInstance() {
        return instance;
    }

    /** The app as registered with the store: its key and the channel (the installed package). */
    public static class AppConfig {
        private final String app_id;
        private final String cch_id;

        AppConfig(String app_id, String cch_id) {
            this.app_id = app_id;
            this.cch_id = cch_id;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getCch_id() {
            return cch_id;
        }
    }

    private void call(String method, Object arg) {
        calls.add(new Object[]{method, arg});
    }

    public void doInit(Activity activity, String appKey, SJoyMsdkCallback callback) {
        call("doInit", appKey);
        this.callback = callback;
        config = new AppConfig(appKey, activity.getPackageName());
        callback.onInitSuccess();
    }

    public AppConfig getAppConfig(Activity activity) {
        return config;
    }

    private Bundle newSession() {
        token = UUID.randomUUID().toString().replace("-", "");
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        return bundle;
    }

    public void userLogin(Activity activity) {
        call("userLogin", null);
        callback.onLoginSuccess(newSession());
    }

    public void userSwitch(Activity activity) {
        call("userSwitch", null);
        callback.onUserSwitchSuccess(newSession());
    }

    public void userPay(Activity activity, HashMap<String, String> payData) {
        call("userPay", payData);
        callback.onPayFail("unpaid");
    }

    public void roleCreate(HashMap<String, String> roleData) {
        call("roleCreate", roleData);
    }

    public void roleEnterGame(HashMap<String, String> roleData) {
        call("roleEnterGame", roleData);
    }

    public void roleUpgrade(HashMap<String, String> roleData) {
        call("roleUpgrade", roleData);
    }

    public void doExitGame(Activity activity) {
        call("doExitGame", null);
        callback.onExitGameSuccess();
    }

    public void onStart() { call("onStart", null); }
    public void onRestart() { call("onRestart", null); }
    public void onResume() { call("onResume", null); }
    public void onPause() { call("onPause", null); }
    public void onStop() { call("onStop", null); }
    public void onDestroy() { call("onDestroy", null); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        call("onActivityResult", requestCode);
    }

    public void onNewIntent(Intent intent) {
        call("onNewIntent", intent);
    }
}
