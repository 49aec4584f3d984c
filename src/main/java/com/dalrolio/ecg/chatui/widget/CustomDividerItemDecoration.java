/*
 * A DividerItemDecoration whose divider is drawn from the library's own drawable.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

import com.dalrolio.ecg.chatui.lib.R;

/**
 * A list divider drawn with the chat's own divider line.
 */
public class CustomDividerItemDecoration extends DividerItemDecoration {

    public CustomDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        // Replaces the divider that the superclass constructor took from the theme; every divider
        // this decoration draws uses this drawable.
        setDrawable(ContextCompat.getDrawable(context, R.drawable.ecg_chatui_divider));
    }
}
