/*
 * Shows the members of one group conversation in a four-column grid and puts the member count in
 * the action bar title. The conversation id and type come from the arguments set by newInstance,
 * or from the fragment's own saved state after recreation, and onSaveInstanceState writes them
 * back under the same keys. initData queries the group on an IO thread and delivers the result on
 * the main thread. updateGroup drops empty results and hands the rest to updateMemberView, which
 * sets the title and replaces the adapter's data. The adapter built in initView must exist before
 * a result arrives.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.GroupMemberAdapter;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import skin.support.annotation.Skinable;

@Skinable
public class GroupMemberFragment extends BaseFragment {

    private RecyclerView mMemberView;
    private GroupMemberAdapter mMemberAdapter;
    private GridLayoutManager mMemberManager;

    /**
     * Together with mConversationId, this selects the group that initData queries; both must be
     * set in onFragmentCreate before initData runs.
     */
    private int mConversationType;
    private String mConversationId;

    public static final String TAG = "GroupMemberActivity";

    /**
     * These keys are shared by the newInstance arguments and the saved-instance bundle, so either
     * source can be read the same way.
     */
    public static final String ID = "conversation_id";
    public static final String TYPE = "conversation_type";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecg_chatui_activity_group_members, container, false);
        return view;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        // On first creation the values come from the arguments; a recreated fragment reads what
        // onSaveInstanceState stored instead. A missing type reads as 0 in both branches.
        if (savedInstanceState == null) {
            mConversationId = getArguments().getString(ID);
            mConversationType = getArguments().getInt(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }
    }

    @Override
    protected void onQueryData() {

    }

    @Override
    protected void initView(View view) {
        initMemberRecyclerView(view);
        // This interim title stays until a group result arrives and updateMemberView replaces it.
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_GROUP_CHAT));
    }

    @Override
    protected void initData() {
        // The query is subscribed on the IO scheduler and observed on the main thread, so
        // updateGroup may touch views directly.
        ChatApiManager.getInstance().getGroup().querySingleGroup(mConversationId,mConversationType).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<IGroupView>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is added to the base class's mDisposable, so it can be disposed
                // together with the fragment's other subscriptions.
                mDisposable.add(d);
            }

            @Override
            public void onSuccess(IGroupView iGroupView) {
                updateGroup(iGroupView);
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

    private void initMemberRecyclerView(View view) {
        mMemberView = (RecyclerView) view.findViewById(R.id.ecg_chatui_group_members_list);
        // The grid has four columns, so members fill rows of four.
        mMemberManager = new GridLayoutManager(this.getActivity(), 4);
        mMemberView.setLayoutManager(mMemberManager);
        mMemberAdapter = new GroupMemberAdapter();
        mMemberView.setAdapter(mMemberAdapter);
        mMemberView.setItemAnimator(new DefaultItemAnimator());
        mMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    private void updateGroup(IGroupView iGroupView) {
        // A result without a group is ignored completely, even if it carries members. The title
        // and the list keep their previous state.
        if(iGroupView == null || iGroupView.getGroup()==null){
            return;
        }
        updateMemberView(iGroupView);
    }

    private void updateMemberView(IGroupView iGroupView) {
        List members = iGroupView.getMembers();
        String title = LanguageManager.getLangKey(LanguageKey.KEY_ALL_MEMBER);
        // For example, 7 members turn the title into the localized text followed by "(7)". A null
        // or empty list leaves the bare text.
        if(members != null && !members.isEmpty()){
            title = title + "(" + members.size() + ")";
        }
        mActionbar.setTitle(title);
        mMemberAdapter.setNewData(iGroupView.getMembers());
    }

    /**
     * This builds the fragment with the id and type stored as arguments, which onFragmentCreate
     * reads on first creation.
     */
    public static GroupMemberFragment newInstance(String conversationId,int conversationType) {
        GroupMemberFragment fragment = new GroupMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ID, conversationId);
        bundle.putInt(TYPE, conversationType);
        fragment.setArguments(bundle);
        return fragment;
    }
}
