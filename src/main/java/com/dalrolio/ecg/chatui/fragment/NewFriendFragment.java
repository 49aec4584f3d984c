/*
 * Lists new-friend entries in a vertical list with dividers. initData subscribes to the friend
 * subject, and every emission triggers a fresh query; it then runs one query straight away, so the
 * list fills without waiting for an emission. Each query runs on an IO thread and delivers on the
 * main thread, where a non-null result replaces the adapter's data. All subscriptions go into the
 * base class's mDisposable.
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
import com.dalrolio.ecg.chatui.adapter.FriendAdapter;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import skin.support.annotation.Skinable;

@Skinable
public class NewFriendFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private FriendAdapter mAdapter;

    private static final String TAG = "NewFriendActivity";

    @Override
    protected void onQueryData() {

    }

    @Override
    protected void initView(View view) {
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_NEW_FRIEND));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ecg_chatui_new_friend_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // The adapter is constructed with this fragment's TAG value.
        mAdapter = new FriendAdapter(TAG);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this.getActivity(), DividerItemDecoration.VERTICAL));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecg_chatui_activity_new_friend, container, false);
        return view;
    }

    @Override
    protected void initData() {
        // The emitted string is not read; any emission just reruns queryData, which replaces the
        // whole list.
        mDisposable.add(ChatApiManager.getInstance().getFriend().getFriendSubject().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                queryData();
            }
        }));
        // This initial load runs after the subscription is registered, so the list appears even if
        // the subject never emits.
        queryData();
    }

    private void queryData(){
        // The value returned by subscribeWith is not kept; the disposable is captured in
        // onSubscribe instead. Overlapping queries can each finish, and the last one to arrive
        // sets the list.
        ChatApiManager.getInstance().getFriend().querySingleNewFriendList().
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SingleObserver<IFriendListView>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable.add(d);
            }

            @Override
            public void onSuccess(IFriendListView iFriendListView) {
                updateRecyclerView(iFriendListView);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void updateRecyclerView(IFriendListView iFriendListView) {
        // A null result keeps whatever list is already shown.
        if(iFriendListView == null){
            return;
        }
        mAdapter.setNewData(iFriendListView.getFriendList());
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    public static NewFriendFragment newInstance() {
        NewFriendFragment fragment = new NewFriendFragment();
        return fragment;
    }
}
