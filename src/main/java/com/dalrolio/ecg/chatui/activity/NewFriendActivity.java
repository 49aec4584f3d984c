/*
 * Shows the new-friend list in a RecyclerView. initData queries the list once, then queries again
 * each time the friend subject emits; results are applied on the main thread. Every query
 * subscription is added to mDisposable, the same set that holds the subject subscription.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.FriendAdapter;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IFriendListView;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import skin.support.annotation.Skinable;

@Skinable
public class NewFriendActivity extends BaseActivity {


    private static final String TAG = "NewFriendActivity";
    private RecyclerView mRecyclerView;

    private FriendAdapter mAdapter;


    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_new_friend);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangKey(LanguageKey.KEY_NEW_FRIEND));
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView)findViewById(R.id.ecg_chatui_new_friend_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with this screen's TAG.
        mAdapter = new FriendAdapter(TAG);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item clicks are only logged.
                Log.d(TAG,"onItemClick");
            }
        });

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void initData() {
        Log.d(TAG,"initDataWithState");
        // No schedulers are set here, so accept, and with it queryData, runs on whatever thread
        // the subject emits on. The query itself moves to io and then back to the main thread.
        mDisposable.add(ChatApiManager.getInstance().getFriend().getFriendSubject().
                subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                Log.d(TAG,"accept");
                queryData();
            }
        }));
        // Initial load, done without waiting for the subject to emit.
        queryData();
    }

    @Override
    protected void initDataWithState(Bundle savedInstanceState) {

    }

    /**
     * Each call starts a new query. A failed query is dropped with no message shown, and the list
     * keeps its previous contents.
     */
    private void queryData() {
        Log.d(TAG,"queryData");
        ChatApiManager.getInstance().getFriend().querySingleNewFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleObserver<IFriendListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the disposable here lets it be released along with the activity's
                        // other subscriptions.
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


    /**
     * Replaces the whole adapter list with the new one; a null result leaves the current list as
     * it is.
     */
    private void updateRecyclerView(IFriendListView friendListView) {
        if(friendListView == null) {
            return;
        }
        mAdapter.setNewData(friendListView.getFriendList());
    }

    public static void showActivity(Activity activity) {
        try {
            // Nothing happens for a null or finishing activity; exceptions during launch are
            // logged, not thrown.
            if(activity == null || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, NewFriendActivity.class);
            UILibUtils.startActivity(activity, intent);
        } catch (Exception e) {
            Log.e(TAG,"showActivity", e);
        }
    }
}
