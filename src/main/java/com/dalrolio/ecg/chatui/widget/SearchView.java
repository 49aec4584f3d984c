/*
 * A support SearchView subclass that adds no behaviour. Its three constructors only pass through
 * to the superclass.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search field of the friend picker.
 */
public class SearchView extends android.support.v7.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
