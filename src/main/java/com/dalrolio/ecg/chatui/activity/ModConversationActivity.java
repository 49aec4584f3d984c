/*
 * Opens the moderator conversation list as its own screen through FragmentHostActivity, which adds
 * the fragment once and finishes when the back stack empties.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;

import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.ModConversationFragment;

import skin.support.annotation.Skinable;

/**
 * Host of ModConversationFragment: the moderator conversations.
 */
@Skinable
public class ModConversationActivity extends FragmentHostActivity {

    @Override
    protected BaseFragment createFragment() {
        return ModConversationFragment.newInstance();
    }

    public static void showActivity(Activity activity) {
        // A null or finishing caller makes show do nothing.
        show(activity, ModConversationActivity.class, null, -1);
    }
}
