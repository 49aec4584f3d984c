/*
 * Singleton client for the chat room endpoints of ChatRoomService, built the same way as the other
 * chat clients: shared OkHttpClient, Gson decoding and RxJava2 Single results. Each call signs
 * itself with a new SignInfo made from the given appId. The two status queries turn a map from
 * room key to a list of strings into a list of ChatRoomInfo. The max-count setter reports only the
 * success flag. Transport errors are not caught and reach subscribers as onError.
 */
package com.cyvalia.http.retrofit;

import com.cyvalia.http.api.ChatRoomService;
import com.cyvalia.http.model.ChatRoomInfo;
import com.cyvalia.http.model.Result;
import com.cyvalia.http.model.RoomMaxCount;
import com.cyvalia.http.model.SignInfo;
import com.dalrolio.ecg.chatui.http.OkHttpClientUtil;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChatRoomRetrofit {
    private Retrofit retrofit;
    private ChatRoomService service;

    public static ChatRoomRetrofit getInstance() {
        return Instance.instance;
    }

    private ChatRoomRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://chat-service.example/chat_v2/")
                .client(OkHttpClientUtil.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        service = retrofit.create(ChatRoomService.class);
    }

    /**
     * Query the global room status
     *
     * @param appId The app id
     */
    Single<List<ChatRoomInfo>> queryGlobalRoomStatus(String appId) {
        SignInfo signInfo = new SignInfo(appId);
        // The status endpoint takes no body; the appId, time and sign arguments are all it sends.
        return service.queryGlobalRoomStatus(signInfo.getAppId(), signInfo.getTime(), signInfo.getSign()).map(new Function<Result<Map<String, List<String>>>, List<ChatRoomInfo>>() {
            @Override
            public List<ChatRoomInfo> apply(Result<Map<String, List<String>>> result) throws Exception {
                // A null or failed result gives an empty list rather than an error.
                if (null == result || result.isFailed()) {
                    return new ArrayList<>();
                }
                Map<String, List<String>> map = result.getData();
                // There is one ChatRoomInfo per map key, built from the key and its string list.
                // For example, {"r1": ["a", "b"], "r2": []} gives two entries, and the second has
                // an empty list.
                List<ChatRoomInfo> list = new ArrayList<>(map.size());
                for (String key : map.keySet()) {
                    list.add(new ChatRoomInfo(key, map.get(key)));
                }
                return list;
            }
        });
    }

    /**
     * Query the special room status
     *
     * @param appId The app id
     */
    Single<List<ChatRoomInfo>> querySpecialRoomStatus(String appId) {
        SignInfo signInfo = new SignInfo(appId);
        return service.querySpecialRoomStatus(signInfo.getAppId(), signInfo.getTime(), signInfo.getSign()).map(new Function<Result<Map<String, List<String>>>, List<ChatRoomInfo>>() {
            @Override
            public List<ChatRoomInfo> apply(Result<Map<String, List<String>>> result) throws Exception {
                // The failure handling and conversion match the global query; only the endpoint
                // differs.
                if (null == result || result.isFailed()) {
                    return new ArrayList<>();
                }
                Map<String, List<String>> map = result.getData();
                List<ChatRoomInfo> list = new ArrayList<>(map.size());
                for (String key : map.keySet()) {
                    list.add(new ChatRoomInfo(key, map.get(key)));
                }
                return list;
            }
        });
    }

    /**
     * set the global room max count
     *
     * @param count The room max count
     */
    Single<Boolean> setGlobalRoomMaxCount(RoomMaxCount count) {
        // The appId used for signing is taken from the RoomMaxCount body itself, so the body must
        // carry it.
        SignInfo signInfo = new SignInfo(count.getAppId());
        return service.setGlobalRoomMaxCount(signInfo.getAppId(), signInfo.getTime(), signInfo.getSign(), count).map(new Function<Result<Void>, Boolean>() {
            @Override
            public Boolean apply(Result<Void> voidResult) throws Exception {
                return voidResult != null && voidResult.isSuccess();
            }
        });
    }

    private static class Instance {
        public static final ChatRoomRetrofit instance = new ChatRoomRetrofit();
    }
}
