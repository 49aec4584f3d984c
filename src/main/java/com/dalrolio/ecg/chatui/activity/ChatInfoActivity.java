/*
 * Opens a single chat's info screen, passing the conversation id and type through intent extras
 * that createFragment reads back.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;

import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.ChatInfoFragment;

import skin.support.annotation.Skinable;

/**
 * Host of ChatInfoFragment: the info of a single chat.
 */
@Skinable
public class ChatInfoActivity extends FragmentHostActivity {

    @Override
    protected BaseFragment createFragment() {
        // A missing type extra falls back to 0, and a missing id falls back to null.
        return ChatInfoFragment.newInstance(getIntent().getStringExtra(ChatActivity.ID),
                getIntent().getIntExtra(ChatActivity.TYPE, 0));
    }

    public static void showActivity(Activity activity, String conversationId, int type) {
        // This Intent only carries the extras; show copies them into the intent it actually
        // launches.
        Intent extras = new Intent();
        extras.putExtra(ChatActivity.ID, conversationId);
        extras.putExtra(ChatActivity.TYPE, type);
        show(activity, ChatInfoActivity.class, extras, -1);
    }
}
