package com.dalrolio.ecg.chatui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full screen window adjustResize does not shrink the layout when the soft keyboard opens
 * (Android issue 5497): the view is given the height that stays visible above the keyboard.
 */
public class AndroidBug5497Workaround {
    private final View mView;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        assistActivity(activity, content.getChildAt(0));
    }

    public static void assistActivity(Activity activity, View view) {
        if (view != null) {
            new AndroidBug5497Workaround(view);
        }
    }

    private AndroidBug5497Workaround(View view) {
        mView = view;
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeView();
            }
        });
    }

    private void possiblyResizeView() {
        Rect visible = new Rect();
        mView.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        int usableHeightNow = visible.bottom - location[1];
        if (usableHeightNow <= 0 || usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        int fullHeight = mView.getRootView().getHeight() - location[1];
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (params == null) {
            return;
        }
        // A shrink of more than a quarter of the screen is the keyboard; otherwise the view fills
        // its parent again.
        if (fullHeight - usableHeightNow > mView.getRootView().getHeight() / 4) {
            params.height = usableHeightNow;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mUsableHeightPrevious = usableHeightNow;
        mView.requestLayout();
    }
}
