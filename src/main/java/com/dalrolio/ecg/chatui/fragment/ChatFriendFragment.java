/*
 * Screen that hosts a FriendFragment as a child and shows a localized title from a language key.
 * It turns off the action bar's add button, since this screen lists friends rather than adding
 * them. The child is added only on first creation and reused as restored state on recreation. No
 * data is queried here.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.Actionbar;

import skin.support.annotation.Skinable;

/**
 * 聊天页面的联系人
 *
 */
@Skinable
public class ChatFriendFragment extends BaseFragment {

    private static final String TAG = "ChatFriendActivity";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecg_chatui_activity_friends, container, false);
        return view;
    }

    @Override
    protected void initView(View view) {
        // Looks up the action bar again by the same id that initActionbarView uses, and uses it
        // without a null check, so this layout must contain it.
        mActionbar = view.findViewById(R.id.ecg_chatui_actionbar);
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_FRIEND));
        // Add is disabled here in every orientation, not only in the landscape cases that
        // BaseFragment handles.
        mActionbar.setAddEnable(false);
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        initFragment(savedInstanceState);
    }

    @Override
    protected void onQueryData() {

    }

    @Override
    protected void initData() {

    }

    private void initFragment(Bundle savedInstanceState) {
        // Adds the child only when there is no saved state. On recreation nothing is added, so the
        // child the framework restores is not duplicated.
        if(savedInstanceState == null) {
            //create fragment instance
            FriendFragment fragment = FriendFragment.newInstance();
            getFragmentManager().beginTransaction()
                    .add(R.id.ecg_chatui_fragment_container, fragment, FriendFragment.class.getName())
                    .commit();
        } else {
            //find fragment by tag
            getFragmentManager().findFragmentByTag(FriendFragment.class.getName());
        }
    }

    public static ChatFriendFragment newInstance() {
        return new ChatFriendFragment();
    }

}
