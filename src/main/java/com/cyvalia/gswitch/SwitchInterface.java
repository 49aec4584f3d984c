/*
 * Fetches global switches and configuration by POSTing a JSON description of the app, device and
 * user to a given URL with OkHttp. The calling thread blocks until the reply arrives or a 3-second
 * wait runs out. Factory.create builds a SwitchV1Impl for the URL. Its init runs querySwitch,
 * which queues the request asynchronously and waits on a CountDownLatch that both OkHttp callbacks
 * release. The finish flag, guarded by lock, is shared between the waiting thread and OkHttp's
 * callback thread, so a reply that arrives after the wait ends is ignored.
 */
package com.cyvalia.gswitch;

import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chat.log.SDKLog;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 获取全局开关和配置
 */
public interface SwitchInterface {

    void init();

    class Factory {
        public static SwitchInterface create(String url) {
            return new SwitchV1Impl(url);
        }
    }

    class SwitchV1Impl implements SwitchInterface {
        private static final String TAG = "SwitchV1Impl";
        /**
         * Value of the reply's "code" field that means success. Any other value logs the "message"
         * field and yields no data.
         */
        private static final int RESULT_OK = 1;

        private static final String CODE = "code";
        private static final String MESSAGE = "message";
        private static final String DATA = "data";

        private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        private OkHttpClient client;
        /**
         * Guards finish, which the waiting thread writes and the OkHttp callback thread reads.
         */
        private Object lock = new Object();
        private boolean finish;
        private String url;

        SwitchV1Impl(String url) {
            this.url = url;
            // Each phase is capped at 2 seconds on its own, so connect plus write plus read can
            // still run past the 3-second latch wait. The finish flag handles that late case.
            this.client = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.SECONDS)
                    .writeTimeout(2, TimeUnit.SECONDS)
                    .readTimeout(2, TimeUnit.SECONDS)
                    .build();
        }


        @Override
        public void init() {
            // Blocks the caller for up to about 3 seconds, so calling it on the UI thread stalls
            // that thread.
            querySwitch();
        }

        private void setFinish(boolean finish) {
            synchronized (lock) {
                this.finish = finish;
            }
        }

        private void querySwitch() {
            Log.d(TAG, "querySwitch start.");
            // Reset first so that a reply to this query is accepted, even if an earlier query
            // ended by timeout and left finish true.
            setFinish(false);
            // A count of 1, so whichever callback runs first releases the waiting thread.
            final CountDownLatch latch = new CountDownLatch(1);
            try {
                JSONObject info = getInfo();
                RequestBody body = RequestBody.create(JSON, info.toString());
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                final Call call = client.newCall(request);
                // enqueue sends the request on OkHttp's dispatcher threads, and both callbacks run
                // there, not on the thread waiting below.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure start.");
                        // A transport failure only releases the waiter; nothing is parsed.
                        latch.countDown();
                        Log.d(TAG, "onFailure finish.");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.d(TAG, "onResponse start.");
                        try {
                            Log.d(TAG, "onResponse code: " + response.code());
                            // Checking finish and parsing under the same lock stops
                            // setFinish(true) from running in between. If parsing has begun, the
                            // waiter blocks in setFinish until it ends.
                            synchronized (lock) {
                                // the query already timed out, ignore the late response
                                if (finish) {
                                    return;
                                }
                                parseResult(response);
                            }
                        } catch (Exception e) {
                            SDKLog.e(TAG, "onResponse error:", e);
                        } finally {
                            // In finally so the latch is released even when parsing throws or the
                            // late-reply early return is taken.
                            latch.countDown();
                        }
                        Log.d(TAG, "onResponse finish.");
                    }
                });

                // Returns after countDown or after 3000 ms, whichever comes first. The boolean
                // result is not checked; the finish flag set next covers the timeout case.
                latch.await(3000, TimeUnit.MILLISECONDS);
                setFinish(true);
                Log.d(TAG, "querySwitch finish.");
                // Once enqueued, a call reports itself as executed, so cancel runs and aborts a
                // request still in flight. On a call that has already finished, cancel has no
                // effect.
                if (call.isExecuted()) {
                    call.cancel();
                    Log.d(TAG, "call cancel.");
                }
            } catch (Exception e) {
                Log.e(TAG, "querySwitch error:", e);
            }
        }

        /**
         * Returns the "data" object only when the HTTP status is 2xx, the body is non-empty and
         * code equals 1; otherwise it returns null. body().string() consumes the body, so it can
         * be read only once. A missing "code", "data" or "message" key throws JSONException, which
         * reaches the catch in onResponse.
         */
        private JSONObject parseResult(Response response) throws Exception {
            JSONObject data = null;
            if (response != null && response.isSuccessful() && response.body() != null) {
                String result = response.body().string();
                SDKLog.d(TAG, "result:" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject body = new JSONObject(result);
                    int code = body.getInt(CODE);
                    if (code == RESULT_OK) {
                        data = body.getJSONObject(DATA);
                    } else {
                        SDKLog.d(TAG, "body is null or err:" +
                                body.getString(MESSAGE));
                    }
                }
            } else {
                SDKLog.d(TAG, "Response is null!!!");
            }
            return data;
        }

        private JSONObject getInfo() {
            JSONObject info = new JSONObject();
            try {
                info.put("appInfo", getAppInfo());
                info.put("deviceInfo", getDeviceInfo());
                info.put("userInfo", getUserInfo());
                // Payload format version. The three info sections are always sent as empty JSON
                // objects.
                info.put("version", 1);
            } catch (Exception ignore) {
            }
            return info;
        }

        private JSONObject getAppInfo() {
            return new JSONObject();
        }

        private JSONObject getDeviceInfo() {
            return new JSONObject();
        }

        private JSONObject getUserInfo() {
            return new JSONObject();
        }
    }
}
