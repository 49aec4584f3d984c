/*
 * Singleton client for the configuration service, which uses its own base URL and no SignInfo;
 * appKey and appId are passed straight through. queryUIConfig fetches the UI configuration, stores
 * it in the uiConfig field and logs it. getUiConfig then reads that stored value without making a
 * network call. The stored value changes only when a query's mapper runs.
 */
package com.cyvalia.http.retrofit;

import com.cyvalia.config.model.GlobalConfig;
import com.cyvalia.config.model.SwitchConfig;
import com.cyvalia.config.model.UIConfig;
import com.cyvalia.http.api.ConfigService;
import com.cyvalia.http.model.Result;
import com.cyvalia.http.model.UserInfo;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.http.OkHttpClientUtil;
import com.lanvetor.util.MD5;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DynamicUIRetrofit {
    private static final String TAG = "ConfigManager";
    private Retrofit retrofit;
    private ConfigService configService;
    private SwitchConfig switchConfig;
    private GlobalConfig globalConfig;
    private UIConfig uiConfig;

    public static DynamicUIRetrofit getInstance() {
        return Instance.instance;
    }

    private DynamicUIRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://chat-config.example/api/")
                .client(OkHttpClientUtil.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        configService = retrofit.create(ConfigService.class);
    }

    /**
     * 获取全局配置，签名方式与 ECKNetWorkManager 相同
     */
    public Single<GlobalConfig> queryConfig(String appId, UserInfo user) {
        String userId = user == null ? null : user.getUserId();
        long time = System.currentTimeMillis();
        String sign = MD5.stringMD5("appId" + appId + "time" + time + "userId" + userId);
        return configService.queryConfig(appId, userId, sign, time).map(new Function<Result<GlobalConfig>, GlobalConfig>() {
            @Override
            public GlobalConfig apply(Result<GlobalConfig> result) throws Exception {
                if (null == result || result.isFailed() || null == result.getData()) {
                    throw new IllegalStateException("queryConfig failed: " + result);
                }
                globalConfig = result.getData();
                return globalConfig;
            }
        });
    }

    public Single<UIConfig> queryUIConfig(String appKey, String appId) {
        return configService.queryUIConfig(appKey, appId).map(new Function<Result<UIConfig>, UIConfig>() {
            @Override
            public UIConfig apply(Result<UIConfig> uiConfigResult) throws Exception {
                // The value starts as null, so a null or unsuccessful result overwrites any
                // earlier cached config with null; the subscriber then gets an empty config, as a
                // Single carries no null.
                UIConfig uiConfig = null;
                if (null != uiConfigResult && uiConfigResult.isSuccess()) {
                    uiConfig = uiConfigResult.getData();
                }
                // The cache is updated inside map, so it changes only once a subscriber has
                // started the request and a reply has been decoded.
                updateUIConfig(uiConfig);
                SDKLog.d(TAG, "uiConfig：" + uiConfig);
                return uiConfig == null ? new UIConfig() : uiConfig;
            }
        });
    }

    private void updateUIConfig(UIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    /**
     * This returns null until a query has succeeded, and again after any later query fails.
     */
    public UIConfig getUiConfig() {
        return uiConfig;
    }

    private static class Instance {
        public static final DynamicUIRetrofit instance = new DynamicUIRetrofit();
    }
}
