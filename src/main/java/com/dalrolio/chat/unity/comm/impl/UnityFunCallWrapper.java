/*
 * Runs calls to Unity functions on the Android main thread, first reporting each function name and
 * parameter through the dot API. Void calls are posted and return at once; string calls run inline
 * when already on the main thread, and otherwise post the call and block the caller until it
 * finishes or one second passes. The handler is bound to the main looper when the wrapper is
 * built, and every call relies on the UnityFunCall passed in then.
 */
package com.dalrolio.chat.unity.comm.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityFunCall;
import com.dalrolio.chat.unity.comm.UnityManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UnityFunCallWrapper implements UnityFunCall {

    private static final String TAG = "UnityFunCallWrapper";

    private UnityFunCall mFunCall;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UnityFunCallWrapper(UnityFunCall funCall) {
        this.mFunCall = funCall;
    }

    @Override
    public void callVoidFun(String function) {
        callVoidFun(function, null);
    }

    /**
     * An empty or null param selects the one-argument overload, so Unity gets no argument rather
     * than an empty one. Reporting has its own try, so a reporting failure never stops the call.
     */
    @Override
    public void callVoidFun(final String function, final String param) {
        try {
            checkFunCall();
            ///上报 function param
            try {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("function", function);
                stringMap.put("param", param);
                UnityManager.get().getDotAPI().dot("callVoidFun", new JSONObject(stringMap));
            } catch (Exception e) {
                e.printStackTrace();
            }
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mFunCall != null) {
                        if (TextUtils.isEmpty(param)) {
                            mFunCall.callVoidFun(function);
                        } else {
                            mFunCall.callVoidFun(function, param);
                        }
                    }
                }
            });
        } catch (Exception e) {
            SDKLog.d(TAG, "callVoidFun-e:" + e);
        }
    }

    @Override
    public String callStringFun(String function) {
        return callStringFun(function, null);
    }

    /**
     * Reporting here sits in the outer try, so if it throws the Unity function is skipped and an
     * empty string is returned. On the main thread with no wrapped call, the result is null.
     */
    @Override
    public String callStringFun(final String function, final String param) {
        try {
            ///上报 function param
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("function", function);
            stringMap.put("param", param);
            UnityManager.get().getDotAPI().dot("callStringFun", new JSONObject(stringMap));
            checkFunCall();
            // Running inline on the main thread is needed: posting and then waiting there would
            // block the very thread that must run the post, so the wait would always time out.
            if (isUIThread()) {
                if (mFunCall != null) {
                    String result;
                    if (TextUtils.isEmpty(param)) {
                        result = mFunCall.callStringFun(function);
                    } else {
                        result = mFunCall.callStringFun(function, param);
                    }
                    SDKLog.d(TAG, "callStringFun result:" + result);
                    return result;
                }
            } else {
                final CountDownLatch latch = new CountDownLatch(1);
                // A one-element array lets the anonymous runnable pass its result back, since
                // captured locals must be final.
                final String[] results = new String[1];
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mFunCall != null) {
                            String result;
                            if (TextUtils.isEmpty(param)) {
                                result = mFunCall.callStringFun(function);
                            } else {
                                result = mFunCall.callStringFun(function, param);
                            }
                            SDKLog.d(TAG, "callStringFun result:" + result);
                            results[0] = result;
                        }
                        // Counted down even when there is no wrapped call, so the waiting thread
                        // wakes at once instead of sleeping the full second.
                        latch.countDown();
                    }
                });

                // On timeout await returns false, which is not checked, and results[0] is still
                // null; the posted call may still run later, and its result is then dropped.
                latch.await(1, TimeUnit.SECONDS);
                return results[0];
            }

            return null;
        } catch (Exception e) {
            SDKLog.d(TAG, "callStringFun-e:" + e);
        }

        return "";
    }

    private boolean isUIThread() {
        try {
            return Looper.myLooper() == Looper.getMainLooper();
        } catch (Exception e) {
            SDKLog.d(TAG, "isUIThread-e:" + e);
        }

        return false;
    }

    private void runOnUIThread(Runnable r) {
        mHandler.post(r);
    }

    /**
     * Only logs; callers carry on, and the null checks inside each call are what actually skip
     * Unity.
     */
    private void checkFunCall() {
        if (mFunCall == null) {
            SDKLog.e(TAG, "Unity fun call not set, please call setFunCall first!");
        }
    }
}
