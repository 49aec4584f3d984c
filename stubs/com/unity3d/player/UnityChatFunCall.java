/*
 * Stand-in for Unity's C# side of the chat: the UnityFunCall the game hands to
 * ChatSDKManager.initSDK. It prints each call and keeps it; string functions (getDialogFromGame,
 * getDialogFromGameXml) answer with nothing.
 */
package com.unity3d.player;

import com.dalrolio.chat.unity.comm.UnityFunCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityChatFunCall implements UnityFunCall {
    /** Every call, as {function, param} (param null when none), oldest first. */
    public final List<String[]> calls = Collections.synchronizedList(new ArrayList<String[]>());

    @Override
    public void callVoidFun(String function) {
        callVoidFun(function, null);
    }

    @Override
    public void callVoidFun(String function, String param) {
        calls.add(new String[]{function, param});
        System.out.println("Unity chat call " + function + (param == null ? "" : " " + param));
    }

    @Override
    public String callStringFun(String function) {
        return callStringFun(function, null);
    }

    @Override
    public String callStringFun(String function, String param) {
        callVoidFun(function, param);
        return null;
    }
}
