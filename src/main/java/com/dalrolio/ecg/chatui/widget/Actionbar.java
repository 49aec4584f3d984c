/*
 * Builds the title bar row by inflating its layout into itself, then keeps references to the five
 * child views for later changes. Callers set the title text and show or hide the add, detail and
 * close buttons. Clicks on the back, add, detail and close buttons all go to one shared listener.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;

/**
 * Title bar of the chat screens: back, title, add, detail and close. A click listener set on the
 * bar receives the clicks of those buttons, told apart by the button's id. Add and detail start
 * hidden.
 */
public class Actionbar extends LinearLayout {
    private TextView mTitleView;
    private ImageView mBackView;
    private ImageView mAddView;
    private ImageView mDetailView;
    private ImageView mCloseView;

    public Actionbar(Context context) {
        this(context, null);
    }

    public Actionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Actionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.ecg_chatui_actionbar_background);
        // With attachToRoot true, the layout's children become direct children of this
        // LinearLayout. That is why the findViewById lookups below work, and why they must come
        // after the inflate.
        LayoutInflater.from(context).inflate(R.layout.ecg_chatui_actionbar, this, true);
        mTitleView = (TextView) findViewById(R.id.ecg_chatui_actionbar_title);
        mBackView = (ImageView) findViewById(R.id.ecg_chatui_actionbar_back);
        mAddView = (ImageView) findViewById(R.id.ecg_chatui_actionbar_add);
        mDetailView = (ImageView) findViewById(R.id.ecg_chatui_actionbar_detail);
        mCloseView = (ImageView) findViewById(R.id.ecg_chatui_actionbar_close);
    }

    /**
     * The bar itself never gets the listener, so the title and empty space are not clickable.
     * Passing null clears the listener on all four buttons.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mBackView.setOnClickListener(l);
        mAddView.setOnClickListener(l);
        mDetailView.setOnClickListener(l);
        mCloseView.setOnClickListener(l);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * Exposes the title view for styling that setTitle does not cover.
     */
    public TextView getmTitleView() {
        return mTitleView;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button gives its width back to the rest of the row.
     */
    public void setAddEnable(boolean enable) {
        mAddView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setDetailEnable(boolean enable) {
        mDetailView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setCloseEnable(boolean enable) {
        mCloseView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
}
