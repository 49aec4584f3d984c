package com.dalrolio.ecg.chatui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.ChatFragment;
import com.dalrolio.ecg.chatui.ui.manager.ChatTabManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab pages in ChatMainActivity's ViewPager. The pages are framework fragments, so they
 * are added through the framework FragmentManager; only the shown page has its user visible hint
 * set, which makes BaseFragment show it and query its data.
 */
public class ChatMainAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private final List<BaseFragment> mFragments = new ArrayList<>();
    private FragmentTransaction mCurTransaction;
    private BaseFragment mCurrentFragment;

    public ChatMainAdapter(FragmentManager fm, ChatTabManager tabManager) {
        mFragmentManager = fm;
        for (int i = 0; i < tabManager.getTabCount(); i++) {
            mFragments.add(tabManager.createFragment(i));
        }
    }

    public BaseFragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = "android:switcher:" + container.getId() + ":" + position;
        // After the activity is recreated the manager already holds the restored page.
        Fragment restored = mFragmentManager.findFragmentByTag(name);
        if (restored instanceof BaseFragment) {
            mFragments.set(position, (BaseFragment) restored);
        }
        BaseFragment fragment = getItem(position);
        if (fragment.isDetached()) {
            mCurTransaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            mCurTransaction.add(container.getId(), fragment, name);
        }
        if (fragment != mCurrentFragment) {
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The page is added first, so it shows with its arguments read.
        finishUpdate(container);
        setCurrentFragment((BaseFragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    public void onPageSelected(int position) {
        setCurrentFragment(getItem(position));
    }

    private void setCurrentFragment(BaseFragment fragment) {
        // A page selected before it is added is shown by setPrimaryItem once it is.
        if (fragment == mCurrentFragment || !fragment.isAdded()) {
            return;
        }
        if (mCurrentFragment != null) {
            mCurrentFragment.setUserVisibleHint(false);
        }
        fragment.setUserVisibleHint(true);
        mCurrentFragment = fragment;
    }

    public boolean isSoftKeyBoardShow(int position) {
        BaseFragment fragment = getItem(position);
        return fragment instanceof ChatFragment && ((ChatFragment) fragment).isSoftKeyBoardShow();
    }

    public void recordState(int position) {
        getItem(position).recordState();
    }

    public void clearState(int position) {
        getItem(position).hideExpandView();
    }
}
