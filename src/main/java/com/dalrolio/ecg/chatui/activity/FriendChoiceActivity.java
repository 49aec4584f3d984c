/*
 * Lets a caller pick friends and receive their ids as a result. The activity registers itself as
 * the fragment's selection listener when the fragment attaches, and each non-empty selection
 * replaces the pending result.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.FriendChoiceFragment;
import com.dalrolio.ecg.chatui.iInterface.OnSelectContactListener;

import java.util.ArrayList;

import skin.support.annotation.Skinable;

/**
 * Host of FriendChoiceFragment: the chosen ids go back to the caller under EXTRA_RESULT.
 */
@Skinable
public class FriendChoiceActivity extends FragmentHostActivity implements OnSelectContactListener {

    @Override
    protected BaseFragment createFragment() {
        return FriendChoiceFragment.newInstance(null);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Hooking in here also covers a fragment restored after recreation, which createFragment
        // does not rebuild.
        if (fragment instanceof FriendChoiceFragment) {
            ((FriendChoiceFragment) fragment).setCallBackSelectContact(this);
        }
    }

    @Override
    public void onSelectContact(ArrayList<String> contactStr) {
        // An empty selection leaves any earlier result, or the default canceled result, in place.
        if (contactStr == null || contactStr.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(FriendChoiceFragment.EXTRA_RESULT, contactStr);
        setResult(RESULT_OK, data);
    }

    public static void showActivityForResult(Activity activity, int requestCode) {
        show(activity, FriendChoiceActivity.class, null, requestCode);
    }
}
