/*
 * Opens the blocked conversation list as a standalone screen through FragmentHostActivity, which
 * places the fragment and finishes once its back stack empties.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;

import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.BlockConversationFragment;

import skin.support.annotation.Skinable;

/**
 * Host of BlockConversationFragment: the blocked conversations.
 */
@Skinable
public class BlockConversationActivity extends FragmentHostActivity {

    @Override
    protected BaseFragment createFragment() {
        return BlockConversationFragment.newInstance();
    }

    public static void showActivity(Activity activity) {
        // A request code of -1 starts the activity without waiting for a result.
        show(activity, BlockConversationActivity.class, null, -1);
    }
}
