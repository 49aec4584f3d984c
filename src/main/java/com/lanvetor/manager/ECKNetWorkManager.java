/*
 * Fetches remote switch flags and global configuration over HTTP and passes the results to their
 * managers. requestSwitchData posts client, device, user and SDK info, and requestGlobalConfigData
 * sends a signed GET. requestSwitchAndConfig runs the two one after the other. Each reports
 * completion through an ECKExceptionHander, passing on the transport or parse exception, if any.
 */
package com.lanvetor.manager;

import com.lanvetor.common.ECKClientInfo;
import com.lanvetor.common.ECKExceptionHander;
import com.lanvetor.globalconfig.ECKGlobalConfig;
import com.lanvetor.http.ECKHttpFinishHander;
import com.lanvetor.http.ECKHttpManager;
import com.lanvetor.util.MD5;
import com.lanvetor.util.TimeManager;
import com.dalrolio.ecg.chatui.manager.ECKSwitchManager;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.user.UserManager;
import com.dalrolio.chat.log.SDKLog;

import java.util.HashMap;
import java.util.Map;

public class ECKNetWorkManager {

    private static final ECKNetWorkManager ourInstance = new ECKNetWorkManager();

    public static ECKNetWorkManager getInstance() {
        return ourInstance;
    }

    private final String TAG = "ECKNetWorkManager";

    private ECKNetWorkManager() {

    }

    public void requestSwitchData(final ECKExceptionHander finishHander) {

        //读取开关数据等
        Map<String, Object> appInfo = ECKClientInfo.getAppInfo();
        Map<String, Object> deviceInfo = ECKClientInfo.getDeviceInfo();
        Map<String, Object> userInfo = ECKClientInfo.getUserInfo();
        // Each client section is nested as its own object in the JSON body, next to a fixed
        // version number of 1.
        Map<String, Object> params = new HashMap<>();
        params.put("appInfo", appInfo);
        params.put("deviceInfo", deviceInfo);
        params.put("userInfo", userInfo);
        Map<String, Object> sdkData = ECKClientInfo.getSdkData();
        params.put("sdkData", sdkData);
        params.put("version", 1);
        SDKLog.d(TAG, "请求开关信息参数:" + params.toString());
        String url = "https://config.service.example/api/v2";
        
        ECKHttpManager.getInstance().postMap(url, params, new ECKHttpFinishHander() {
            @Override
            public void requestFinish(Map<String, Object> result, Exception exception) {
                SDKLog.d(TAG, "请求开关信息返回:" + result + ",Exception:" + exception);
                // A null result with a null exception means the server rejected the request; the
                // switches then stay as they were, yet finishHander still runs. The "data" object
                // goes to the imported ECKSwitchManager, and ECKHttpManager's debug logging then
                // follows its isDebugMode flag.
                if (null != result) {
                    Map<String, Object> dataMap = (Map<String, Object>) result.get("data");
                    ECKSwitchManager.get().initSwitchInfo(dataMap);
                    ECKHttpManager.getInstance().setDebugMode(ECKSwitchManager.get().isDebugMode());
                }
                if (null != finishHander) {
                    finishHander.finish(exception);
                }
            }
        });
    }

    //通过get请求获取配置文件
    public void requestGlobalConfigData(final ECKExceptionHander finishHander) {

        String appId = ChatSDKManager.getInstance().getGameContext().getAppId();
        String userId = UserManager.getInstance().getCurrentUserId();
        long time = TimeManager.getInstance().getCurrentTimeMS();
        // The signature is the MD5 of the field names and values joined in a fixed order. For
        // example, appId "a1", time 1000 and userId "u9" give the input "appIda1time1000userIdu9".
        String sign = MD5.stringMD5("appId" + appId + "time" + time + "userId" + userId);
        // The values are appended to the query string without escaping.
        String url = "https://config.service.example/api/v2global_config?appId=" + appId + "&userId=" + userId + "&sign=" + sign + "&time=" + time;
        ECKHttpManager.getInstance().getUrl(url, new ECKHttpFinishHander() {
            @Override
            public void requestFinish(Map<String, Object> result, Exception exception) {
                SDKLog.d(TAG, "请求全局配置返回:" + result + ", Exception:" + exception);
                // If initConfigData throws, the exception is only logged, and finishHander is
                // still called.
                try {
                    if (null != result) {
                        ECKGlobalConfig.getInstance().initConfigData(result);
                    }
                } catch (Exception e) {
                    SDKLog.d(TAG, "initConfigData,Exception:" + e);
                }

                if (null != finishHander) {
                    finishHander.finish(exception);
                }

            }
        });
    }

    public void requestSwitchAndConfig(final ECKExceptionHander finishHander) {
        // The config request starts only after the switch request has finished, whatever its
        // outcome. The switch request's exception is dropped, so finishHander only receives the
        // config request's exception.
        requestSwitchData(new ECKExceptionHander() {
            @Override
            public void finish(Exception exception) {
                requestGlobalConfigData(new ECKExceptionHander() {
                    @Override
                    public void finish(Exception exception) {
                        if (null != finishHander) {
                            finishHander.finish(exception);
                        }
                    }
                });
            }
        });
    }
}
