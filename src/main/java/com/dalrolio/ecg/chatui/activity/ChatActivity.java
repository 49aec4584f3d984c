/*
 * Shows one chat conversation: it reads the conversation id and type from the launching intent or
 * saved state, announces entry through ChatApiManager, then loads the conversation off the main
 * thread and pushes it into the message list, title, unread badge, scroll banner, cross-group
 * header and input box. mConversation is the shared state for all of this; it stays null until the
 * first query succeeds, and send, draft and read calls skip the conversation while it is null. Two
 * subjects from the API manager trigger updates: chat events reload messages for the matching id,
 * and scroll events feed the horn banner. Older pages load through pull-to-refresh or the
 * adapter's up-fetch, and the Boolean each page query returns decides whether paging stays
 * enabled.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IEmoji;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.impl.InputContent;
import com.dalrolio.ecg.chatui.helper.ChatUIHelper;
import com.dalrolio.ecg.chatui.helper.HornMessageHelper;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.manager.UIManager;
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

/**
 * Lifecycle order relied on here: initDataWithState fills id and type, then initActionbarView,
 * initView and initData read them to configure views and start queries.
 */
@Skinable
public class ChatActivity extends BaseActivity {
    public static final String TAG = "ChatActivity";

    /**
     * ID and TYPE are the keys both for the launch intent extras and for the saved-instance
     * bundle, so onSaveInstanceState and initDataWithState must agree on them.
     */
    public static final String ID = "conversation_id";
    public static final String TYPE = "conversation_type";
    /**
     * Boolean extra read from the group-info result; when true this screen closes too.
     */
    public static final String FLAG_FINISH = "flag_finish";
    /**
     * Passed to GroupChatInfoActivity and checked in onActivityResult to recognise that screen's
     * result.
     */
    private static final int REQUEST_CODE_GROUP_INFO = 10001;

    /**
     * Given to the adapter as the start position for up-fetch, so scrolling within that many rows
     * of the top fires onUpFetch.
     */
    private static final int FETCH_POSITION = 2;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;

    private ScrollView mScrollView;
    private CrossGroupView mCrossGroupView;
    private TextView mUnreadIndicateView;

    private InputView mInputView;

    private LinearLayoutManager mManager;
    private ChatAdapter mAdapter;

    private String mConversationId;
    /**
     * Raw type value, decoded with ConversationType.fromInt wherever a branch depends on it;
     * defaults to 0 when the intent has no extra.
     */
    private int mConversationType;
    private int mUnreadCount;

    /**
     * Null until queryData succeeds and reset to null in onNewIntent; updateConversation compares
     * against it by identity, not equals.
     */
    private IConversationView mConversation;
    /**
     * Number of older messages requested per page by queryMore.
     */
    private int pageCount = 20;
    /**
     * Threshold for the unread badge: with 9 unread it stays hidden, with 10 or more it is shown.
     */
    private int unreadShowCount = 10;

    /**
     * Set only for SYSTEM conversations; it keeps pull-to-refresh disabled in updateRecyclerView.
     */
    private boolean isSystemMessage = false;

    private ChatScrollManager mScrollManager = new ChatScrollManager();

    private boolean isLoadUnreadMessage = false;

