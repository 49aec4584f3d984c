package com.dalrolio.chat.unity.comm;

import com.dalrolio.chat.unity.comm.impl.UnityFunAPIImpl;
import com.dalrolio.ecg.chatui.dot.ChatDotManager;

/**
 * Holds the Java -> Unity API over the UnityFunCall that Unity hands to initSDK.
 */
public class UnityManager {

    private static final UnityManager instance = new UnityManager();

    private UnityFunAPI mAPI;

    private UnityManager() {
    }

    public static UnityManager get() {
        return instance;
    }

    public static UnityManager getInstance() {
        return get();
    }

    public synchronized void setFunCall(UnityFunCall funCall) {
        mAPI = new UnityFunAPIImpl(funCall);
    }

    /**
     * Before setFunCall the API only logs that no UnityFunCall is set.
     */
    public synchronized UnityFunAPI getAPI() {
        if (mAPI == null) {
            mAPI = new UnityFunAPIImpl(null);
        }
        return mAPI;
    }

    public UnityDotAPI getDotAPI() {
        return ChatDotManager.get();
    }
}
