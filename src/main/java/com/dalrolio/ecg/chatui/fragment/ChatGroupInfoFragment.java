/*
 * Shows the details screen of one group conversation: avatar and title, a member grid, a rename
 * field, a settings list and a quit button. newInstance puts the conversation id and type into the
 * arguments, and onFragmentCreate reads them back, or reads them from saved state when the
 * fragment is recreated. initView only finds the views and wires listeners; initData then
 * subscribes to the group event stream and loads the group, and updateGroup fills every section
 * from the loaded IGroupView. That IGroupView is cached in mGroupView, and the rename, quit and
 * add-member actions all go through it. Incoming events are handled only when their id matches
 * this conversation.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.adapter.ChatSettingAdapter;
import com.dalrolio.ecg.chatui.adapter.GroupMemberAdapter;
import com.dalrolio.ecg.chatui.helper.ChatUIHelper;
import com.dalrolio.ecg.chatui.iInterface.OnGroupKickedListener;
import com.dalrolio.ecg.chatui.iInterface.OnSelectContactListener;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.FragmentUtil;
import com.dalrolio.ecg.chatui.utils.TypeFaceUtils;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.support.annotation.Skinable;

@Skinable
public class ChatGroupInfoFragment extends BaseFragment implements OnSelectContactListener{
    private static final String TAG = "ChatGroupInfoFragment";
    /**
     * Both keys are used in the arguments bundle and in the saved-state bundle, so the two paths
     * of onFragmentCreate read the same names.
     */
    private static final String ID = "conversation_id";
    private static final String TYPE = "conversation_type";

    private static final int REQUEST_CODE_CHOICE_MEMBER = 10000;

    private LinearLayout mMemberContainer;
    private RecyclerView mMemberView;
    private LinearLayout mSettingContainer;
    private RecyclerView mSettingView;
    private GridLayoutManager mMemberManager;
    private GroupMemberAdapter mMemberAdapter;
    private LinearLayoutManager mSettingManager;
    private ChatSettingAdapter mSettingAdapter;
    private AvatarView mAvatarView;
    private TextView mNameView;
    private LinearLayout mEditNameContainer;
    private TextView mEditNameTitleView;
    private TextView mEditNameView;
    private ImageView mEditNameButton;
    private LinearLayout mQuitContainer;
    private TextView mQuitView;
    private TextView mAllMemberView;

    private String mConversationId;
    private int mConversationType;
    /**
     * Holds the last group that passed the check in updateGroup; it is null until the first query
     * succeeds, and renaming, quitting and adding members do nothing while it is null.
     */
    private IGroupView mGroupView;
    /**
     * Caps the number of slots in the member grid, including the add-member placeholder; with 4
     * columns a full grid is 4 rows.
     */
    private static final int MAX_MEMBER = 16;

    private View rootView;

    /**
     * Set through setOnGroupKickedListener and invoked from onHandleGroupAction when the kicked
     * member is the current user.
     */
    OnGroupKickedListener listener;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ecg_chatui_activity_group_chat_info, container, false);
        return rootView;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        // A first launch reads the values from the arguments set by newInstance, where the type
        // defaults to 0; after recreation the values come from the bundle written in
        // onSaveInstanceState.
        if(savedInstanceState == null) {
            mConversationId = getArguments().getString(ID);
            mConversationType = getArguments().getInt(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }
        SDKLog.d(TAG, "onFragmentCreate-mConversationId:" + mConversationId);
        SDKLog.d(TAG, "onFragmentCreate-mConversationType:" + mConversationType);
    }

    @Override
    protected void initView(View view) {
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_CHAT_INFO));
        // These calls only bind views and listeners; every section stays at its layout default
        // until updateGroup runs after the query returns.
        initAvatarAndNameView(view);
        initMemberRecyclerView(view);
        initEditNameView(view);
        initSettingRecyclerView(view);
        initQuitView(view);
    }

    @Override
    protected void initData() {
        // Events arrive on the main thread, so onHandleGroupAction can touch views directly;
        // adding the subscription to mDisposable ties its lifetime to the fragment's other
        // subscriptions.
        mDisposable.add(ChatApiManager.getInstance().getGroup()
                .getGroupSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> groupArgs) {
                        onHandleGroupAction(groupArgs);
                    }
                }));
        queryData();
    }

    @Override
    protected void onQueryData() {

    }

    private void queryData(){
        // The query runs on an io thread and delivers its result on the main thread; the
        // Disposable is added in onSubscribe so it is released together with the event
        // subscription. onError does nothing, so the screen keeps whatever it last showed.
        ChatApiManager.getInstance().getGroup().querySingleGroup(mConversationId, mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IGroupView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IGroupView group) {
                        updateGroup(group);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    private void initAvatarAndNameView(View view) {
        mAvatarView = view.findViewById(R.id.ecg_chatui_avater_container);
        mNameView = view.findViewById(R.id.ecg_chatui_chat_group_name);
    }

    private void initMemberRecyclerView(View view) {
        mMemberContainer = view.findViewById(R.id.ecg_chatui_chat_group_member_container);
        mMemberView = view.findViewById(R.id.ecg_chatui_chat_group_member_list);
        // 4 columns combined with MAX_MEMBER of 16 gives at most 4 full rows of members.
        mMemberManager = new GridLayoutManager(getActivity(), 4);
        mMemberView.setLayoutManager(mMemberManager);


        mMemberAdapter = new GroupMemberAdapter();

        mMemberView.setAdapter(mMemberAdapter);
        mMemberView.setItemAnimator(new DefaultItemAnimator());
        mMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the add-member placeholder appended in updateMemberView reacts to a tap;
                // taps on ordinary members just log.
                IFriendView data = (IFriendView) adapter.getItem(position);
                if(data instanceof BaseFriendItem.AddMemberItem ){
                    showMemberChoiceActivity();
                } else {
                    SDKLog.e(TAG, "onItemClick itemView or conversation is null!");
                }
            }
        });
        mAllMemberView = (TextView) view.findViewById(R.id.ecg_chatui_chat_group_member_expand);
        mAllMemberView.setText(LanguageManager.getLangKey(LanguageKey.KEY_ALL_MEMBER));
        mAllMemberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full member list for the same conversation; this button is visible
                // only when updateMemberView had to cut the list.
                GroupMemberFragment fragment = GroupMemberFragment.newInstance(
                        mConversationId,
                        mConversationType);
                FragmentUtil.get().switchFragment(getFragmentManager(),ChatGroupInfoFragment.this, fragment);
            }
        });
    }

    private void initSettingRecyclerView(View view) {
        mSettingContainer = view.findViewById(R.id.ecg_chatui_chat_group_setting_container);
        mSettingView = view.findViewById(R.id.ecg_chatui_chat_group_setting_list);
        mSettingManager = new LinearLayoutManager(getActivity());
        mSettingView.setLayoutManager(mSettingManager);


        mSettingAdapter = new ChatSettingAdapter();
        mSettingView.setAdapter(mSettingAdapter);
        mSettingView.setItemAnimator(new DefaultItemAnimator());
        // Taps on setting rows are received but do nothing here.
        mSettingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    private void initEditNameView(View view) {
        mEditNameContainer = view.findViewById(R.id.ecg_chatui_chat_group_name_container);
        mEditNameTitleView = view.findViewById(R.id.ecg_chatui_chat_eidt_name_title);
        mEditNameView = view.findViewById(R.id.ecg_chatui_chat_eidt_name_content);
        mEditNameButton = view.findViewById(R.id.ecg_chatui_chat_eidt_name_button);
        mEditNameTitleView.setText(LanguageManager.getLangKey(LanguageKey.KEY_NAME));
        mEditNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameGroupDialog();
            }
        });
        mEditNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameGroupDialog();
            }
        });
    }

    private void initQuitView(View view) {
        mQuitContainer = view.findViewById(R.id.ecg_chatuichat_group_quit_button_container);
        mQuitView = view.findViewById(R.id.ecg_chatuichat_group_quit_button);
        mQuitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitGroupDialog();
            }
        });
        TypeFaceUtils.setTypeface(mQuitView, "fonts/DroidSansFallbackBd.ttf");
    }

    private void updateGroup(IGroupView group) {
        // A null result, or one without an underlying group, is dropped before mGroupView is
        // replaced, so the previously shown data and cached group stay in place.
        if(group == null || group.getGroup() == null) {
            return;
        }
        // Every section is refreshed from the same group, so calling this again after a kick or an
        // invite redraws the whole screen consistently.
        mGroupView = group;
        updateTitleView(group);
        updateMemberView(group);
        updateRenameGroupView(group);
        updateSettingView(group);
        updateQuitView(group);
    }

    private void updateTitleView(IGroupView group) {
        mNameView.setText(group.getTitle());
        group.setAvatar(mAvatarView);
    }

    private void updateMemberView(IGroupView group) {
        if(group.hasMember()) {
            mMemberContainer.setVisibility(View.VISIBLE);
            List<IFriendView> members = group.getMembers();
            // One slot is kept for the "add member" item when adding is allowed
            int max_member = 0;
            if(group.addMemberEnable()) {
                // For example, 20 members with adding enabled gives a limit of 15, so hasMore is
                // true and the grid shows 15 members plus the placeholder, 16 slots in all. 10
                // members with adding disabled gives a limit of 16, so all 10 are shown and the
                // expand button is hidden.
                max_member = MAX_MEMBER - 1;
            } else {
                max_member = MAX_MEMBER;
            }
            boolean hasMore = false;
            if(members.size() > max_member) {
                hasMore = true;
            }
            List<IFriendView> newMembers = new ArrayList<>(MAX_MEMBER);
            // The subList is copied into a new list, so appending the placeholder does not change
            // the group's own member list.
            newMembers.addAll(members.subList(0, Math.min(members.size(), max_member)));

            if(group.addMemberEnable()) {
                newMembers.add(new BaseFriendItem.AddMemberItem());
            }
            mMemberAdapter.setNewData(newMembers);
            mAllMemberView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        } else {
            mMemberContainer.setVisibility(View.GONE);
        }
    }

    private void updateRenameGroupView(IGroupView group) {
        if(group.renameEnable()) {
            mEditNameContainer.setVisibility(View.VISIBLE);
            mEditNameView.setText(group.getTitle());
        } else {
            mEditNameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Used for rename events: it updates both the header title and the edit field and always shows
     * the rename section, whatever renameEnable returns.
     */
    private void updateRenameGroupView(String groupName) {
        mNameView.setText(groupName);
        mEditNameContainer.setVisibility(View.VISIBLE);
        mEditNameView.setText(groupName);
    }

    private void updateSettingView(IGroupView group) {
        if(group.hasSetting()) {
            mSettingContainer.setVisibility(View.VISIBLE);
            mSettingAdapter.setNewData(group.getSettings());
        } else {
            mSettingContainer.setVisibility(View.GONE);
        }
    }

    private void updateQuitView(IGroupView group) {
        if(group.quiteEnable()) {
            mQuitContainer.setVisibility(View.VISIBLE);
            mQuitView.setText(LanguageManager.getLangKey(LanguageKey.KEY_QUIT_GROUP));
        } else {
            mQuitContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The typed text is passed on unchanged, including an empty string. renameGroup does not touch
     * any view; the name on screen changes only when a group_rename event for this conversation
     * reaches onHandleGroupAction.
     */
    private void showRenameGroupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_RENAME));

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton(LanguageManager.getLangKey("confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String groupNewName = input.getText().toString();
                renameGroup(groupNewName);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(LanguageManager.getLangKey("cancel_btn_label"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    private void renameGroup(String groupNewName) {
        if(mGroupView != null) {
            mGroupView.renameGroup(groupNewName);
        }
    }

    /**
     * Quitting goes through mGroupView; the fragment leaves the screen only when the matching
     * group_quit event arrives.
     */
    private void showQuitGroupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_QUIT_GROUP_TIP));

        builder.setPositiveButton(LanguageManager.getLangKey("confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitGroup();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(LanguageManager.getLangKey("cancel_btn_label"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    private void quitGroup() {
        if(mGroupView != null) {
            mGroupView.quiteGroup();
        }
    }

    /**
     * The selected ids are handed to the group unchanged; the grid is rebuilt by the group_invite
     * event, not here.
     */
    private void onMemberChoiceResult(List<String> addId) {
        if(mGroupView != null) {
            mGroupView.addMembers(addId);
        }
    }

    /**
     * Accepts an event only if it carries a non-empty group_arg_id equal to mConversationId. For
     * example, a map without that key, or one whose id belongs to another conversation, returns
     * false and the event is ignored.
     */
    private boolean checkGroupMap(Map<String, String> groupArgs) {
        if(groupArgs == null || groupArgs.isEmpty()) {
            return false;
        }
        String id = groupArgs.get("group_arg_id");
        if(TextUtils.isEmpty(id)) {
            return false;
        }
        return id.equals(mConversationId);
    }

    /**
     * Handles rename, invite, quit and kick events for this conversation; any other action name is
     * ignored.
     */
    private void onHandleGroupAction(Map<String,String> groupArgs) {
        if(!checkGroupMap(groupArgs)) {
            return;
        }
        String id = groupArgs.get("group_arg_id");
        String actionName = groupArgs.get("action_name");
        if("group_rename".equals(actionName)) {
            updateRenameGroupView(groupArgs.get("group_arg_name"));
        } else if("group_invite".equals(actionName)) {
            // An invite queries the group again, so the member grid shows the new members.
            queryData();
        } else if("group_quit".equals(actionName)) {
            // Pops two entries from the back stack.
            getFragmentManager().popBackStack();
            getFragmentManager().popBackStack();
        } else if("group_kick".equals(actionName)) {
            // The value of group_arg_members is compared as a single id with the current user.
            String memberId = groupArgs.get("group_arg_members");
            if(ChatUIHelper.isCurrentUser(memberId)) {
                // If the current user was kicked, the listener is told; for any other member the
                // group is queried again, so the grid drops that member.
                listener.onGroupKicked();
            } else {
                queryData();
            }
        }

    }

    /**
     * Collects the non-empty friend ids of the current members and passes them to
     * FriendChoiceFragment as already selected. The choice comes back through onSelectContact,
     * because this fragment registers itself as the callback.
     */
    private void showMemberChoiceActivity() {
        ArrayList<String> selectIds = new ArrayList<>();
        if(mGroupView != null && mGroupView.getMembers() != null) {
            for(IFriendView member : mGroupView.getMembers()) {
                if(member != null) {
                    if( member.getFriend() != null) {
                        String id = member.getFriend().getFriendId();
                        if(!TextUtils.isEmpty(id)) {
                            selectIds.add(id);
                        }
                    }
                }
            }
        }
        FriendChoiceFragment fragment = FriendChoiceFragment.newInstance(selectIds);
        fragment.setCallBackSelectContact(this);
        FragmentUtil.get().switchFragment(getFragmentManager(), this, fragment);
    }

    /**
     * Creates the fragment with the conversation id and type in its arguments, which is where
     * onFragmentCreate looks for them on first launch.
     */
    public static ChatGroupInfoFragment newInstance(String id, int type){
        ChatGroupInfoFragment fragment = new ChatGroupInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ID, id);
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnGroupKickedListener(OnGroupKickedListener listener){
        this.listener = listener;
    }

    /**
     * Called by FriendChoiceFragment with the chosen ids, which are forwarded to the cached group
     * through onMemberChoiceResult.
     */
    @Override
    public void onSelectContact(ArrayList<String> selectIds) {
        onMemberChoiceResult(selectIds);
    }
}