    @Override
    protected void initDataWithState(Bundle state) {
        Log.d(TAG, "initDataWithState");
        if (state == null) {
            mConversationId = getIntent().getStringExtra(ID);
            mConversationType = getIntent().getIntExtra(TYPE, 0);
        } else {
            mConversationId = state.getString(ID);
            mConversationType = state.getInt(TYPE);
        }

        // SYSTEM conversations skip checkConversation, so they stay open even with an empty id.
        if (ConversationType.fromInt(mConversationType) == ConversationType.SYSTEM) {
            isSystemMessage = true;
        } else {
            checkConversation();
        }

        // When the scroll manager reports the unread position has been reached, the messages are
        // marked read and the badge drops to zero.
        mScrollManager.addListener(new ChatScrollManager.ScrollListener() {
            @Override
            public void onScrolledToUnread() {
                markAsRead();
            }

            @Override
            public void onScrolledToNew() {
            }
        });
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_chat);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        ConversationType type = ConversationType.fromInt(mConversationType);
        if (ConversationType.SYSTEM == type ||
                ConversationType.COUNTRY == type) {
            mActionbar.setDetailEnable(false);
        } else {
            mActionbar.setDetailEnable(true);
        }
    }

    @Override
    protected void initView() {
        initScrollView();
        initSwipeRefreshView();
        initUnReadView();
        initRecyclerView();
        initCrossGroupView();
        initInputView();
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
        Log.d(TAG, "initDataWithState");
        mDisposable.add(ChatApiManager.getInstance().getConversation().getChatSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String cid) {
                        Log.d(TAG, "accept conversationId:" + cid);
                        if (TextUtils.isEmpty(cid)) {
                            return;
                        }
                        // Events for other conversations are ignored; a match reloads with
                        // messageReload true, which refreshes messages without touching the input
                        // box or badge.
                        if (!cid.equals(mConversationId)) return;
                        queryData(true);
                    }
                }));

        mDisposable.add(ChatApiManager.getInstance().getConversation().getScrollSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // o is typed Object, so this resolves to the updateScrollView(Object)
                        // overload that drives the horn banner, not the IConversationView one.
                        updateScrollView(o);
                    }
                }));

        // Announces entry before the first load; onResume repeats this each time the screen
        // returns to the foreground.
        ChatApiManager.getInstance().getConversation().enterConversation(mConversationId, mConversationType);
        queryData(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Clearing mConversation makes any result of the next query differ by identity, so
        // updateConversation always applies it in full with messageReload false.
        super.onNewIntent(intent);
        // Reused for the intent's conversation: it is loaded in place of the old one.
        mConversation = null;
        queryData(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatApiManager.getInstance().getConversation().enterConversation(mConversationId, mConversationType);
        // Also tells the game side which conversation is the current tab, using the same id and
        // type.
        ChatApiManager.getInstance().getGame().setCurrentTabToGame(mConversationId, mConversationType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (UILibUtils.isPx6Channel()) {
            LandScapeUtil.setWindowAlpha(1.0f);
        }
        markAsRead();
        saveDraft();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdapter is only created in initRecyclerView, so the null check covers destruction
        // before that ran.
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onBack() {
        super.onBack();
    }

    @Override
    protected void onDetail() {
        if (ConversationType.SINGLE == ConversationType.fromInt(mConversationType)) {
            ChatInfoActivity.showActivity(this, mConversationId, mConversationType);
        } else {
            GroupChatInfoActivity.showActivityForResult(this,
                    mConversationId, mConversationType, REQUEST_CODE_GROUP_INFO);
        }
    }

    @Override
    protected void onClose() {
        super.onClose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_GROUP_INFO == requestCode) {
            // Requires both RESULT_OK and a non-null intent; any other outcome keeps the chat
            // open.
            if (RESULT_OK == resultCode && data != null) {
                final boolean finish = data.getBooleanExtra(FLAG_FINISH, false);
                if (finish) {
                    finish();
                }
            }
        }
    }

    /**
     * Closes the screen when there is no id, except for GLOBAL, LOCAL, DRAGON_MATE_COUNTRY and
     * DRAGON_MATE_ALLIANCE, which may be opened by type alone; e.g. a GROUP launch with an empty
     * id finishes immediately.
     */
    private void checkConversation() {
        if (mConversationType != ConversationType.GLOBAL.value() &&
                mConversationType != ConversationType.LOCAL.value() &&
                mConversationType != ConversationType.DRAGON_MATE_COUNTRY.value() &&
                mConversationType != ConversationType.DRAGON_MATE_ALLIANCE.value() &&
                TextUtils.isEmpty(mConversationId)) {
            finish();
        }
    }

    private void markAsRead() {
        if (mConversation != null) {
            mConversation.markAsRead();
        }
        // The badge is reset to zero even if the conversation has not loaded yet.
        updateUnreadCount(0);
    }

    private void saveDraft() {
        if (mConversation == null) {
            return;
        }
        // Plain text and @-mention entries are read from the input view, with the entries
        // converted to InputContent before saving.
        String draft = mInputView.getText();
        List<InputContent> list = ChatUIHelper.getAtList(mInputView.getAtList());
        mConversation.saveDraft(draft, list);
    }

    private void initScrollView() {
        mScrollView = findViewById(R.id.ecg_chatui_scroll_layout);
        // Configured from the type now and again on every full conversation update.
        mScrollView.init(mConversationType);
    }

    private void initSwipeRefreshView() {
        mSwipeLayout = findViewById(R.id.ecg_chatui_chat_swipe_layout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh");
                // Pulling down loads an older page of messages.
                queryMore();
            }
        });
    }

    private void initUnReadView() {
        mUnreadIndicateView = findViewById(R.id.ecg_chatui_chat_unread_indicate);
        mUnreadIndicateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the scroll manager cannot reach the first unread message among the loaded
                // rows it returns false, and another older page is requested instead.
                if (!mScrollManager.scrollToUnreadMessage(mConversation.getConversation(), mRecyclerView, true)) {
                    queryMore();
                }
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.ecg_chatui_chat_list);
        mRecyclerView.setHasFixedSize(true);

        // The layout manager is kept because getCurrentPosition asks it for the last visible row.
        mManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mManager);

        mAdapter = new ChatAdapter(this);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll events are forwarded so the scroll manager can detect reaching unread or
                // new messages.
                mScrollManager.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollManager.onScrolled(recyclerView, dx, dy);
            }
        });

        final int statusBarHeight = UIManager.getStatusBarHeight(this);
        // The list's bottom edge shrinking by more than the status bar height (for example a
        // keyboard taking 600px with a 60px status bar) jumps to the last message; a shrink of
        // exactly the status bar height is treated as the bottom panel hiding.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //底部布局弹出
                if (oldBottom - bottom > statusBarHeight) {
                    // Posted so the scroll runs after the new, smaller size is laid out; the
                    // item-count check avoids scrolling an empty list.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter.getItemCount() > 0) {
                                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        }
                    });
                } else if (oldBottom - bottom == statusBarHeight) {//底部布局被隐藏
                    // Scrolls by the amount the bottom moved, so the visible messages keep their
                    // place relative to the new bottom edge.
                    mRecyclerView.scrollBy(0, oldBottom - bottom);
                }
            }
        });

        mAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
                // Fired by the adapter near the top once up-fetch has been enabled by
                // updateSwipeLayout.
                startUpFetch();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item clicks are only logged.
                Log.d(TAG, "onItemClick position:" + position);
            }
        });
    }

    private void initCrossGroupView() {
        mCrossGroupView = findViewById(R.id.ecg_chatui_cross_group_title);
        // Shown only for CROSS conversations; updateCrossGroup later binds it to the loaded
        // conversation.
        if (ConversationType.CROSS == ConversationType.fromInt(mConversationType)) {
            mCrossGroupView.setVisibility(View.VISIBLE);
        } else {
            mCrossGroupView.setVisibility(View.GONE);
        }
    }

    private void initInputView() {
        mInputView = findViewById(R.id.ect_chatui_chat_inputview);
        ConversationType type = ConversationType.fromInt(mConversationType);
        // SYSTEM conversations have no input at all; every other type starts with all three input
        // options off until updateInputView sets them from the loaded conversation.
        mInputView.setVisibility(ConversationType.SYSTEM == type ? View.GONE : View.VISIBLE);

        if (ConversationType.COUNTRY == type) {
            mInputView.setEnable(false, false, false);
        } else if (ConversationType.ALLIANCE == type) {
            mInputView.setEnable(false, false, false);
        } else if (ConversationType.SINGLE == type) {
            mInputView.setEnable(false, false, false);
            // SINGLE and GROUP conversations each pass a different channel type string to the
            // input view; other types set none.
            mInputView.setChannelType("1000");
        } else if (ConversationType.GROUP == type) {
            mInputView.setEnable(false, false, false);
            mInputView.setChannelType("2000");
        } else {
            mInputView.setEnable(false, false, false);
        }
        mInputView.setListener(new InputView.Listener() {
            @Override
            public void sendEmoj(IEmoji emoji) {
                sendEmoji(emoji);
            }

            @Override
            public void sendMessage(String text, boolean horn) {
                // The horn flag chooses the horn path, which first goes through
                // HornMessageHelper.checkHorn.
                if (horn) {
                    sendHornMessage(text);
                } else {
                    ChatActivity.this.sendMessage(text);
                }
            }

            @Override
            public void sendAtMessage(String text, InputAtTextView.EntryList entryList, boolean horn) {
                // @-mention entries are converted to InputContent before either send path.
                List<InputContent> list = ChatUIHelper.getAtList(entryList);
                if (horn) {
                    sendHornMessage(text, list);
                } else {
                    ChatActivity.this.sendMessage(text, list);
                }
            }
        });
    }

    private void updateConversation(IConversationView conversation, boolean messageReload) {
        Log.d(TAG, "updateConversation:" + conversation);
        // The same object means nothing changed, so the update is skipped entirely.
        if (conversation == mConversation) return;

        mConversation = conversation;
        setConversationId();
        updateTitle(conversation);
        updateRecyclerView(conversation);
        // The scroll manager gets the new conversation first; a messageReload stops after this so
        // typed text, the badge and the header are left as they are.
        mScrollManager.update(mConversation.getConversation(), messageReload);

        if (messageReload) return;

        // A full load sets the badge from the stored unread count and replaces the input box
        // contents with the saved draft.
        updateUnreadCount(mConversation.getUnreadCount());
        updateScrollView(conversation);
        updateCrossGroup(conversation);
        updateInputView(conversation);
    }

    // 设置数据库更新回调将会用id查询conversation
    private void setConversationId() {
        // A conversation opened by type with an empty id, as checkConversation allows for four
        // types, gets its real id here, so later queries and chat-subject filtering match it.
        if (mConversation != null && mConversation.getConversation() != null) {
            mConversationId = mConversation.getConversation().getId();
        }
    }

    /**
     * The argument is not used; the banner is re-initialised from the type alone.
     */
    private void updateScrollView(IConversationView view) {
        mScrollView.init(mConversationType);
    }

    private void updateTitle(IConversationView view) {
        if (view != null) {
            // A null conversation clears the title.
            mActionbar.setTitle(view.getTitle());
        } else {
            mActionbar.setTitle(null);
        }
    }

    private void updateCrossGroup(IConversationView view) {
        // 只在 CROSS 类型会话中显示
        if (view == null || ConversationType.CROSS != ConversationType.fromInt(mConversationType)) {
            mCrossGroupView.setVisibility(View.GONE);
        } else {
            mCrossGroupView.setConversation(view);
            mCrossGroupView.setVisibility(View.VISIBLE);
        }
    }

    private void updateUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
        // The alert text is built from the language key with the count as a string, e.g. "12".
        String text = LanguageManager.getLangKey(LanguageKey.NEW_MESSAGE_ALERT, mUnreadCount + "");
        mUnreadIndicateView.setText(text);
        // Only counts of at least unreadShowCount show the badge; markAsRead passes 0, which hides
        // it.
        mUnreadIndicateView.setVisibility(mUnreadCount >= unreadShowCount ? View.VISIBLE : View.GONE);
    }

    private void updateRecyclerView(IConversationView conversation) {
        List<IMessageView> list = conversation.getMessages();
        // 定位
        int position = getCurrentPosition(list);
        Log.d(TAG, "currentPosition:" + position + "size:" + (list == null ? 0 : list.size()) + ", hasMoreData" + (conversation == null ? false : conversation.hasMoreData()));
        mAdapter.setNewData(list);
        mRecyclerView.scrollToPosition(position);

        if (!isSystemMessage) {
            // Pull-to-refresh follows the conversation's hasMoreData; SYSTEM conversations never
            // page.
            mSwipeLayout.setEnabled(conversation.hasMoreData());
        } else {
            mSwipeLayout.setEnabled(false);
        }

        mSwipeLayout.setRefreshing(false);

        // Up-fetch is switched off after every list refresh and only turned back on when a
        // queryMore reports more data.
        mAdapter.setUpFetchEnable(false);
        mAdapter.setStartUpFetchPosition(FETCH_POSITION);
        mAdapter.setUpFetching(false);
    }

    private void updateInputView(IConversationView conversation) {
        // Only the horn option is taken from the conversation; the other two stay off.
        mInputView.setEnable(false, conversation.isHornEnable(), false);
        mInputView.setInputEnable(conversation.isSendEnable());
        mInputView.setInputHint(conversation.getSendHint());
        mInputView.setData(conversation.getAtList());
        // A draft that exists but has null text clears the box; its @-mention list is applied only
        // when non-empty.
        if (conversation.hasDraft()) {
            if (conversation.getDraft() != null) {
                mInputView.setInputText(conversation.getDraft());
            } else {
                mInputView.setInputText("");
            }
            List<InputAtTextView.Entry> entryList = ChatUIHelper.getAtList(conversation.getDraftAtList());
            if (entryList != null && !entryList.isEmpty()) {
                mInputView.setInputAtList(entryList);
            }
        } else {
            mInputView.setInputText("");
        }
    }

    /**
     * Keeps the view anchored across a refresh: at the bottom or with the last row visible it
     * returns the new last index; otherwise it finds the message in the last visible old row
     * within the new list. E.g. that message now at index 17 of 25 gives 17; not found gives 24.
     */
    private int getCurrentPosition(List<IMessageView> list) {
        if (list == null || list.isEmpty()) return 0;
        int size = list.size();
        // canScrollVertically(1) false means the list is already at its bottom.
        if (!mRecyclerView.canScrollVertically(1)) {
            return size - 1;
        }
        final int position = mManager.findLastVisibleItemPosition();
        if (position == mAdapter.getItemCount() - 1) {
            return size - 1;
        }
        IMessageView view = mAdapter.getItem(position);
        if (view == null || view.getMessage() == null) return size - 1;
        IMessage message = view.getMessage();
        for (int i = 0; i < list.size(); i++) {
            IMessageView messageView = list.get(i);
            if (messageView == null || messageView.getMessage() == null) continue;
            // Matching uses equals on the messages, since the new list holds different row
            // objects.
            if (message.equals(messageView.getMessage())) {
                return i;
            }
        }
        return size - 1;
    }

    /**
     * The conversation is fetched on the io scheduler and applied on the main thread; onError does
     * nothing, so a failed query leaves the screen as it was.
     */
    private void queryData(final boolean messageReload) {
        Log.d(TAG, "queryData");
        ChatApiManager.getInstance().getConversation()
                .querySingleConversation(mConversationId, mConversationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IConversationView>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe");
                        // The subscription is added to the shared disposable container like the
                        // subject subscriptions.
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(IConversationView conversation) {
                        updateConversation(conversation, messageReload);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void startUpFetch() {
        Log.d(TAG, "startUpFetch");
        // Shows the spinner and flags the adapter as fetching before the page request, so up-fetch
        // does not fire again meanwhile.
        mSwipeLayout.setRefreshing(true);
        mAdapter.setUpFetching(true);
        queryMore();
    }

    /**
     * Asks for pageCount older messages; the result only says whether paging stays on, and the
     * list itself is not changed here.
     */
    private void queryMore() {
        ChatApiManager.getInstance().getConversation()
                .querySingleMoreMessage(mConversationId, mConversationType, pageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe");
                        mDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean val) {
                        updateSwipeLayout(val);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page request is treated like having no more data.
                        updateSwipeLayout(false);
                    }
                });
    }

    private void updateSwipeLayout(Boolean val) {
        mSwipeLayout.setRefreshing(false);
        Log.d(TAG, "hasMoreData: " + (mConversation != null && mConversation.hasMoreData()));
        // Null or false turns off both pull-to-refresh and up-fetch; true turns both on.
        if (val == null || !val) {
            mSwipeLayout.setEnabled(false);
            mAdapter.setUpFetchEnable(false);
        } else {
            mSwipeLayout.setEnabled(true);
            mAdapter.setUpFetchEnable(true);
        }
    }

    private void updateScrollView(Object object) {
        // Banner events arriving before the conversation loads, or for non-country conversations,
        // are dropped.
        if (mConversation != null && mConversation.isCountry()) {
            mScrollView.showHornScrollText(object);
        }
    }

    public boolean isSoftKeyBoardShow() {
        // Before initView there is no input view, so the keyboard is reported hidden.
        if (mInputView != null) {
            return mInputView.isSoftKeyBoardShow();
        }
        return false;
    }

    public void sendMessage(String text) {
        // Empty or null text is ignored; with no loaded conversation nothing is sent, but the list
        // still scrolls to the end and the badge clears.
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
        // The message is sent only if the check reports success; the unlocked flag from the check
        // is passed on to the conversation.
        HornMessageHelper.checkHorn(this, new HornMessageHelper.Listener() {
            @Override
            public void onResult(boolean ret, boolean unlocked) {
                if (ret && mConversation != null) {
                    mConversation.sendHornMessage(text, unlocked);
                }
            }
        });
        // Runs right after checkHorn returns, without waiting for its listener.
        onSendAction();
    }

    public void sendHornMessage(final String text, final List<InputContent> list) {
        if (TextUtils.isEmpty(text)) return;
        HornMessageHelper.checkHorn(ChatActivity.this, new HornMessageHelper.Listener() {
            @Override
            public void onResult(boolean ret, boolean unlocked) {
                if (ret && mConversation != null) {
                    mConversation.sendHornMessage(text, list, unlocked);
                }
            }
        });
        // As in the plain horn send, the scroll and read marking do not wait for the check's
        // result.
        onSendAction();
    }

    public void sendEmoji(IEmoji emoji) {
        // A null emoji is ignored; otherwise the send mirrors the text path.
        if (emoji == null) return;
        if (mConversation != null) {
            mConversation.sendEmoji(emoji);
        }
        onSendAction();
    }

    private void onSendAction() {
        // Jumps to the last row so the sent item is in view, then marks the conversation read.
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        markAsRead();
    }

    public static void showActivity(Context context,
                                    String conversationId, int type) {
        try {
            // Only an Activity context is accepted; other contexts just log. REORDER_TO_FRONT
            // brings an existing instance forward, which then receives onNewIntent instead of a
            // new onCreate.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(ID, conversationId);
                intent.putExtra(TYPE, type);
                UILibUtils.startActivity(activity, intent);
            } else {
                Log.d(TAG, "showActivity not support.");
            }
        } catch (Exception e) {
            // Start failures are logged and not rethrown to the caller.
            Log.e(TAG, "showActivity", e);
        }
    }

    public static void showActivity(Context context, IConversation conversation) {
        // A null conversation opens nothing; otherwise its id and type value are passed on.
        if (conversation != null) {
            showActivity(context, conversation.getId(), conversation.getType().value());
        }
    }

    public interface Listener {
        void receivedMessageNotif(boolean isInGameChannel);

        void loadHistoryMessageNotif(boolean isInGameChannel);

        void sendMessageSuccess(boolean isInGameChannel);
    }
}
