/*
 * The chat screen of one conversation laid over the game: the fragment twin of ChatActivity. The
 * messages are queried in initData and again on every change event of this conversation; showing
 * the fragment enters the conversation and tells the game the current tab, hiding or pausing it
 * marks the conversation read and keeps the draft.
 */
package com.dalrolio.ecg.chatui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.impl.InputContent;
import com.dalrolio.ecg.chatui.helper.ChatUIHelper;
import com.dalrolio.ecg.chatui.helper.HornMessageHelper;
import com.dalrolio.ecg.chatui.iInterface.OnGroupKickedListener;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.manager.UIManager;
import com.dalrolio.ecg.chatui.utils.FragmentUtil;
import com.dalrolio.ecg.chatui.utils.LandScapeUtil;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.view.scroll.ChatScrollManager;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.CrossGroupView;
import com.dalrolio.ecg.chatui.widget.InputAtTextView;
import com.dalrolio.ecg.chatui.widget.InputView;
import com.dalrolio.ecg.chatui.widget.ScrollView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import skin.support.annotation.Skinable;

@Skinable
public class ChatFragment extends BaseFragment {
    private static final String TAG = "ChatFragment";
    /**
     * Keys used both in the arguments bundle built by newInstance and in the saved state, and read
     * back in onFragmentCreate.
     */
    public static final String ID = "conversation_id";
    public static final String TYPE = "conversation_type";

    /**
     * The up-fetch start position given to the adapter in updateRecyclerView. While up-fetch is
     * enabled, rows bound within it of the top trigger startUpFetch.
     */
    private static final int FETCH_POSITION = 2;

    /**
     * Found in initRecyclerView. getCurrentPosition, onSendAction and the layout listener all read
     * it afterwards.
     */
    private RecyclerView mRecyclerView;
    /**
     * Pull-to-refresh loads older messages. It is enabled only while more are known to exist.
     */
    private SwipeRefreshLayout mSwipeLayout;

    private ScrollView mScrollView;
    private CrossGroupView mCrossGroupView;
    private TextView mUnreadIndicateView;

    /**
     * Null until initView runs, which is what onLeave and isSoftKeyBoardShow check for.
     */
    private InputView mInputView;

    /**
     * getCurrentPosition uses it to find the last row on screen.
     */
    private LinearLayoutManager mManager;
    private ChatAdapter mAdapter;

    /**
     * Starts from the arguments or the saved state. setConversationId may replace it with the id
     * of the queried conversation, and chat events are matched against it.
     */
    private String mConversationId;
    /**
     * Holds the int value of ConversationType. fromInt gives null for an unknown value, which then
     * equals none of the types checked below.
     */
    private int mConversationType;
    private int mUnreadCount;

    /**
     * Null until the first query succeeds. initData resets it so that a new view is not taken for
     * the one already shown.
     */
    private IConversationView mConversation;
    /**
     * Number of older messages requested by each queryMore.
     */
    private int pageCount = 20;
    /**
     * The unread indicator shows only at this many unread or more: 9 hides it, and 10 shows it.
     */
    private int unreadShowCount = 10;

    /**
     * Fixed in onFragmentCreate. It keeps pull-to-refresh off in updateRecyclerView.
     */
    private boolean isSystemMessage = false;

