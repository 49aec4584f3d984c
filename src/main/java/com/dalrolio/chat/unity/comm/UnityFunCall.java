package com.dalrolio.chat.unity.comm;

/**
 * Implemented on Unity's side (C#): each call runs the Unity function of that name.
 */
public interface UnityFunCall {
    void callVoidFun(String function);

    void callVoidFun(String function, String param);

    String callStringFun(String function);

    String callStringFun(String function, String param);
}
