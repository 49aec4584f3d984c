/*
 * Hosts a ConversationFragment in its own container and titles the action bar. On first creation
 * it adds a new ConversationFragment through getFragmentManager, using the class name as the tag.
 * After recreation it looks that fragment up by the same tag rather than adding a second copy. The
 * new fragment gets ConversationFragment.getModArgs() as its arguments.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

import skin.support.annotation.Skinable;

@Skinable
public class ModConversationFragment extends BaseFragment {

    private static final String TAG = "ModActivity";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecg_chatui_activity_mod_conversation, container, false);
        return view;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        initFragment(savedInstanceState);
    }

    @Override
    protected void onQueryData() {

    }

    @Override
    protected void initView(View view) {
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_MOD));
    }

    @Override
    protected void initData() {
    }

    private void initFragment(Bundle savedInstanceState) {
        Fragment conversationListFragment;
        // With no saved state, nothing has been added yet, so a fresh instance is committed into
        // ecg_chatui_fragment_container.
        if (savedInstanceState == null) {
            conversationListFragment = ConversationFragment.newInstance();
            // Only the new child takes the mod arguments; a restored one keeps its own.
            conversationListFragment.setArguments(ConversationFragment.getModArgs());
            this.getFragmentManager()
                    .beginTransaction()
                    .add(R.id.ecg_chatui_fragment_container, conversationListFragment, ConversationFragment.class.getName())
                    .commit();
        } else {
            // The framework restores the previously added fragment, so reusing the tag from the
            // add call finds it again.
            conversationListFragment = this.getFragmentManager().findFragmentByTag(ConversationFragment.class.getName());
        }
    }

    public static ModConversationFragment newInstance() {
        ModConversationFragment fragment = new ModConversationFragment();
        return fragment;
    }

}
