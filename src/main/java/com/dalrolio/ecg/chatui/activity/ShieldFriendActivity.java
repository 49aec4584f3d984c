/*
 * Launches the shielded friend list in a FragmentHostActivity; the list fragment can open further
 * screens inside this activity through FragmentUtil.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;

import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.FriendShieldFragment;

import skin.support.annotation.Skinable;

/**
 * Host of FriendShieldFragment: the shielded friends.
 */
@Skinable
public class ShieldFriendActivity extends FragmentHostActivity {

    @Override
    protected BaseFragment createFragment() {
        return FriendShieldFragment.newInstance();
    }

    public static void showActivity(Activity activity) {
        // This fragment needs no extras.
        show(activity, ShieldFriendActivity.class, null, -1);
    }
}
