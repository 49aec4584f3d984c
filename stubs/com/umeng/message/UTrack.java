/*
 * Stand-in for umeng push's com.umeng.message.UTrack (not served): only its alias callback.
 */
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
