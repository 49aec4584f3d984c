/*
 * Shows a list of conversations and keeps it current. initData subscribes to the chat subject, and
 * each non-empty string it emits calls onQueryData. onQueryData runs a query on an io thread and
 * passes the result to updateConversationList on the main thread. The argument bundle picks which
 * query runs: the block list, the mod list or the default list. Child clicks either delete an item
 * and query again, or open a chat or block screen; each new list's unread count goes to the host
 * when it is a MainActivity.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.activity.BlockConversationActivity;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.MainActivity;
import com.dalrolio.ecg.chatui.adapter.ConversationAdapter;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.view.swipe.SwipeLayout;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BlockConversationItem;
import com.dalrolio.ecg.chatui.widget.CustomDividerItemDecoration;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ConversationFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = "ConversationFragment";

    /**
     * Holds the chat subject subscription and every query subscription so that onDestroy can
     * cancel them all with one dispose call.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private ConversationAdapter mAdapter;
    /**
     * The list shown last, kept so updateConversationList can skip a result that is the very same
     * object.
     */
    private IConversationListView mConversationList;
    /**
     * Key under which getBlockArgs and getModArgs store the list type that getConversationSingle
     * reads back.
     */
    private static final String TYPE = "conversation_type";
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_BLOCK = 1;

    private static final int TYPE_MOD = 2;
    private RecyclerView mRecyclerView;

    /**
     * Sets no arguments, so getConversationSingle falls back to TYPE_DEFAULT and queries the
     * default list.
     */
    public static ConversationFragment newInstance() {
        ConversationFragment fragment = new ConversationFragment();
        return fragment;
    }

    /**
     * Meant to be passed to setArguments; with it, getConversationSingle runs the block list
     * query.
     */
    public static Bundle getBlockArgs(){
        Bundle args = new Bundle();
        args.putInt(TYPE, TYPE_BLOCK);
        return args;
    }

    public static Bundle getModArgs(){
        Bundle args = new Bundle();
        args.putInt(TYPE, TYPE_MOD);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecg_chatui_fragment_messages, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // Only non-empty strings trigger a reload; TextUtils.isEmpty also treats null as empty.
        mDisposable.add(ChatApiManager.getInstance().getConversation().getChatSubject().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Log.d(TAG, "accept");
                if(!TextUtils.isEmpty(s)){
                    onQueryData();
                }
            }
        }));
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ecg_chatui_messages_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ConversationAdapter(TAG);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d(TAG, "setOnItemChildClickListener view:"+view +", id:"+view.getId()+", position:"+position);
                // Delete clicks are handled even while a swipe menu is open; every other child
                // click counts as a content click.
                if(R.id.ecg_chatui_fragment_messages_item_delete == view.getId()){
                    onItemDeleteClick(position);
                }else{
                    // ignore content clicks while a swipe menu is open
                    if ( null != SwipeLayout.getViewCache()) {
                        return;
                    }

                    onItemContentClick(position);
                }
            }
        });

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    private void onItemDeleteClick(int position) {
        Log.d(TAG, "onItemDeleteClick position:"+position);
        IConversationView itemView = mAdapter.getItem(position);

        // Items without a conversation, such as a block entry, cannot be deleted here.
        if(null == itemView || null == itemView.getConversation()){
            Log.e(TAG, "onItemDeleteClick itemView or conversation is null!");
            return;
        }

        // An item that refuses deletion is only logged, and the list is not queried again.
        if(itemView.deleteEnable()){
            itemView.delete();
            // A deletion tells no chat event: the list is queried again here.
            onQueryData();
        }else{
            Log.e(TAG, "onItemDeleteClick itemView is not enable delete!");
        }
    }

    private void onItemContentClick(int position) {
        Log.d(TAG, "onItemContentClick position:"+position);
        IConversationView itemView = mAdapter.getItem(position);

        // Order matters: any item with a conversation opens the chat, and only an item without one
        // is tested for BlockConversationItem.
        if(null != itemView && null != itemView.getConversation()){
            ChatActivity.showActivity(getActivity(), itemView.getConversation());
        }else if(itemView instanceof BlockConversationItem){
            BlockConversationActivity.showActivity(getActivity());
        } else{
            Log.e(TAG, "onItemContentClick itemView or conversation is null!");
        }
    }

    @Override
    protected void onQueryData() {
        Log.d(TAG, "onQueryData");
        // The io scheduler keeps the query off the main thread, and observeOn brings the result
        // back to it, where the adapter may be changed. onSubscribe adds the Disposable so
        // onDestroy cancels a query still running. An error leaves the shown list as it was.
        getConversationSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationListView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationListView value) {
                        updateConversationList(value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    private Single<IConversationListView> getConversationSingle() {
        // Example: with getModArgs() as arguments, type reads 2 and the mod query runs; with no
        // arguments or no TYPE key, type stays 0 and the default list is queried.
        int type = TYPE_DEFAULT;

        if(null != getArguments()){
            type = getArguments().getInt(TYPE, TYPE_DEFAULT);
        }

        if(type == TYPE_BLOCK){
            return ChatApiManager.getInstance().getConversation().querySingleBlockConversationList();
        }

        if(type == TYPE_MOD){
            return ChatApiManager.getInstance().getConversation().querySingleModConversationList();
        }

        return ChatApiManager.getInstance().getConversation().querySingleConversationList();
    }

    private void updateConversationList(IConversationListView value) {
        // The log line calls value.getConversions().size() before any check, so value and its list
        // must be non-null.
        Log.d(TAG, "updateConversationList:"+value.getConversions().size());

        // Reference comparison: if the query hands back the object already shown, the adapter and
        // the unread count are left untouched.
        if(value == mConversationList){
            return;
        }
        mConversationList = value;
        mAdapter.replaceData(mConversationList.getConversions());

        updateUnreadCount(mConversationList.getUnreadCount());
    }

    @Override
    public void onLoadMoreRequested() {
        Log.d(TAG, "onLoadMoreRequested");
    }

    private void updateUnreadCount(int unreadCount) {
        // The count is dropped while the fragment is detached or the host is finishing; a host
        // other than MainActivity gets nothing.
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateUnreadCount(unreadCount);
        }
    }
}
