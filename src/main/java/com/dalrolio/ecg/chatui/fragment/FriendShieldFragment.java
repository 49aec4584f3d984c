/*
 * Lists shielded friends and re-queries the whole list each time the friend subject emits, so the
 * screen follows changes. initData subscribes to the subject and then runs an initial query. Each
 * query reads on the io scheduler and delivers on the main thread, where the adapter data is
 * replaced. Item taps only log.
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
public class FriendShieldFragment extends BaseFragment {

    private static final String TAG = "ShieldFriendActivity";

    private RecyclerView  mRecyclerView;

    /**
     * Adapter for the shielded friends. It is rebuilt from scratch on each query result.
     */
    private FriendAdapter mAdapter;

    @Override
    public void initView(View container) {
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_SHIELD_LIST));
        mRecyclerView = (RecyclerView) container.findViewById(R.id.ecg_chatui_shield_friend_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new FriendAdapter(TAG);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a shielded friend performs no action beyond logging.
                SDKLog.d(TAG, "onItemClick");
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
        return inflater.inflate(R.layout.ecg_chatui_activity_shield_friend, container, false);
    }

    @Override
    public void initData() {
        SDKLog.d(TAG, "initDataWithState");
        // The emitted string is ignored; any emission triggers a full re-query. No observeOn is
        // applied here, so accept runs on the emitting thread. queryData switches threads itself
        // before the adapter is touched.
        mDisposable.add(ChatApiManager.getInstance().getFriend().getFriendSubject()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        SDKLog.d(TAG, "accept");
                        queryData();
                    }
                }));
        // The initial query fills the list without waiting for the subject to emit.
        this.queryData();
    }

    private void queryData() {
        SDKLog.d(TAG, "initDataWithState");
        // Each call starts a new subscription, whose disposable is added to mDisposable in
        // onSubscribe.
        ChatApiManager.getInstance().getFriend()
                .querySingleShieldFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleObserver<IFriendListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IFriendListView friendListView) {
                        updateRecyclerView(friendListView);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void updateRecyclerView(IFriendListView friendListView) {
        // A null result keeps the current rows. Unlike FriendFragment there is no reference check,
        // so a repeated result is applied again.
        if (friendListView == null) {
            return;
        }
        mAdapter.setNewData(friendListView.getFriendList());
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    public static FriendShieldFragment newInstance() {
        return new FriendShieldFragment();
    }

    @Override
    protected void onQueryData() {

    }
}
