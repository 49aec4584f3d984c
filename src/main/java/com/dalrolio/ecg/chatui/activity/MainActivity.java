/*
 * Hosts the conversation list directly in its own container, under a title that carries the unread
 * count. The fragment is added only when no fragment with its class-name tag exists, so a
 * recreated activity keeps the restored fragment instead of stacking a second one.
 */
package com.dalrolio.ecg.chatui.activity;

import android.os.Bundle;

import com.dalrolio.ecg.chatui.fragment.ConversationFragment;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

import skin.support.annotation.Skinable;

/**
 * The conversation list in an activity; its title shows the unread count of the list.
 */
@Skinable
public class MainActivity extends BaseActivity {

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_main);
    }

    @Override
    protected void initDataWithState(Bundle savedInstanceState) {
        if (getFragmentManager().findFragmentByTag(ConversationFragment.class.getName()) == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.ecg_chatui_fragment_container, ConversationFragment.newInstance(),
                            ConversationFragment.class.getName())
                    .commit();
        }
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        // Starts with no count, so the title is the plain message label.
        updateUnreadCount(0);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    public void updateUnreadCount(int unreadCount) {
        String title = LanguageManager.getLangKey(LanguageKey.KEY_MESSAGE);
        // Zero or a negative count shows the bare label; 3 gives the label followed by (3).
        if (unreadCount > 0) {
            title = title + "(" + unreadCount + ")";
        }
        setActionbar(title);
    }
}
