/*
 * Stand-in for umeng push's com.umeng.message.IUmengCallback (not served): the answer to
 * PushAgent.enable / disable.
 */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();
    void onFailure(String s, String s1);
}
