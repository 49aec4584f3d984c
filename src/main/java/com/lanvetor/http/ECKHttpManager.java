/*
 * Sends GET and JSON POST requests through one shared OkHttp client and turns each reply into a
 * map for a callback. getUrl and postMap build the request and enqueue it. They send transport
 * failures, parse errors and accepted replies through the same
 * ECKHttpFinishHander.requestFinish(result, exception) call. parseResult decides what counts as a
 * usable reply. The client and its logging interceptor are built once in the constructor and
 * shared by every call, and setDebugMode only changes the interceptor's level, so it can be called
 * at any time and affects later requests.
 */
package com.lanvetor.http;

import android.text.TextUtils;

import com.lanvetor.common.ECKConst;
import com.lanvetor.util.ECKLog;
import com.lanvetor.util.ECKMapJsonUtility;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class ECKHttpManager {
    private static final ECKHttpManager ourInstance = new ECKHttpManager();

    public static ECKHttpManager getInstance() {
        return ourInstance;
    }

    private OkHttpClient httpClient;
    /**
     * Kept as a field so setDebugMode can change its level after the client is built; it starts at
     * NONE.
     */
    private HttpLoggingInterceptor clientLogger = new HttpLoggingInterceptor();

    ECKHttpManager() {
        clientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Connect, write and read each have a 5-second limit. Interceptors run in the order they
        // are added, so the logger sees each request after ChatServerInterceptor has processed it.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(new ChatServerInterceptor())
                .addInterceptor(clientLogger)
                .build();
    }

    public void setDebugMode(boolean mode) {
        if (mode) {
            clientLogger.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            clientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
    }

    // 解析数据
    private Map<String, Object> parseResult(Response response) throws Exception {
        // Returns null for a missing response, a non-2xx status or no body, and closes the body in
        // that case so the connection is released. A reply is only accepted when its JSON has an
        // integer "code" equal to ECKConst.kECKValueOK. Non-JSON text or a missing "code" throws,
        // and the callers turn that into requestFinish(null, e).
        if (null == response ||
                !response.isSuccessful() ||
                null == response.body()) {
            if (null != response && null != response.body()) response.body().close();
            return null;
        }
        // string() reads the whole body and closes it, so the body can be read only once.
        String responseStr = response.body().string();
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject respJsonObject = new JSONObject(responseStr);
        int code = respJsonObject.getInt("code");
        if (code != ECKConst.kECKValueOK) {
            return null;
        }
        // The whole top-level object is converted, so callers read their payload from keys such as
        // "data" themselves.
        Map<String, Object> resultMap = ECKMapJsonUtility.mapForJsonObject(respJsonObject);
        return resultMap;
    }

    /**
     * The handler receives (map, null) when parseResult accepts the reply, (null, null) when it
     * rejects it, and (null, e) on a network failure, a parse error or a malformed URL. Enqueued
     * calls report on OkHttp's worker threads, while a URL that Request.Builder rejects is
     * reported synchronously on the caller's thread.
     */
    public void getUrl(final String pUrl, final ECKHttpFinishHander finishHander) {

        ECKLog.log("发送GET请求:" + pUrl);

        try {

            final Request request = new Request.Builder().url(pUrl).build();

            // enqueue returns at once; onFailure or onResponse runs later.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {// 失败
                    ECKLog.log("发送Post请求:" + pUrl + "!onFailure:" + e);
                    if (null != finishHander) {
                        finishHander.requestFinish(null, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {// 成功

                    try {
                        Map<String, Object> resultDic = parseResult(response);
                        ECKLog.log("发送GET请求:" + pUrl + "!服务器返回数据:" + resultDic);
                        if (null != finishHander) {
                            finishHander.requestFinish(resultDic, null);
                        }
                    } catch (Exception e) {
                        ECKLog.log("发送GET请求:" + pUrl + "!收到服务器数据:" + response + ",解析Json发生异常:" + e);
                        if (null != finishHander) {
                            finishHander.requestFinish(null, e);
                        }
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            ECKLog.log("发送GET请求:" + pUrl + "!构造OkHttp GET请求发生异常:" + e);
            if (null != finishHander) {
                finishHander.requestFinish(null, e);
            }
            e.printStackTrace();
        }

    }

    /**
     * Params are sent as a JSON body with content type application/json, and the callbacks follow
     * the same contract as getUrl.
     */
    public void postMap(final String pUrl, Map<String, Object> params, final ECKHttpFinishHander finishHander) {

        ECKLog.log("发送POST请求:" + pUrl + "!参数:" + params);

        try {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody formBody;
            JSONObject jsonObject = ECKMapJsonUtility.jsonObjectForMap(params);
            final Request request;
            // The instanceof check is false only when params is null; then a request without a
            // body is built, which OkHttp sends as GET.
            if (params instanceof Map) {
                formBody = RequestBody.create(mediaType, jsonObject.toString());
                request = new Request.Builder().url(pUrl).post(formBody).build();
            } else {
                request = new Request.Builder().url(pUrl).build();
            }

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {// 失败
                    ECKLog.log("发送POST请求:" + pUrl + "!onFailure:" + e);
                    if (null != finishHander) {
                        finishHander.requestFinish(null, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {// 成功

                    try {
                        Map<String, Object> resultDic = parseResult(response);
                        ECKLog.log("发送POST请求:" + pUrl + "!服务器返回数据:" + resultDic);
                        if (null != finishHander) {
                            finishHander.requestFinish(resultDic, null);
                        }
                    } catch (Exception e) {
                        ECKLog.log("发送POST请求:" + pUrl + "!收到服务器数据:" + response + ",解析Json发生异常:" + e);
                        if (null != finishHander) {
                            finishHander.requestFinish(null, e);
                        }
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            ECKLog.log("发送POST请求:" + pUrl + "!构造OkHttp POST请求发生异常:" + e);
            if (null != finishHander) {
                finishHander.requestFinish(null, e);
            }
            e.printStackTrace();
        }

    }

}
