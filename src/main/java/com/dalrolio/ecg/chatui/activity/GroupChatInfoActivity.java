/*
 * Shows a group chat's info and tells the chat that opened it when that chat should close. Two
 * paths set the FLAG_FINISH result. The group subject emitting group_quit for this activity's id
 * only sets the result and leaves finishing to the emptied back stack. The fragment's kick
 * callback sets the result and finishes at once.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrolio.ecg.chatui.fragment.BaseFragment;
import com.dalrolio.ecg.chatui.fragment.ChatGroupInfoFragment;
import com.dalrolio.ecg.chatui.iInterface.OnGroupKickedListener;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import skin.support.annotation.Skinable;

/**
 * Host of ChatGroupInfoFragment. Quitting the group, or being kicked from it, answers the chat
 * that opened it with FLAG_FINISH so that the chat closes too.
 */
@Skinable
public class GroupChatInfoActivity extends FragmentHostActivity implements OnGroupKickedListener {

    @Override
    protected BaseFragment createFragment() {
        return ChatGroupInfoFragment.newInstance(getIntent().getStringExtra(ChatActivity.ID),
                getIntent().getIntExtra(ChatActivity.TYPE, 0));
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Registering on attach also reaches a fragment restored after recreation.
        if (fragment instanceof ChatGroupInfoFragment) {
            ((ChatGroupInfoFragment) fragment).setOnGroupKickedListener(this);
        }
    }

    @Override
    protected void initData() {
        // The subscription is held in mDisposable, and events are delivered on the main thread, so
        // setResult runs there.
        mDisposable.add(ChatApiManager.getInstance().getGroup().getGroupSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> groupArgs) {
                        // The fragment leaves the screen on group_quit; the chat goes with it.
                        if (groupArgs != null && "group_quit".equals(groupArgs.get("action_name"))
                                && TextUtils.equals(groupArgs.get("group_arg_id"), getIntent().getStringExtra(ChatActivity.ID))) {
                            setFinishResult();
                        }
                    }
                }));
    }

    @Override
    public void onGroupKicked() {
        setFinishResult();
        finish();
    }

    private void setFinishResult() {
        // RESULT_OK with FLAG_FINISH true reaches the caller only if it launched this activity
        // with a non-negative request code.
        Intent data = new Intent();
        data.putExtra(ChatActivity.FLAG_FINISH, true);
        setResult(RESULT_OK, data);
    }

    public static void showActivityForResult(Activity activity, String conversationId, int type, int requestCode) {
        Intent extras = new Intent();
        extras.putExtra(ChatActivity.ID, conversationId);
        extras.putExtra(ChatActivity.TYPE, type);
        // A negative requestCode makes show start the activity without a result, and the finish
        // flag is then lost.
        show(activity, GroupChatInfoActivity.class, extras, requestCode);
    }
}
