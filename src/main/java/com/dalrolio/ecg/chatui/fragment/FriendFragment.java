/*
 * Shows the friend tab as a list headed by special entries (group list, shielded friends),
 * followed by contacts and queried friends. A tap either opens the matching sub-screen or starts a
 * one-to-one chat. Data is loaded in onQueryData, not initData, as a Single queried on the io
 * scheduler and observed on the main thread, with its disposable stored in mDisposable.
 * mFriendList remembers the last applied result so the same instance is not rebuilt.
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
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.adapter.FriendAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.manager.ECKContactManager;
import com.dalrolio.ecg.chatui.utils.FragmentUtil;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.BaseFriendItem;
import com.dalrolio.ecg.chatui.widget.Actionbar;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends BaseFragment {

    private static final String  TAG = "FriendFragment";
    private FriendAdapter        mAdapter;
    /**
     * Last result applied to the adapter, compared by reference in updateFriendList.
     */
    private IFriendListView      mFriendList;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ecg_chatui_fragment_friend, container,false);
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View container) {
        // Unlike the sibling fragments, this one looks up its action bar in its own layout and
        // turns the add button off.
        mActionbar = (Actionbar) container.findViewById(R.id.ecg_chatui_actionbar);
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_FRIEND));
        mActionbar.setAddEnable(false);
        RecyclerView recyclerView = (RecyclerView) container.findViewById(R.id.ecg_chatui_friend_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new FriendAdapter(TAG);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Special rows are checked in a fixed order: new friend, group chat, shielded
                // friends. Each branch returns, so exactly one fragment switch happens per tap.
                // Any other row is treated as a real friend.
                IFriendView friendItem = mAdapter.getItem(position);
                if (friendItem.isNewFriend()) {
                    NewFriendFragment fragment = NewFriendFragment.newInstance();
                    FragmentUtil.get().switchFragment(getFragmentManager(),FriendFragment.this,fragment);
                    return;
                } else if (friendItem.isGroupChat()) {
                    GroupListFragment fragment = GroupListFragment.newInstance();
                    FragmentUtil.get().switchFragment(getFragmentManager(),FriendFragment.this,fragment);
                    return;
                } else if (friendItem.isShieldFriend()) {
                    FriendShieldFragment fragment = FriendShieldFragment.newInstance();
                    FragmentUtil.get().switchFragment(getFragmentManager(),FriendFragment.this,fragment);
                    return;
                }
                String id = friendItem.getFriend().getFriendId();
                // A plain friend row opens a SINGLE conversation keyed by the friend's id.
                ChatFragment fragment = ChatFragment.newInstance(id, ConversationType.SINGLE.value());
                FragmentUtil.get().switchFragment(getFragmentManager(),FriendFragment.this,fragment);
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration = new CustomDividerItemDecoration(
                getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onQueryData() {
        ChatApiManager.getInstance().getFriend()
                .querySingleFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IFriendListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is stored as soon as the subscription starts, so it can
                        // be cancelled before the result arrives.
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IFriendListView friendListView) {
                        updateFriendList(friendListView);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void updateFriendList(IFriendListView friendListView) {
        // A reference check only: the same instance is skipped, but a new instance with equal
        // contents still rebuilds the list.
        if (friendListView == mFriendList) {
            return;
        }
        mFriendList = friendListView;
        mAdapter.replaceData(wrap(friendListView.getFriendList()));
    }

    /**
     * Builds the rows in a fixed order: the group entry (only for the two channel checks), the
     * shielded-friends entry (always), contacts, then items from list not already present by
     * equality. Example: neither channel matches, contacts [a], list [a, b] gives [shield, a, b].
     * A null list counts as size 0, so only the special entries and contacts remain.
     */
    private List<IFriendView> wrap(List<IFriendView> list) {
        int size = list == null ? 0 : list.size();
        List<IFriendView> friendList = new ArrayList<>(size + 3);
        if (UILibUtils.isWalkingDeadChannel() || UILibUtils.isNormalChannel()) {
            friendList.add(new BaseFriendItem.GroupSpecialItem());
        }
        friendList.add(new BaseFriendItem.ShieldFriendSpecialItem());
        List<IFriendView> iFriendList = ECKContactManager.get().getiFriendList();
        if (iFriendList != null) {
            friendList.addAll(iFriendList);
            SDKLog.d(TAG,"getiFriendList().size:"+iFriendList.size());
        }

        for (int i = 0; i < size; i++) {
            IFriendView friendView = list.get(i);
            if(!friendList.contains(friendView)){
                friendList.add(friendView);
            }
        }
        return friendList;
    }

    public static FriendFragment newInstance() {
        return new FriendFragment();
    }
}
