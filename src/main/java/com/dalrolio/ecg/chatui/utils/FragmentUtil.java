package com.dalrolio.ecg.chatui.utils;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.ChatMainFragment;
import com.dalrolio.ecg.chatui.lib.R;

/**
 * Moves between the chat screens laid over the game: each screen is added into the chat frame
 * (R.id.chat_framelayout) with a back stack entry, so back pops it and shows the one below.
 */
public class FragmentUtil {
    private static final String TAG = "FragmentUtil";
    private static final FragmentUtil sInstance = new FragmentUtil();

    private FrameLayout mChatFrameLayout;
    private ChatMainFragment mChatMainFragment;
    private BaseFragment mNowFragment;

    public static FragmentUtil get() {
        return sInstance;
    }

    /**
     * Hides from (when given) and adds to into the chat frame; back brings from back.
     */
    public void switchFragment(FragmentManager fm, BaseFragment from, BaseFragment to) {
        SDKLog.d(TAG, "switchFragment from:" + from + ", to:" + to);
        FragmentTransaction ft = fm.beginTransaction();
        if (from != null && from.isAdded()) {
            ft.hide(from);
        }
        ft.add(R.id.chat_framelayout, to, to.getClass().getName());
        ft.addToBackStack(to.getClass().getName());
        ft.commitAllowingStateLoss();
        if (to instanceof ChatMainFragment) {
            mChatMainFragment = (ChatMainFragment) to;
        }
        mNowFragment = to;
    }

    /**
     * The tab screen while it is on the back stack, else null.
     */
    public ChatMainFragment getChatMainFragment() {
        if (mChatMainFragment != null && !mChatMainFragment.isAdded()) {
            mChatMainFragment = null;
        }
        return mChatMainFragment;
    }

    public BaseFragment getNowFragment() {
        return mNowFragment;
    }

    public FrameLayout getChatFrameLayout() {
        return mChatFrameLayout;
    }

    public void setChatFrameLayout(FrameLayout chatFrameLayout) {
        mChatFrameLayout = chatFrameLayout;
    }
}
