/*
 * Captures an app id and the current time in milliseconds once, then signs that pair through
 * SignUtils with the server API secret from ECKGlobalConfig.
 */
package com.cyvalia.http.model;

import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.cyvalia.utils.SignUtils;
import com.dalrolio.chat.log.SDKLog;

public class SignInfo {

    private final String TAG = "SignInfo";

    private String appId;
    private long time;

    public SignInfo(String appId) {
        this.appId = appId;
        this.time = System.currentTimeMillis();
    }

    public String getAppId() {
        return appId;
    }

    public long getTime() {
        return time;
    }

    /**
     * The secret is read on every call, but the time never changes, so create a new SignInfo for
     * each request that needs a fresh timestamp.
     */
    public String getSign() {
        String secret = ECKGlobalConfig.getInstance().getServerApiSecret();
        SDKLog.d(TAG, "getSign");
        return SignUtils.sign(appId, time, secret);
    }

}
