/*
 * Declares the chat moderation and user-relation endpoints as a Retrofit interface. Each method
 * posts to a relative path resolved against the base URL of the Retrofit instance that creates it,
 * and sends its model object as the JSON body. The app key, timestamp and signature travel as the
 * query parameters a, t and s. Every call returns an RxJava Single of Result, so the request is
 * only sent once the Single is subscribed. ShieldInfo, ReportUserInfo and BanUserMessageInfo all
 * pass an app id and a user id up to BaseUserInfo, so those bodies share the same leading user
 * fields.
 */
package com.cyvalia.http.api;

import com.cyvalia.http.model.BanUserMessageInfo;
import com.cyvalia.http.model.BaseUserInfo;
import com.cyvalia.http.model.ReportMessageInfo;
import com.cyvalia.http.model.ReportUserInfo;
import com.cyvalia.http.model.Result;
import com.cyvalia.http.model.ShieldInfo;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.http.model.UserRelationInfo;
import com.cyvalia.http.model.UserRelationParams;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Methods typed Result<Void> report only the outcome and carry no payload. user_relation_get
 * yields a map keyed by string, and shield_list yields a list of UserInfo, whose JSON keys
 * headPicUrl and allianceShortName land in photoUrl and allianceName. SignInfo fixes its time when
 * it is constructed and signs that same time, so one SignInfo built per request gives matching t
 * and s values. A ban body adds a duration to the user fields, while unban sends only the user
 * fields. The shield calls are marked deprecated, as is ShieldInfo.
 */
public interface ChatCommonService {
    /**
     * 修改用户关系
     *
     * @param {ak}                 SDK分配的AppKey
     * @param {timestamp}          时间戳
     * @param {sign}               签名信息
     * @request {@link UserRelationInfo}
     */
    @POST("user_relation_set")
    Single<Result<Void>> updateUserRelationList(@Query("a") String ak, @Query("t") long timestamp, @Query("s") String sign, @Body UserRelationInfo info);

    /**
     * 获取用户间关系
     *
     * @param {ak}                 SDK分配的AppKey
     * @param {timestamp}          时间戳
     * @param {sign}               签名信息
     * @return {Result}
     * @request {@link UserRelationParams}
     * @reply Map<String, UserRelationInfo>
     */
    @POST("user_relation_get")
    Single<Result<Map<String, UserRelationInfo>>> queryUserRelationList(@Query("a") String ak, @Query("t") long timestamp, @Query("s") String sign, @Body UserRelationParams infos);


    /**
     * 屏蔽用户
     *
     * @param {ak}          SDK分配的AppKey
     * @param {timestamp}   时间戳
     * @param {sign}        签名信息
     * @request {@link ShieldInfo}
     */
    @Deprecated
    @POST("shield_user")
    Single<Result<Void>> shieldUser(@Query("a") String ak, @Query("t") long timestamp, @Query("s") String sign, @Body ShieldInfo info);

    /**
     * 取消屏蔽用户
     *
     * @param {ak}          SDK分配的AppKey
     * @param {timestamp}   时间戳
     * @param {sign}        签名信息
     * @return {@link Result}
     * @request {@link ShieldInfo}
     */
    @Deprecated
    @POST("unshield_user")
    Single<Result<Void>> unShieldUser(@Query("a") String ak, @Query("t") long timestamp, @Query("s") String sign, @Body ShieldInfo info);

    /**
     * 获取屏蔽用户列表
     *
     * @param {ak}          SDK分配的AppKey
     * @param {timestamp}   时间戳
     * @param {sign}        签名信息
     * @return {@link Result} & {@link List<UserInfo>}
     * @request {@link BaseUserInfo}
     */
    @Deprecated
    @POST("shield_list")
    Single<Result<List<UserInfo>>> queryShieldUserList(@Query("a") String ak, @Query("t") long timestamp, @Query("s") String sign, @Body BaseUserInfo info);

    /**
     * 封禁用户
     *
     * @param {ak}          SDK分配的AppKey
     * @param {timestamp}   时间戳
     * @param {sign}        签名信息
     * @return {@link Result}
     * @request {@link BanUserMessageInfo}
     */
    @POST("ban_user")
    Single<Result<Void>> banUserMessage(@Query("a") String ak, @Query("t") long timestamp, @Query("s") String sign, @Body BanUserMessageInfo info);

    /**
     * 解除封禁用户
     *
     * @param {ak}          SDK分配的AppKey
     * @param {timestamp}   时间戳
     * @param {sign}        签名信息
     * @return {@link Result}
     * @request {@link BaseUserInfo}
     */
    @POST("unban_user")
    Single<Result<Void>> unBanUserMessage(@Query("a") String ak, @Query("t") long timestamp, @Query("s") String sign, @Body BaseUserInfo info);

    /**
     * 用户封禁信息
     *
     * @param {ak}          SDK分配的AppKey
     * @param {timestamp}   时间戳
     * @param {sign}        签名信息
     * @return {@link Result}
     * @request {@link BaseUserInfo}
     */
    @POST("user_ban_info")
    Single<Result<Void>> queryUserBanInfo(@Query("a") String ak, @Query("t") long timestamp, @Query("s") String sign, @Body BaseUserInfo info);

    /**
     * 举报用户
     *
     * @param {ak}          SDK分配的AppKey
     * @param {timestamp}   时间戳
     * @param {sign}        签名信息
     * @return {@link Result}
     * @request {@link ReportMessageInfo}
     */
    @POST("report_user_message")
    Single<Result<Void>> reportUserMessage(@Query("a") String ak, @Query("t") long timestamp, @Query("s") String sign, @Body ReportMessageInfo info);


    /**
     * 举报头像
     *
     * @param {ak}          SDK分配的AppKey
     * @param {timestamp}   时间戳
     * @param {sign}        签名信息
     * @return {@link Result}
     * @request {@link ReportUserInfo}
     */
    @POST("report_user_head_portrait")
    Single<Result<Void>> reportUserPhoto(@Query("a") String ak, @Query("t") long timestamp, @Query("s") String sign, @Body ReportUserInfo info);
}
