/*
 * Retrofit endpoints that fetch configuration. Global config uses a GET with appId, userId, sign
 * and time as query parameters. UI config is fetched by appId and userId alone, with no signature.
 * Entry switches use a POST whose SwitchParam body carries app, device and user details.
 */
package com.cyvalia.http.api;

import com.cyvalia.config.model.GlobalConfig;
import com.cyvalia.config.model.SwitchConfig;
import com.cyvalia.config.model.UIConfig;
import com.cyvalia.http.model.Result;
import com.cyvalia.http.model.SwitchParam;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ConfigService {

    /**
     * 获取全局配置
     */
    @GET("v2global_config")
    Single<Result<GlobalConfig>> queryConfig(@Query("appId") String appId,@Query("userId") String userId,@Query("sign") String sign,
                                                   @Query("time")long time);

    /**
     * 获取UI配置
     *
     * @param appId
     * @param userId
     */
    @GET("v2ui")
    Single<Result<UIConfig>> queryUIConfig(@Query("appId") String appId,@Query("userId") String userId);

    /**
     * 获取入口开关
     * @param switchParam
     */
    @POST("v2")
    Single<Result<SwitchConfig>> querySwitch(@Body SwitchParam switchParam);

}
