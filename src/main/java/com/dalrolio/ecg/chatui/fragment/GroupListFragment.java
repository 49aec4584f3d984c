/*
 * Lists the user's groups and opens the tapped group's chat, with a conversation type derived from
 * the group's GroupType. initData loads the list once as a Single queried on the io scheduler and
 * observed on the main thread, with the disposable kept in mDisposable. mGroupList holds the last
 * applied result so the same instance is not applied twice. Taps go through showChatActivity,
 * which maps the group type and switches to a ChatFragment.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.GroupListAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.GroupType;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.FragmentUtil;
import com.dalrolio.ecg.chatui.viewmodel.IGroupListView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import skin.support.annotation.Skinable;

@Skinable
public class GroupListFragment extends BaseFragment {

    private static final String TAG = "GroupListActivity";

    private RecyclerView mRecyclerView;
    private GroupListAdapter mAdapter;
    /**
     * Last result applied to the adapter, compared by reference in updateGroupList.
     */
    private IGroupListView mGroupList;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View container) {
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_GROUP_CHAT));
        // The list id comes from the ecg_chatui_activity_new_friend layout inflated in createView.
        mRecyclerView = (RecyclerView) container.findViewById(R.id.ecg_chatui_new_friend_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new GroupListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                IGroupView iGroupView = mAdapter.getItem(position);
                // Rows without a view or group are ignored, so only a complete entry opens a chat.
                if (iGroupView != null && iGroupView.getGroup() != null) {
                    IGroup group = iGroupView.getGroup();
                    showChatActivity(group.getGroupId(), group.getType());
                }
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration = new CustomDividerItemDecoration(
                getActivity(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ecg_chatui_activity_new_friend, container, false);
    }

    @Override
    public void initData() {
        ChatApiManager.getInstance().getGroup()
                .querySingleGroupList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleObserver<IGroupListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IGroupListView iGroupListView) {
                        updateGroupList(iGroupListView);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void updateGroupList(IGroupListView groupList) {
        // Compared by reference. A null result that arrives while mGroupList is still null returns
        // here before getGroupList is called. A new instance always replaces the adapter data.
        if (groupList == mGroupList) {
            return;
        }
        mGroupList = groupList;
        mAdapter.replaceData(mGroupList.getGroupList());
    }


    /**
     * Maps GroupType to ConversationType: LOCAL gives LOCAL, GLOBAL gives GLOBAL, and null or any
     * other type gives GROUP. Example: a group of type GLOBAL opens ChatFragment with
     * ConversationType.GLOBAL.value(). The switch is made from the chat main fragment returned by
     * FragmentUtil, not from this fragment.
     */
    private void showChatActivity(String sessionId, GroupType type) {
        ConversationType conversationType = ConversationType.GROUP;
        if (type != null && GroupType.LOCAL == type) {
            conversationType = ConversationType.LOCAL;
        } else if (type != null && GroupType.GLOBAL == type) {
            conversationType = ConversationType.GLOBAL;
        }
        ChatFragment fragment = ChatFragment.newInstance(sessionId, conversationType.value());
        FragmentUtil.get().switchFragment(getFragmentManager(),FragmentUtil.get().getChatMainFragment(),fragment);
    }

    /**
     * Takes no arguments; all data is loaded in initData.
     */
    public static GroupListFragment newInstance() {
        return new GroupListFragment();
    }

    @Override
    protected void onQueryData() {

    }
}
