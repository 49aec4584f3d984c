/*
 * Turns horizontal drags on a row into a scroll of the whole layout, which reveals the menu laid
 * out past the content's right edge. onMeasure and onLayout size the row from the content alone
 * and place the menu just beyond it. onInterceptTouchEvent decides whether a gesture belongs to
 * the row, onTouchEvent scrolls and settles it, and open and close keep the static sViewCache
 * pointing at the one open row.
 */
package com.dalrolio.ecg.chatui.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose second child is a menu (such as a delete
 * button) hidden to its right. Dragging the row left by more than half the menu's width opens the
 * menu. At most one row is open, the one getViewCache returns; a touch anywhere else on a row
 * closes it.
 */
public class SwipeLayout extends ViewGroup {
    /**
     * Shared by every instance. open sets it, and it is cleared when this row closes or detaches.
     */
    private static SwipeLayout sViewCache;

    /**
     * Pixels a finger must move horizontally before the gesture counts as a drag rather than a
     * tap.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static SwipeLayout getViewCache() {
        return sViewCache;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Needs at least one child. Only the content decides the row's size, so the menu never
        // widens the row.
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        // When the parent forces another width, the content is measured again to fill it, keeping
        // its measured height.
        if (content.getMeasuredWidth() != width) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        View menu = getMenu();
        if (menu != null) {
            // The menu takes its own natural width and the row's full height.
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        View menu = getMenu();
        if (menu != null) {
            // The menu starts where the content ends, outside the visible bounds, so a scrollX
            // equal to its width brings it fully into view.
            menu.layout(content.getMeasuredWidth(), 0, content.getMeasuredWidth() + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    private View getMenu() {
        // A gone second child counts as no menu, so the menu width is 0 and the row cannot be
        // dragged open.
        return getChildCount() > 1 && getChildAt(1).getVisibility() != GONE ? getChildAt(1) : null;
    }

    private int getMenuWidth() {
        View menu = getMenu();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                // While a menu is open, a touch outside that menu only closes it.
                if (sViewCache != null && (sViewCache != this || ev.getX() < getWidth() - getMenuWidth())) {
                    // With width 1080 and a 200-pixel menu on the open row, a touch at x 900 falls
                    // through to the menu's buttons, while x 800 closes the row. Returning true
                    // sends the rest of the gesture to onTouchEvent instead of the children.
                    sViewCache.close();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is checked. Past the slop, the parent is told not to
                // intercept, so a list cannot take over the drag.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event. Returning true keeps the following
                // events coming here.
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // A finger moving left raises scrollX. For example, scrollX 50, last x 400 and
                    // new x 370 give 80, which is then clamped to between 0 and the menu width.
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Settles on release: with a 200-pixel menu, scrollX 101 opens the menu fully
                    // and scrollX 100 snaps it shut.
                    if (getScrollX() > getMenuWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void open() {
        // Closing the previously open row first keeps at most one row open.
        if (sViewCache != null && sViewCache != this) {
            sViewCache.close();
        }
        scrollTo(getMenuWidth(), 0);
        sViewCache = this;
    }

    private void close() {
        scrollTo(0, 0);
        if (sViewCache == this) {
            sViewCache = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the next down on any row would try to close this detached view and swallow
        // the touch.
        if (sViewCache == this) {
            sViewCache = null;
        }
        super.onDetachedFromWindow();
    }
}
