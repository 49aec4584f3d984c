/*
 * Retrofit endpoints for room capacity and room status, signed with the same a, t and s query trio
 * as the other chat services. The capacity call posts a RoomMaxCount body. The two status queries
 * post no body and return a map from string to a list of strings, whose keys and entries come from
 * the server.
 */
package com.cyvalia.http.api;

import com.cyvalia.http.model.Result;
import com.cyvalia.http.model.RoomMaxCount;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method returns a cold RxJava Single that performs the request only when subscribed.
 */
public interface ChatRoomService {

    /**
     * 设置公共房间总用户上限
     *
     * @param {ak}        SDK分配的AppKey
     * @param {timestamp} 时间戳
     * @param {sign}      签名信息
     * @return {@link Result}
     * @request {@link RoomMaxCount}
     */
    @POST("config_global_max_members_count")
    Single<Result<Void>> setGlobalRoomMaxCount(@Query("a") String ak, @Query("t") long timestamp, @Query("s") String sign, @Body RoomMaxCount info);


    /**
     * 查询本地房间状态
     *
     * @param {ak}        SDK分配的AppKey
     * @param {timestamp} 时间戳
     * @param {sign}      签名信息
     * @return {@link Result} & {@link Map<String, List<String>>}
     */
    @POST("status_local")
    Single<Result<Map<String, List<String>>>> querySpecialRoomStatus(@Query("a") String ak, @Query("t") long timestamp, @Query("s") String sign);

    /**
     * 查询全局房间用户状态
     *
     * @param {ak}        SDK分配的AppKey
     * @param {timestamp} 时间戳
     * @param {sign}      签名信息
     * @return {@link Result} & {@link Map<String, List<String>>}
     */
    @POST("status_global")
    Single<Result<Map<String, List<String>>>> queryGlobalRoomStatus(@Query("a") String ak, @Query("t") long timestamp, @Query("s") String sign);

}
