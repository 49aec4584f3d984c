package com.dalrolio.ecg.chatui.fragment;

/**
 * A page of the chat tabs that can open a sub conversation inside itself.
 */
public abstract class ChatSubTabFragment extends BaseFragment {

    public abstract boolean isEnterSub();
}
