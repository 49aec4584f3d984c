package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.adapter.ChatSettingAdapter;
import com.dalrolio.ecg.chatui.adapter.GroupMemberAdapter;
import com.dalrolio.ecg.chatui.iInterface.OnSelectContactListener;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.FragmentUtil;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;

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
public class ChatInfoFragment extends BaseFragment implements OnSelectContactListener {
    private static final String TAG = "ChatInfoFragment";
    private static final String ID = "conversation_id";
    private static final String TYPE = "conversation_type";
    private static final int REQUEST_CODE_CHOICE_MEMBER = 10000;

    private String mConversationId;
    private int mConversationType;

    // 成员部分
    private LinearLayout mMemberContainer;
    private RecyclerView mMemberView;
    private GridLayoutManager mMemberManager;
    private GroupMemberAdapter mMemberAdapter;

    // 功能部分
    private LinearLayout mSettingContainer;
    private RecyclerView mSettingView;
    private LinearLayoutManager mSettingManager;
    private ChatSettingAdapter mSettingAdapter;
    private IFriendView mFriendView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ecg_chatui_activity_friend_chat_info, container, false);
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        if(savedInstanceState == null){
            mConversationId = getArguments().getString(ID);
            mConversationType = getArguments().getInt(TYPE,0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }
        SDKLog.d(TAG, "onFragmentCreate-mConversationId:"+mConversationId);
        SDKLog.d(TAG, "onFragmentCreate-mConversationType:"+mConversationType);
    }

    @Override
    protected void onQueryData() {

    }

    @Override
    protected void initView(View rootView) {
        initMemberRecyclerView(rootView);
        initSettingRecyclerView(rootView);
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_CHAT_INFO));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    private void initMemberRecyclerView(View rootView){
        // 成员列表
        mMemberContainer = rootView.findViewById(R.id.ecg_chatui_chat_info_member_container);
        mMemberView = rootView.findViewById(R.id.ecg_chatui_chat_info_member_list);

        // 成员列表
        mMemberManager = new GridLayoutManager(getActivity(), 4);
        mMemberView.setLayoutManager(mMemberManager);
        mMemberAdapter = new GroupMemberAdapter();
        mMemberView.setAdapter(mMemberAdapter);
        mMemberView.setItemAnimator(new DefaultItemAnimator());
        mMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SDKLog.d(TAG, "onItemClick position:"+position);
                IFriendView itemView = (IFriendView)adapter.getItem(position);
                if(itemView != null && itemView instanceof BaseFriendItem.AddMemberItem){
                    showMemberChoiceFragment();
                }else{
                    SDKLog.e(TAG, "onItemClick itemView or conversation is null!");
                }
            }
        });
    }

    private void initSettingRecyclerView(View rootView){
        // 设置
        mSettingContainer = rootView.findViewById(R.id.ecg_chatui_chat_info_setting_container);
        mSettingView = rootView.findViewById(R.id.ecg_chatui_chat_info_setting_list);

        // 设置
        mSettingManager = new LinearLayoutManager(getActivity());
        mSettingView.setLayoutManager(mSettingManager);
        mSettingAdapter = new ChatSettingAdapter();
        mSettingView.setAdapter(mSettingAdapter);
        mSettingView.setItemAnimator(new DefaultItemAnimator());
        mSettingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SDKLog.d(TAG, "onItemClick position:"+position);
            }
        });
    }

    @Override
    public void initData() {
        ChatApiManager.getInstance().getFriend().querySingleFriend(mConversationId, mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IFriendView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        SDKLog.d(TAG, "onSubscribe");
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IFriendView friendView) {
                        updateFriend(friendView);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

        addDisposable();
    }

    private void addDisposable(){
        mDisposable.add(ChatApiManager.getInstance().getGroup().getGroupSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> stringStringMap) {
                        onHandleGroupAction(stringStringMap);
                    }
                }));
    }

    // 处理
    private void onHandleGroupAction(Map<String, String> actionMap){
        try{
            if(actionMap == null || actionMap.isEmpty()){
                return;
            }

            String groupId = actionMap.get("group_arg_id");
            String action = actionMap.get("action_name");

            if(TextUtils.isEmpty(groupId) || !"group_create".equals(action)){
                return;
            }

            String creator = actionMap.get("group_arg_creator");

            if(!ChatApiManager.getInstance().getGroup().isCurrentCreator(creator)){
                return;
            }

            SDKLog.d(TAG, "onHandleGroupAction groupId:"+groupId+", action:"+action+", creator:"+creator);

            ChatFragment chatFragment = ChatFragment.newInstance(groupId, Integer.parseInt(actionMap.get("group_arg_type")));

            getFragmentManager().popBackStack();
            getFragmentManager().popBackStack();

            FragmentUtil.get().switchFragment(getFragmentManager(), this, chatFragment);
        }catch (Exception e){
            Log.e(TAG, "onHandleGroupAction", e);
        }
    }

    private void updateFriend(IFriendView friendView){
        if(friendView == null){
            return;
        }

        mFriendView = friendView;

        // 成员
        updateMemberView(friendView);
        // 配置
        updateSettingView(friendView);
    }

    private void updateMemberView(IFriendView friendView){
        mMemberContainer.setVisibility(View.VISIBLE);

        List<IFriendView> members = new ArrayList<>(2);

        members.add(friendView);

        members.add(new BaseFriendItem.AddMemberItem());
        mMemberAdapter.setNewData(members);
    }

    private void updateSettingView(IFriendView friendView){
        boolean hasSetting = friendView.hasSetting();

        if(hasSetting){
            mSettingContainer.setVisibility(View.VISIBLE);
            mSettingAdapter.setNewData(friendView.getSettings());
        }else{
            mSettingContainer.setVisibility(View.GONE);
        }
    }

    private void onMemberChoiceResult(List<String> members){
        if(members.size() < 1){ return; }
        SDKLog.d(TAG, "onMemberChoiceResult members:"+members.size());
        members.add(mConversationId);
        ChatApiManager.getInstance().getGroup().createGroup(members);
    }

    private void showMemberChoiceFragment(){
        ArrayList<String> excludeIdList = new ArrayList<>();

        if(mFriendView != null && mFriendView.getFriend() != null){
            String id = mFriendView.getFriend().getFriendId();
            if(!TextUtils.isEmpty(id)){
                excludeIdList.add(id);
            }
        }

        FriendChoiceFragment choiceFragment = FriendChoiceFragment.newInstance(excludeIdList);
        choiceFragment.setCallBackSelectContact(this);
        FragmentUtil.get().switchFragment(getFragmentManager(), this, choiceFragment);
    }

    public static ChatInfoFragment newInstance(String conversationId, int conversationType){
        ChatInfoFragment fragment = new ChatInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ID, conversationId);
        bundle.putInt(TYPE, conversationType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSelectContact(ArrayList<String> userIds) {
        onMemberChoiceResult(userIds);
    }

}
