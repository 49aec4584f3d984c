/*
 * Forwards chat events and data requests from Java to functions in the Unity game, naming each
 * Unity function after the Java method that sends it. Every call goes through a
 * UnityFunCallWrapper, which moves it onto the main thread; structured events are packed into a
 * JSON string first. Errors are logged and swallowed, so void methods just return and string
 * methods fall back to an empty string.
 */
package com.dalrolio.chat.unity.comm.impl;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityFunAPI;
import com.dalrolio.chat.unity.comm.UnityFunCall;

import org.json.JSONObject;

public class UnityFunAPIImpl implements UnityFunAPI {
    private static final String TAG = "UnityFunAPIImpl";

    private UnityFunCall mFunCall;

    /**
     * Wrapping here gives every method below main-thread dispatch and call reporting without
     * handling threads itself.
     */
    public UnityFunAPIImpl(UnityFunCall funCall) {
        this.mFunCall = new UnityFunCallWrapper(funCall);
    }

    @Override
    public void showPlayer(String playerId) {
        try {
            String methodName = getMethodName();
            mFunCall.callVoidFun(methodName, playerId);
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyCurrentChatTab err:", e);
        }
    }

    @Override
    public void notifyLastMessage(String param) {
        try {
            String methodName = getMethodName();
            mFunCall.callVoidFun(methodName, param);
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyCurrentChatTab err:", e);
        }
    }

    @Override
    public void specialMessageClick(String messageData) {
        try {
            String methodName = getMethodName();
            mFunCall.callVoidFun(methodName, messageData);
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyCurrentChatTab err:", e);
        }
    }

    @Override
    public String getDialogFromGame(String params) {
        try {
            String methodName = getMethodName();
            // The wrapper can return null, for example when its one-second wait for the main
            // thread runs out, so callers must accept null as well as an empty string.
            return mFunCall.callStringFun(methodName, params);
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyCurrentChatTab err:", e);
        }

        return "";
    }

    @Override
    public String getDialogFromGameXml(String params) {
        try {
            String methodName = getMethodName();
            return mFunCall.callStringFun(methodName, params);
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyCurrentChatTab err:", e);
        }

        return "";
    }

    @Override
    public void joinAlliance() {
        try {
            String methodName = getMethodName();
            mFunCall.callVoidFun(methodName);
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyCurrentChatTab err:", e);
        }
    }

    @Override
    public void notifyChatInitFinish() {
        try {
            String methodName = getMethodName();
            SDKLog.d(TAG, "notifyChatInitFinish----------" + methodName);
            mFunCall.callVoidFun(methodName);
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyCurrentChatTab err:", e);
        }
    }


    /**
     * Sends a single JSON argument: tab 1, channel "c1" and type 2 give
     * {"chatTab":1,"channelId":"c1","channelType":2}. A null channelId leaves that key out,
     * because JSONObject.put removes a key given null.
     */
    @Override
    public void notifyCurrentChatTab(int tab, String channelId, int channelType) {
        try {
            JSONObject json = new JSONObject();
            json.put("chatTab", tab);
            json.put("channelId", channelId);
            json.put("channelType", channelType);

            String methodName = getMethodName();
            mFunCall.callVoidFun(methodName, json.toString());
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyCurrentChatTab err:", e);
        }
    }

    @Override
    public void notifyRoomJoin(String channelId, int channelType) {
        try {
            JSONObject json = new JSONObject();
            json.put("channelId", channelId);
            json.put("channelType", channelType);

            String methodName = getMethodName();
            mFunCall.callVoidFun(methodName, json.toString());
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyJoinRoom err:", e);
        }
    }

    @Override
    public void notifyRoomQuit(String channelId, int channelType) {
        try {
            JSONObject json = new JSONObject();
            json.put("channelId", channelId);
            json.put("channelType", channelType);

            String methodName = getMethodName();
            mFunCall.callVoidFun(methodName, json.toString());
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyRoomQuit err:", e);
        }
    }

    /**
     * Index 1 of a Throwable's trace (on ART and on the JVM alike) is the frame of the public method
     * that called this helper, such as showPlayer, and that name becomes the Unity function. Calling
     * this from anywhere but directly inside an API method, or renaming an API method, changes which
     * Unity function runs.
     */
    private String getMethodName() {
        return new Throwable().getStackTrace()[1].getMethodName();
    }
}
