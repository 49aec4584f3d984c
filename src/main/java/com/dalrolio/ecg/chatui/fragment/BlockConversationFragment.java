/*
 * Screen that hosts a ConversationFragment as a child, configured with the block arguments from
 * ConversationFragment. On first creation the child is added under its class name as a tag, and on
 * recreation it is looked up by that tag. The new child gets the block arguments. The screen
 * itself loads no data.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

import skin.support.annotation.Skinable;

/**
 * 拉黑消息
 *
 */
@Skinable
public class BlockConversationFragment extends BaseFragment {

    private static final String TAG = "BlockActivity";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecg_chatui_activity_block_conversation, container, false);
        return view;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        initFragment(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // Uses mActionbar without a null check. It relies on initActionbarView, which runs before
        // initView, having found the action bar in this layout.
        mActionbar.setTitle(LanguageManager.getLangKey(""));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onQueryData() {

    }

    private void initFragment(Bundle savedInstanceState) {
        Fragment fragment = null;
        // A null savedInstanceState means a first creation, so a new child is added. Otherwise the
        // child restored by the framework is reused, which avoids a second copy.
        if(savedInstanceState == null) {
            //create fragment instance
            fragment = ConversationFragment.newInstance();
            // Only the new child takes the block arguments; a restored one keeps its own.
            fragment.setArguments(ConversationFragment.getBlockArgs());
            getFragmentManager().beginTransaction()
                    .add(R.id.ecg_chatui_fragment_container, fragment, ConversationFragment.class.getName())
                    .commit();
        } else {
            //find fragment by tag
            fragment = getFragmentManager().findFragmentByTag(ConversationFragment.class.getName());
        }
    }

    public static BlockConversationFragment newInstance() {
        return new BlockConversationFragment();
    }

}
