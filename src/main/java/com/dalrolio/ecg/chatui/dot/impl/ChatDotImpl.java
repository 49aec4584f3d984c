/*
 * Posts one tracking event as a JSON body to the URL given at construction, using the shared
 * OkHttp client. The call is enqueued, so dot returns before the request finishes. The outcome
 * callbacks (which close the response) and any exception while building the request are only logged.
 */
package com.dalrolio.ecg.chatui.dot.impl;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.dot.ChatDotApi;
import com.dalrolio.ecg.chatui.http.OkHttpClientUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ChatDotImpl implements ChatDotApi {
    private static final String TAG = "ChatDotImpl";
    private String mUrl;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public ChatDotImpl(String url) {
        this.mUrl = url;
    }

    @Override
    public void dot(JSONObject param) {
        try {
            // A null param throws here and is caught below, so nothing is sent.
            RequestBody body = RequestBody.create(JSON, param.toString());
            SDKLog.d(TAG, "param:" + param.toString());
            Request request = new Request.Builder().url(mUrl).post(body).build();
            // enqueue runs these callbacks on OkHttp's dispatcher threads, not on the caller's
            // thread.
            OkHttpClientUtil.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    SDKLog.d(TAG, "e:" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    SDKLog.d(TAG, "response:" + response.toString());
                    response.close();
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "e:" + e.getMessage());
        }
    }
}
