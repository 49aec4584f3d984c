/*
 * Shows the custom conversation list, where real conversations sit beside entry items that open
 * friend, shield, mod and block screens. Each non-empty string from the chat subject triggers
 * onQueryData, which runs querySingleCustomConversationList on an io thread.
 * updateConversationList then replaces the adapter data on the main thread. Content clicks are
 * routed by item type, delete clicks remove a conversation and query again, and each show of the
 * fragment calls setCurrentTabToGame. One CompositeDisposable collects every subscription and is
 * disposed in onDestroy.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.activity.BlockConversationActivity;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.ChatFriendActivity;
import com.dalrolio.ecg.chatui.activity.ModConversationActivity;
import com.dalrolio.ecg.chatui.activity.ShieldFriendActivity;
import com.dalrolio.ecg.chatui.adapter.ConversationAdapter;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.view.swipe.SwipeLayout;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BlockConversationItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.CustomListItem;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CustomFragment extends BaseFragment {
	private static final String TAG = CustomFragment.class.getName();
	/**
	 * Collects the chat subject subscription and each query subscription for a single dispose in
	 * onDestroy.
	 */
	private CompositeDisposable mDisposable = new CompositeDisposable();
	private ConversationAdapter mAdapter;
	/**
	 * The list shown last, compared by reference so a result that is the same object is not
	 * applied twice.
	 */
	private IConversationListView mConversationList;

	public static CustomFragment newInstance() {
		CustomFragment fragment = new CustomFragment();
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ecg_chatui_fragment_custom, container, false);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDisposable.dispose();
	}

	@Override
	protected void initData() {
		// Null and empty strings are ignored by TextUtils.isEmpty; any other value reloads the
		// whole list.
		mDisposable.add(ChatApiManager.getInstance().getConversation().getChatSubject().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                SDKLog.d(TAG, "accept");
                if(!TextUtils.isEmpty(s)){
                    onQueryData();
                }
            }
        }));
	}

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();

        // Runs on every show, so setCurrentTabToGame receives null and -1 each time this list
        // becomes visible.
        setCurrentConversation();
    }

    private void setCurrentConversation() {
        ChatApiManager.getInstance().getGame().setCurrentTabToGame(null, -1);
    }

    @Override
	protected void onFragmentCreate(Bundle savedInstanceState) {

	}

	@Override
	protected void initView(View view) {
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.ecg_chatui_custom_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mAdapter = new ConversationAdapter("CustomFragment");
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SDKLog.d(TAG, "setOnItemChildClickListener view:"+view +", id:"+view.getId()+", position:"+position);
                // Uses the same delete button id as ConversationFragment's items; all other child
                // clicks are content clicks unless a swipe menu is open.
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

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));

	}

    private void onItemContentClick(int position) {
        SDKLog.d(TAG, "onItemContentClick position:"+position);
        IConversationView itemView = mAdapter.getItem(position);

        // A missing item is ignored without a log entry.
        if(null == itemView){
            return;
        }

        // Only items without a conversation are routed by type. Example: a ModItem opens
        // ModConversationActivity, a TimeLineItem does nothing, and an unknown type is logged. Any
        // item that has a conversation opens ChatActivity, whatever its type.
        if(itemView.getConversation() == null){
            if(itemView instanceof CustomListItem.FriendItem){
                ChatFriendActivity.showActivity(getActivity());
            }else if(itemView instanceof CustomListItem.ShieldItem){
                ShieldFriendActivity.showActivity(getActivity());
            }else if(itemView instanceof CustomListItem.ModItem){
                ModConversationActivity.showActivity(getActivity());
            }else if(itemView instanceof CustomListItem.TimeLineItem){
                // timeline items have no click action
            }else if(itemView instanceof BlockConversationItem){
                BlockConversationActivity.showActivity(getActivity());
            }else{
                SDKLog.e(TAG, "onItemClick itemView or conversation is null!");
            }
        }else{
            ChatActivity.showActivity(getActivity(), itemView.getConversation());
        }
    }

    private void onItemDeleteClick(int position) {
        SDKLog.d(TAG, "onItemDeleteClick position:"+position);
        IConversationView itemView = mAdapter.getItem(position);

        // Entry items carry no conversation, so this check keeps them from being deleted.
        if(null == itemView || null == itemView.getConversation()){
            SDKLog.e(TAG, "onItemDeleteClick itemView or conversation is null!");
            return;
        }

        // Deletion is left to the item; a refusal is only logged and the list is not reloaded.
        if(itemView.deleteEnable()){
            itemView.delete();
            // A deletion tells no chat event: the list is queried again here.
            onQueryData();
        }else{
            SDKLog.e(TAG, "onItemDeleteClick itemView is not enable delete!");
        }
    }

	@Override
	protected void onQueryData() {
        SDKLog.d(TAG, "onQueryData");
        // Queries off the main thread and applies the result on it; onSubscribe registers the
        // Disposable so onDestroy cancels a pending query. An error leaves the current list in
        // place.
        ChatApiManager.getInstance().getConversation().querySingleCustomConversationList()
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

    private void updateConversationList(IConversationListView conversationList) {
        // getConversions().size() is read before any check, so the result and its list must be
        // non-null.
        SDKLog.d(TAG, "updateConversationList:"+conversationList.getConversions().size());

        // The same object coming back from the query means the adapter data is not replaced.
        if(mConversationList == conversationList){
            return;
        }

        this.mConversationList = conversationList;
        // replaceData swaps the whole adapter content; unlike ConversationFragment, no unread
        // count is reported from here.
        mAdapter.replaceData(mConversationList.getConversions());
    }
}
