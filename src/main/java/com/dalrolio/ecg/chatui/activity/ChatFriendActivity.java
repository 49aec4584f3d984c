/*
 * Opens the friend list as its own screen; the host base class adds the fragment on first creation
 * only and finishes when back empties the stack.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;

import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.ChatFriendFragment;

import skin.support.annotation.Skinable;

/**
 * Host of ChatFriendFragment: the friends.
 */
@Skinable
public class ChatFriendActivity extends FragmentHostActivity {

    @Override
    protected BaseFragment createFragment() {
        return ChatFriendFragment.newInstance();
    }

    public static void showActivity(Activity activity) {
        // Takes no extras and expects no result.
        show(activity, ChatFriendActivity.class, null, -1);
    }
}
