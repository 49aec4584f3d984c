/*
 * Shows a confirmation dialog with a message, a confirm button, an optional cancel button and an
 * optional gold amount. Views are inflated and looked up in onCreate, so showHornMessageDialog
 * must call show() before filling them. It does neither unless DialogUtils.checkActivity accepts
 * the context. Confirm, cancel and dialog cancellation each run the caller's listener if one is
 * given, then dismiss.
 */
package com.dalrolio.ecg.chatui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

public class HornMessageDialog extends Dialog {
    private static final String TAG = "HornMessageDialog";
    private View mRootView;
    private View mOkLayout;
    private View mGoldLayout;
    private TextView mOkView;
    private TextView mCancelView;
    private TextView mGoldView;
    private TextView mTitleView;

    public HornMessageDialog(Context context) {
        super(context);

    }

    public HornMessageDialog(Context context, int themeResId) {

        super(context, themeResId);
    }

    protected HornMessageDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mRootView = View.inflate(getContext(), R.layout.ecg_chatui_dialog_chat_message_horn, null);
        mTitleView = (TextView) mRootView.findViewById(R.id.horn_message_title);
        mOkLayout = mRootView.findViewById(R.id.horn_message_ok_layout);
        mOkView = (TextView) mRootView.findViewById(R.id.horn_message_ok);
        mGoldLayout = mRootView.findViewById(R.id.horn_message_gold_layout);
        mGoldView = (TextView)mRootView.findViewById(R.id.horn_message_gold_count);
        mCancelView = (TextView) mRootView.findViewById(R.id.horn_message_cancel);
        setContentView(mRootView);
    }

    public void showHornMessageDialog(final String message, final boolean showCancel, final boolean isGold, final int goldCount, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        if(DialogUtils.checkActivity(getContext())) {
            // show() triggers onCreate on the first display, which creates the view fields;
            // filling them first would dereference null fields.
            show();
            setHornMessage(message, showCancel, isGold,goldCount, okListener, cancelListener);
        }
    }

    private void setHornMessage(final String message, final boolean showCancel, final boolean isGold, final int goldCount, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        mTitleView.setText(message);
        mOkView.setText(LanguageManager.getLangKey("confirm"));
        // Listeners are set again on each call, so a reused dialog runs only the latest callbacks.
        mOkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onOk click");
                if(okListener != null) okListener.onClick(v);
                dismiss();
            }
        });
        // GONE rather than INVISIBLE, so a hidden cancel button takes no space.
        mCancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        mCancelView.setText(LanguageManager.getLangKey("cancel_btn_label"));
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onCancel click");
                if(cancelListener != null) cancelListener.onClick(v);
                dismiss();
            }
        });
        // Runs when the dialog is cancelled, such as by the back key. It replaces any cancel
        // listener given to the constructor, and the cancel callback receives the root view
        // because no button was clicked.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG, "onCancel");
                if(cancelListener != null) cancelListener.onClick(mRootView);
                dismiss();
            }
        });
        mGoldLayout.setVisibility(isGold ? View.VISIBLE : View.GONE);
        // Decimal text of the count, so 50 becomes "50"; it is set even while the gold row is
        // hidden.
        mGoldView.setText(goldCount + "");
    }

    private void hideornMessageDialog(){
        dismiss();
    }
}
