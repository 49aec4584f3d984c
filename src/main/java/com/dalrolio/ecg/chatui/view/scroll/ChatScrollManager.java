package com.dalrolio.ecg.chatui.view.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalrolio.ecg.chatui.data.model.IConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the chat list's scrolling. The unread messages are the last rows of the list; when the
 * first of them comes into view the listeners hear onScrolledToUnread, and when the newest row
 * does, onScrolledToNew.
 */
public class ChatScrollManager {

    public interface ScrollListener {
        void onScrolledToUnread();

        void onScrolledToNew();
    }

    private final List<ScrollListener> mListeners = new ArrayList<>();
    private int mUnreadCount;

    public void addListener(ScrollListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * A newly loaded conversation sets the unread count to watch for; a reload of its messages
     * keeps it.
     */
    public void update(IConversation conversation, boolean messageReload) {
        if (!messageReload) {
            mUnreadCount = conversation == null ? 0 : conversation.getUnreadCount();
        }
    }

    /**
     * Scrolls to the first unread message; false when it is not among the loaded rows.
     */
    public boolean scrollToUnreadMessage(IConversation conversation, RecyclerView recyclerView, boolean smooth) {
        int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        int unread = conversation == null ? 0 : conversation.getUnreadCount();
        int position = count - unread;
        if (position < 0) {
            return false;
        }
        if (count > 0) {
            position = Math.min(position, count - 1);
            if (smooth) {
                recyclerView.smoothScrollToPosition(position);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }
        return true;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkPosition(recyclerView);
        }
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        checkPosition(recyclerView);
    }

    private void checkPosition(RecyclerView recyclerView) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager) || recyclerView.getAdapter() == null) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = recyclerView.getAdapter().getItemCount();
        if (mUnreadCount > 0 && manager.findFirstVisibleItemPosition() != RecyclerView.NO_POSITION
                && manager.findFirstVisibleItemPosition() <= count - mUnreadCount) {
            mUnreadCount = 0;
            for (ScrollListener listener : new ArrayList<>(mListeners)) {
                listener.onScrolledToUnread();
            }
        }
        if (count > 0 && manager.findLastVisibleItemPosition() == count - 1) {
            for (ScrollListener listener : new ArrayList<>(mListeners)) {
                listener.onScrolledToNew();
            }
        }
    }
}