    /**
     * Created with the fragment, so it and its listener survive when the view is rebuilt.
     */
    private ChatScrollManager mScrollManager = new ChatScrollManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added once per instance; the view may be created again (a detached pager page).
        mScrollManager.addListener(new ChatScrollManager.ScrollListener() {
            @Override
            public void onScrolledToUnread() {
                // Scrolling to the first unread message clears the unread count, and the indicator
                // goes with it.
                markAsRead();
            }

            @Override
            public void onScrolledToNew() {
            }
        });
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        // A fresh fragment reads the arguments from newInstance, with a missing type read as 0,
        // SINGLE. A recreated one reads what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            mConversationId = getArguments().getString(ID);
            mConversationType = getArguments().getInt(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }
        // A type that fromInt cannot map gives null here, so it is not treated as a system
        // conversation.
        isSystemMessage = ConversationType.fromInt(mConversationType) == ConversationType.SYSTEM;
        SDKLog.d(TAG, "onFragmentCreate id:" + mConversationId + ", type:" + mConversationType);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ecg_chatui_activity_chat, container, false);
    }

    @Override
    protected void initView(View view) {
        // An unknown type gives null, which passes both checks and leaves the detail button
        // enabled.
        ConversationType type = ConversationType.fromInt(mConversationType);
        // System and country conversations have no detail screen.
        mActionbar.setDetailEnable(ConversationType.SYSTEM != type && ConversationType.COUNTRY != type);
        // Every view field is assigned here before initData queries. The update methods that run
        // on query results use them without null checks.
        initScrollView(view);
        initSwipeRefreshView(view);
        initUnReadView(view);
        initRecyclerView(view);
        initCrossGroupView(view);
        initInputView(view);
        // The window alpha change is posted so that it runs after the list is laid out; onLeave
        // sets it back to 1.
        if (UILibUtils.isPx6Channel()) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    LandScapeUtil.setWindowAlpha(0.1f);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Clearing the field means the first result after a rebuilt view always passes the
        // identity check in updateConversation.
        mConversation = null;
        // The chat subject emits conversation ids. Only ids equal to this conversation's trigger a
        // reload, and that reload only refreshes the messages.
        mDisposable.add(ChatApiManager.getInstance().getConversation().getChatSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String cid) {
                        if (TextUtils.isEmpty(cid) || !cid.equals(mConversationId)) {
                            return;
                        }
                        queryData(true);
                    }
                }));

        // The scroll subject's values become horn scroll text; updateScrollView filters them to
        // country conversations.
        mDisposable.add(ChatApiManager.getInstance().getConversation().getScrollSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        updateScrollView(o);
                    }
                }));

        // The conversation is entered before the first query, and that query loads the messages,
        // unread count, input and draft.
        ChatApiManager.getInstance().getConversation().enterConversation(mConversationId, mConversationType);
        queryData(false);
    }

    @Override
    protected void onQueryData() {
        // Enters the conversation again and tells the game which conversation is now the current
        // tab.
        ChatApiManager.getInstance().getConversation().enterConversation(mConversationId, mConversationType);
        ChatApiManager.getInstance().getGame().setCurrentTabToGame(mConversationId, mConversationType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onFragmentCreate can restore the id and type after recreation, with no
        // need for the arguments.
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        // Hiding leaves the screen just as pausing does; onPause skips its own call while hidden,
        // so onLeave runs once per leave.
        onLeave();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Not hidden: the screen shown, also while it is being closed (no longer added then).
        if (!isHidden()) {
            onLeave();
        }
    }

    /**
     * Leaving the screen clears the unread count and keeps the typed text and @ entries.
     */
    private void onLeave() {
        if (UILibUtils.isPx6Channel()) {
            LandScapeUtil.setWindowAlpha(1.0f);
        }
        // Before initView there is no input to save and no indicator to clear.
        if (mInputView == null) {
            return;
        }
        // The count is cleared before the draft is saved; both need the conversation loaded, and
        // otherwise only the local count resets.
        markAsRead();
        saveDraft();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is told the fragment is gone; it was created in initRecyclerView, so it may
        // still be null here.
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    @Override
    protected void onDetail() {
        // Only single chats open the friend info screen. Every other type, including an unknown
        // one, opens the group info screen.
        if (ConversationType.SINGLE == ConversationType.fromInt(mConversationType)) {
            ChatInfoFragment fragment = ChatInfoFragment.newInstance(mConversationId, mConversationType);
            FragmentUtil.get().switchFragment(getFragmentManager(), this, fragment);
        } else {
            ChatGroupInfoFragment fragment = ChatGroupInfoFragment.newInstance(mConversationId, mConversationType);
            // A kicked member leaves the group info and this chat, as after quitting the group.
            fragment.setOnGroupKickedListener(new OnGroupKickedListener() {
                @Override
                public void onGroupKicked() {
                    // Each call pops one back-stack entry: the group info first, then this chat.
                    getFragmentManager().popBackStack();
                    getFragmentManager().popBackStack();
                }
            });
            FragmentUtil.get().switchFragment(getFragmentManager(), this, fragment);
        }
    }

    @Override
    public void hideExpandView() {
        // Closing the emoji panel is all that hiding the expanded input does here.
        if (mInputView != null) {
            mInputView.hideEmojiPanel();
        }
    }

    private void markAsRead() {
        // The count is reset to 0 even with no conversation yet, so the indicator always hides.
        if (mConversation != null) {
            mConversation.markAsRead();
        }
        updateUnreadCount(0);
    }

    private void saveDraft() {
        if (mConversation == null) {
            return;
        }
        String draft = mInputView.getText();
        // The input's entry list is converted to InputContent so that the draft keeps where each
        // mention stands.
        List<InputContent> list = ChatUIHelper.getAtList(mInputView.getAtList());
        mConversation.saveDraft(draft, list);
    }

    private void initScrollView(View view) {
        mScrollView = view.findViewById(R.id.ecg_chatui_scroll_layout);
        // Called again in updateConversation once the conversation is loaded.
        mScrollView.init(mConversationType);
    }

    private void initSwipeRefreshView(View view) {
        mSwipeLayout = view.findViewById(R.id.ecg_chatui_chat_swipe_layout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull loads the next page of older messages.
                queryMore();
            }
        });
    }

    private void initUnReadView(View view) {
        mUnreadIndicateView = view.findViewById(R.id.ecg_chatui_chat_unread_indicate);
        mUnreadIndicateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the first unread message is not loaded yet, the next page is loaded instead.
                if (!mScrollManager.scrollToUnreadMessage(mConversation.getConversation(), mRecyclerView, true)) {
                    queryMore();
                }
            }
        });
    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.ecg_chatui_chat_list);
        // The list's size does not depend on its contents, so adapter changes skip a full
        // re-layout.
        mRecyclerView.setHasFixedSize(true);

        mManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mManager);

        mAdapter = new ChatAdapter(getActivity());

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Scroll events go to the scroll manager, which calls onScrolledToUnread when the first
        // unread message comes into view.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mScrollManager.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollManager.onScrolled(recyclerView, dx, dy);
            }
        });

        // The threshold is read once, when the view is built.
        final int statusBarHeight = UIManager.getStatusBarHeight(getActivity());
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The list shrank by more than the status bar (keyboard or bottom panel opened):
                // the newest message stays in view.
                if (oldBottom - bottom > statusBarHeight) {
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked inside the posted task because the list may be empty by the
                            // time it runs.
                            if (mAdapter.getItemCount() > 0) {
                                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        }
                    });
                } else if (oldBottom - bottom == statusBarHeight) {
                    mRecyclerView.scrollBy(0, oldBottom - bottom);
                }
            }
        });

        // BaseQuickAdapter calls this when a row near the top is bound, but only while up-fetch is
        // enabled and not already fetching.
        mAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
                startUpFetch();
            }
        });
    }

    private void initCrossGroupView(View view) {
        mCrossGroupView = view.findViewById(R.id.ecg_chatui_cross_group_title);
        // Visible from the start for cross conversations; updateCrossGroup later fills it in, or
        // hides it if no view arrives.
        mCrossGroupView.setVisibility(ConversationType.CROSS == ConversationType.fromInt(mConversationType)
                ? View.VISIBLE : View.GONE);
    }

    private void initInputView(View view) {
        mInputView = view.findViewById(R.id.ect_chatui_chat_inputview);
        ConversationType type = ConversationType.fromInt(mConversationType);
        // System conversations cannot be written to, so the input is hidden.
        mInputView.setVisibility(ConversationType.SYSTEM == type ? View.GONE : View.VISIBLE);
        // The horn starts off; updateInputView sets it once the conversation is known. Only
        // single and group chats set a channel type.
        mInputView.setEnable(false, false, false);
        if (ConversationType.SINGLE == type) {
            mInputView.setChannelType("1000");
        } else if (ConversationType.GROUP == type) {
            mInputView.setChannelType("2000");
        }
        // A horn flag picks the horn path. The @ variant first turns the input's entries into
        // InputContent.
        mInputView.setListener(new InputView.Listener() {
            @Override
            public void sendEmoj(IEmoji emoji) {
                sendEmoji(emoji);
            }

            @Override
            public void sendMessage(String text, boolean horn) {
                if (horn) {
                    sendHornMessage(text);
                } else {
                    ChatFragment.this.sendMessage(text);
                }
            }

            @Override
            public void sendAtMessage(String text, InputAtTextView.EntryList entryList, boolean horn) {
                List<InputContent> list = ChatUIHelper.getAtList(entryList);
                if (horn) {
                    sendHornMessage(text, list);
                } else {
                    ChatFragment.this.sendMessage(text, list);
                }
            }
        });
    }

    private void updateConversation(IConversationView conversation, boolean messageReload) {
        // The same instance is ignored, so a cached view does not reset the list and the input.
        if (conversation == mConversation) return;

        // The field is set first, because setConversationId and the scroll manager read
        // mConversation rather than the parameter.
        mConversation = conversation;
        setConversationId();
        updateTitle(conversation);
        // The list is refilled before the scroll manager updates, so the manager sees the new
        // rows.
        updateRecyclerView(conversation);
        mScrollManager.update(mConversation.getConversation(), messageReload);

        // A reload for a change event only refreshes the messages and the scroll state.
        if (messageReload) return;

        // Only a first or full load sets the unread count, scroll view, cross header and input. A
        // change event leaves the typed text as it is.
        updateUnreadCount(mConversation.getUnreadCount());
        mScrollView.init(mConversationType);
        updateCrossGroup(conversation);
        updateInputView(conversation);
    }

    private void setConversationId() {
        // The id from the loaded conversation replaces the one given, and the chat subject's
        // events are compared against it from now on.
        if (mConversation != null && mConversation.getConversation() != null) {
            mConversationId = mConversation.getConversation().getId();
        }
    }

    private void updateTitle(IConversationView view) {
        // A null view clears the title.
        mActionbar.setTitle(view != null ? view.getTitle() : null);
    }

    private void updateCrossGroup(IConversationView view) {
        // Hidden for a null view or any type other than cross.
        if (view == null || ConversationType.CROSS != ConversationType.fromInt(mConversationType)) {
            mCrossGroupView.setVisibility(View.GONE);
        } else {
            mCrossGroupView.setConversation(view);
            mCrossGroupView.setVisibility(View.VISIBLE);
        }
    }

    private void updateUnreadCount(int unreadCount) {
        // The count is stored even before the view exists, and only the indicator update is
        // skipped.
        mUnreadCount = unreadCount;
        if (mUnreadIndicateView == null) {
            return;
        }
        // The count is put into the language text for the new-message alert.
        mUnreadIndicateView.setText(LanguageManager.getLangKey(LanguageKey.NEW_MESSAGE_ALERT, mUnreadCount + ""));
        mUnreadIndicateView.setVisibility(mUnreadCount >= unreadShowCount ? View.VISIBLE : View.GONE);
    }

    private void updateRecyclerView(IConversationView conversation) {
        // The position is taken before setNewData, from the rows last on screen.
        List<IMessageView> list = conversation.getMessages();
        int position = getCurrentPosition(list);
        mAdapter.setNewData(list);
        // Jumps without animation to the row chosen above: the last row, or the one that was on
        // screen.
        mRecyclerView.scrollToPosition(position);

        // Pull-to-refresh stays off for system conversations and whenever the conversation reports
        // no older messages.
        mSwipeLayout.setEnabled(!isSystemMessage && conversation.hasMoreData());
        mSwipeLayout.setRefreshing(false);

        // Up-fetch starts off and is turned on only by updateSwipeLayout after queryMore reports
        // more pages. The fetching flag is cleared here, its only reset.
        mAdapter.setUpFetchEnable(false);
        mAdapter.setStartUpFetchPosition(FETCH_POSITION);
        mAdapter.setUpFetching(false);
    }

    private void updateInputView(IConversationView conversation) {
        // The horn is enabled from the conversation; the other two flags stay off.
        mInputView.setEnable(false, conversation.isHornEnable(), false);
        mInputView.setInputEnable(conversation.isSendEnable());
        mInputView.setInputHint(conversation.getSendHint());
        mInputView.setData(conversation.getAtList());
        // A saved draft is put back with its @ entries; a null draft text becomes empty, and an
        // empty entry list is not set. Without a draft the input is cleared.
        if (conversation.hasDraft()) {
            mInputView.setInputText(conversation.getDraft() != null ? conversation.getDraft() : "");
            List<InputAtTextView.Entry> entryList = ChatUIHelper.getAtList(conversation.getDraftAtList());
            if (entryList != null && !entryList.isEmpty()) {
                mInputView.setInputAtList(entryList);
            }
        } else {
            mInputView.setInputText("");
        }
    }

    /**
     * Where the list sits after new data: the last row when it was at the bottom, else the row of
     * the message last on screen.
     */
    private int getCurrentPosition(List<IMessageView> list) {
        // An empty or null list gives 0.
        if (list == null || list.isEmpty()) return 0;
        int size = list.size();
        // If the list cannot scroll further down, it was at the bottom and stays at the newest
        // row.
        if (!mRecyclerView.canScrollVertically(1)) {
            return size - 1;
        }
        // -1 means no row is on screen; that case and the last row both mean the newest row.
        final int position = mManager.findLastVisibleItemPosition();
        if (position < 0 || position == mAdapter.getItemCount() - 1) {
            return size - 1;
        }
        // The message on screen is looked up in the new list by equals on the underlying message,
        // since the row views are new objects. Example: 30 rows with row 20 on screen, then 20
        // older messages load above, so the same message is found at 40 and the list stays on it.
        // If it is not found, the last row is used.
        IMessageView view = mAdapter.getItem(position);
        if (view == null || view.getMessage() == null) return size - 1;
        IMessage message = view.getMessage();
        for (int i = 0; i < list.size(); i++) {
            IMessageView messageView = list.get(i);
            if (messageView == null || messageView.getMessage() == null) continue;
            if (message.equals(messageView.getMessage())) {
                return i;
            }
        }
        return size - 1;
    }

    /**
     * The disposable joins mDisposable in onSubscribe. messageReload passes through to
     * updateConversation and picks a full or message-only update.
     */
    private void queryData(final boolean messageReload) {
        ChatApiManager.getInstance().getConversation()
                .querySingleConversation(mConversationId, mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationView conversation) {
                        updateConversation(conversation, messageReload);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed query is only logged, and the screen keeps what it shows.
                        SDKLog.e(TAG, "queryData:" + e);
                    }
                });
    }

    private void startUpFetch() {
        // The spinner shows and the adapter is marked as fetching, so binding more top rows does
        // not start a second fetch.
        mSwipeLayout.setRefreshing(true);
        mAdapter.setUpFetching(true);
        queryMore();
    }

    /**
     * The Boolean result tells whether older messages remain. The loaded messages themselves
     * arrive later through the chat subject as a reload.
     */
    private void queryMore() {
        ChatApiManager.getInstance().getConversation()
                .querySingleMoreMessage(mConversationId, mConversationType, pageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean val) {
                        updateSwipeLayout(val);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error is treated as having no more pages, which turns pull-to-refresh
                        // and up-fetch off.
                        updateSwipeLayout(false);
                    }
                });
    }

    private void updateSwipeLayout(Boolean val) {
        mSwipeLayout.setRefreshing(false);
        // A null result counts as false.
        boolean more = val != null && val;
        mSwipeLayout.setEnabled(more);
        mAdapter.setUpFetchEnable(more);
    }

    /**
     * Horn text only shows in a country conversation.
     */
    private void updateScrollView(Object object) {
        if (mConversation != null && mConversation.isCountry()) {
            mScrollView.showHornScrollText(object);
        }
    }

    public boolean isSoftKeyBoardShow() {
        // False before the view is built.
        return mInputView != null && mInputView.isSoftKeyBoardShow();
    }

    public void sendMessage(String text) {
        // Empty text is dropped at once. With no conversation loaded, the list still scrolls and
        // the count still clears.
        if (TextUtils.isEmpty(text)) return;
        if (mConversation != null) {
            mConversation.sendMessage(text);
        }
        onSendAction();
    }

    public void sendMessage(String text, List<InputContent> list) {
        if (TextUtils.isEmpty(text)) return;
        if (mConversation != null) {
            mConversation.sendMessage(text, list);
        }
        onSendAction();
    }

    public void sendHornMessage(final String text) {
        if (TextUtils.isEmpty(text)) return;
        // checkHorn reports its answer through the callback, possibly later. The message goes out
        // only on a positive answer, with the unlocked flag it gives.
        HornMessageHelper.checkHorn(getActivity(), new HornMessageHelper.Listener() {
            @Override
            public void onResult(boolean ret, boolean unlocked) {
                if (ret && mConversation != null) {
                    mConversation.sendHornMessage(text, unlocked);
                }
            }
        });
        // This runs right after checkHorn is called, without waiting for its callback.
        onSendAction();
    }

    public void sendHornMessage(final String text, final List<InputContent> list) {
        if (TextUtils.isEmpty(text)) return;
        HornMessageHelper.checkHorn(getActivity(), new HornMessageHelper.Listener() {
            @Override
            public void onResult(boolean ret, boolean unlocked) {
                if (ret && mConversation != null) {
                    mConversation.sendHornMessage(text, list, unlocked);
                }
            }
        });
        onSendAction();
    }

    public void sendEmoji(IEmoji emoji) {
        // A null emoji is ignored.
        if (emoji == null) return;
        if (mConversation != null) {
            mConversation.sendEmoji(emoji);
        }
        onSendAction();
    }

    private void onSendAction() {
        // Jumps to the newest row so the sent message shows, then clears the unread count.
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        markAsRead();
    }

    /**
     * The id and type go into the arguments, which survive recreation and are read in
     * onFragmentCreate.
     */
    public static ChatFragment newInstance(String conversationId, int conversationType) {
        ChatFragment fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ID, conversationId);
        bundle.putInt(TYPE, conversationType);
        fragment.setArguments(bundle);
        return fragment;
    }
}
