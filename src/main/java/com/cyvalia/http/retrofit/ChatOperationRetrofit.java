/*
 * Singleton client for the chat moderation and relation endpoints of ChatCommonService: shielding,
 * relation lists, reports and message bans. Every call builds a new SignInfo from the request's
 * appId. It passes that SignInfo's appId, time and sign as separate arguments ahead of the request
 * body, then maps the server's Result. Boolean calls report only Result.isSuccess. List calls turn
 * any failed or absent result into an empty list. Transport and decoding errors are not caught
 * here, so they reach the subscriber as onError.
 */
package com.cyvalia.http.retrofit;

import com.cyvalia.http.api.ChatCommonService;
import com.cyvalia.http.model.BanUserMessageInfo;
import com.cyvalia.http.model.BaseUserInfo;
import com.cyvalia.http.model.ReportMessageInfo;
import com.cyvalia.http.model.ReportUserInfo;
import com.cyvalia.http.model.Result;
import com.cyvalia.http.model.ShieldInfo;
import com.cyvalia.http.model.SignInfo;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.http.model.UserRelationInfo;
import com.cyvalia.http.model.UserRelationParams;
import com.dalrolio.ecg.chatui.http.OkHttpClientUtil;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChatOperationRetrofit {
    private Retrofit retrofit;
    private ChatCommonService service;

    /**
     * The holder class Instance is initialised by the JVM only on the first call here. That builds
     * exactly one client, even when several threads call at once.
     */
    public static ChatOperationRetrofit getInstance() {
        return Instance.instance;
    }

    /**
     * Shares the OkHttpClient held by OkHttpClientUtil. The Gson converter decodes the Result
     * bodies. The RxJava2 call adapter is what lets the service methods return Single, so nothing
     * is sent until the caller subscribes.
     */
    private ChatOperationRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://chat-service.example/chat_v2/")
                .client(OkHttpClientUtil.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        service = retrofit.create(ChatCommonService.class);
    }

    /**
     * The user shield the other user
     *
     * @param info The content include the appId, token, userId, the targetUserID
     */

    @Deprecated
    public Single<Boolean> shieldUser(ShieldInfo info) {
        SignInfo signInfo = new SignInfo(info.getAppId());
        // The SignInfo's appId, time and sign travel as separate arguments next to the body.
        // Because each call creates its own SignInfo, no signing values are reused between
        // requests.
        return service.shieldUser(signInfo.getAppId(), signInfo.getTime(), signInfo.getSign(), info).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) throws Exception {
                // A null Result and one whose isSuccess is false both give false, so callers
                // cannot tell a missing body from a rejected request.
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }


    /**
     * The user unshield the other user
     *
     * @param info The content include the appId, token, userId, the targetUserID
     */

    @Deprecated
    public Single<Boolean> unShieldUser(ShieldInfo info) {
        SignInfo signInfo = new SignInfo(info.getAppId());
        return service.unShieldUser(signInfo.getAppId(), signInfo.getTime(), signInfo.getSign(), info).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) throws Exception {
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }

    /**
     * Query the all shield user list
     *
     * @param info The current user info
     */
    @Deprecated
    public Single<List<UserInfo>> queryShieldUserList(BaseUserInfo info) {
        SignInfo signInfo = new SignInfo(info.getAppId());
        return service.queryShieldUserList(signInfo.getAppId(), signInfo.getTime(), signInfo.getSign(), info).map(new Function<Result<List<UserInfo>>, List<UserInfo>>() {
            @Override
            public List<UserInfo> apply(Result<List<UserInfo>> listResult) throws Exception {
                // A null or failed result, or one without a data list, becomes a new empty list.
                // Otherwise the server's data list is passed through as sent.
                if (null == listResult || listResult.isFailed() || null == listResult.getData()) {
                    return new ArrayList<>();
                }
                return listResult.getData();
            }
        });
    }

    /**
     * update the user relation list
     *
     * add the user to the user relation list
     * or remove some user from the user relation list
     *
     * @param relationInfo the relation user list info
     */
    public Single<Boolean> updateUserRelationList(final UserRelationInfo relationInfo) {
        SignInfo signInfo = new SignInfo(relationInfo.getAppId());
        // Only the success flag of the reply is read. The relation and tags in relationInfo are
        // sent as they are, and the server's handling of them decides what changes.
        return service.updateUserRelationList(signInfo.getAppId(), signInfo.getTime(), signInfo.getSign(), relationInfo).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) {
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }

    /**
     * query the relation user list
     *
     * @param userRelationParams the user params
     */
    public Single<List<UserRelationInfo>> queryUserRelationList(UserRelationParams userRelationParams) {
        SignInfo signInfo = new SignInfo(userRelationParams.getAppId());
        // The reply is a map keyed by target user id rather than a list, so the mapper below
        // flattens it.
        return service.queryUserRelationList(signInfo.getAppId(), signInfo.getTime(), signInfo.getSign(), userRelationParams)
                .map(new Function<Result<Map<String, UserRelationInfo>>, List<UserRelationInfo>>() {
                    @Override
                    public List<UserRelationInfo> apply(Result<Map<String, UserRelationInfo>> mapResult) throws Exception {
                        // An empty list is returned unless the result exists, has not failed and
                        // has data, so subscribers never receive null here.
                        if (null != mapResult && !mapResult.isFailed() && null != mapResult.getData()) {
                            // The list is pre-sized to the map size; skipped null entries can only
                            // make it shorter.
                            List<UserRelationInfo> userRelationList = new ArrayList<>(mapResult.getData().size());
                            // Output order follows the map's iteration order, not the order of the
                            // ids in userRelationParams.
                            for (Map.Entry<String, UserRelationInfo> entry : mapResult.getData().entrySet()) {
                                UserRelationInfo userRelationInfo = entry.getValue();
                                if (null == userRelationInfo) {
                                    continue;
                                }
                                // The map key is copied into each entry because the id lives in
                                // the key. For example, data {"u1": {...}, "u2": null} yields one
                                // UserRelationInfo whose userRelationId is "u1"; "u2" is dropped.
                                userRelationInfo.setUserRelationId(entry.getKey());
                                userRelationList.add(userRelationInfo);
                            }
                            return userRelationList;
                        }
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * report the user photo
     *
     * @param reportUserInfo The report user info
     */
    public Single<Boolean> reportUserPhoto(ReportUserInfo reportUserInfo) {
        SignInfo signInfo = new SignInfo(reportUserInfo.getAppId());
        return service.reportUserPhoto(signInfo.getAppId(), signInfo.getTime(), signInfo.getSign(), reportUserInfo).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) throws Exception {
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }

    /**
     * report the user message
     *
     * @param reportMessageInfo The report message info
     */
    public Single<Boolean> reportUserMessage(ReportMessageInfo reportMessageInfo) {
        SignInfo signInfo = new SignInfo(reportMessageInfo.getAppId());
        return service.reportUserMessage(signInfo.getAppId(), signInfo.getTime(), signInfo.getSign(), reportMessageInfo).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) throws Exception {
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }

    /**
     * ban the user msg
     *
     * @param banUserMessageInfo The ban user info
     */
    public Single<Boolean> banUserMessage(BanUserMessageInfo banUserMessageInfo) {
        SignInfo signInfo = new SignInfo(banUserMessageInfo.getAppId());
        return service.banUserMessage(signInfo.getAppId(), signInfo.getTime(), signInfo.getSign(), banUserMessageInfo).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) throws Exception {
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }

    /**
     * unban the user msg
     *
     * @param baseUserInfo The user info
     */
    public Single<Boolean> unBanUserMessage(BaseUserInfo baseUserInfo) {
        SignInfo signInfo = new SignInfo(baseUserInfo.getAppId());
        return service.unBanUserMessage(signInfo.getAppId(), signInfo.getTime(), signInfo.getSign(), baseUserInfo).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) throws Exception {
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }

    /**
     * query user ban info
     *
     * @param baseUserInfo The user info
     */
    Single<Boolean> queryUserBanInfo(BaseUserInfo baseUserInfo) {
        // The reply is Result<Void>, so true means only that the request succeeded. No ban details
        // are read from it.
        SignInfo signInfo = new SignInfo(baseUserInfo.getAppId());
        return service.queryUserBanInfo(signInfo.getAppId(), signInfo.getTime(), signInfo.getSign(), baseUserInfo).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) throws Exception {
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }

    /**
     * Lazy holder for the singleton, loaded on the first getInstance call.
     */
    private static class Instance {
        public static final ChatOperationRetrofit instance = new ChatOperationRetrofit();
    }
}
