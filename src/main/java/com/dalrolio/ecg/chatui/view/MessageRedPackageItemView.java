/*
 * Chat row for a red-package message. On top of the base binding it shows the item's content as
 * the title. It picks a received or sent caption from LanguageManager, shows the message time as
 * hours and minutes, and attaches the UI's click listener to the content container. It overrides
 * the send-state and error-tip steps, so these rows show no progress bar, fail icon or error tip.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.utils.DateUtil;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.RedPackageMessageItem;

public class MessageRedPackageItemView extends MessageItemView {

    private View mContentContainer;
    private TextView mRedPackageTitle;
    private TextView mRedPackageContent;
    private TextView mRedPackageTime;

    public MessageRedPackageItemView(Context context) {
        super(context);
    }

    public MessageRedPackageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageRedPackageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView(){
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mRedPackageTitle = (TextView) findViewById(R.id.ecg_chatui_chat_message_red_package_title);
        mRedPackageContent = (TextView) findViewById(R.id.ecg_chatui_chat_message_red_package_content);
        mRedPackageTime = (TextView) findViewById(R.id.ecg_chatui_chat_message_red_package_time);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(T message) {
        // Null and other item types leave the previous title, caption and time unchanged.
        if(message != null && message instanceof RedPackageMessageItem){
            RedPackageMessageItem redPackageMessageItem = (RedPackageMessageItem) message;
            setRedPackageContent(redPackageMessageItem);
            setRedPackageTime(redPackageMessageItem);
        }
    }

    /**
     * Hides both indicators whatever the message state, and skips either view if the layout lacks
     * it.
     */
    @Override
    protected <T extends IMessageView> void setSendState(T message) {
        if(mSendProgress != null) mSendProgress.setVisibility(GONE);
        if(mSendFailView != null) mSendFailView.setVisibility(GONE);
    }

    @Override
    protected <T extends IMessageView> void setErrorTip(T message) {
        if(mErrorTipView != null) mErrorTipView.setVisibility(GONE);
    }

    private void setRedPackageContent(RedPackageMessageItem message){
        mRedPackageTitle.setText(message.getContent());
        // Received items get the TIP_RED_PACKAGE_CONTENT caption, and the sender's own copy gets
        // TIP_RED_PACKAGE_CONTENT_2.
        if(message.isReceive()){
            mRedPackageContent.setText(LanguageManager.getLangKey(LanguageKey.TIP_RED_PACKAGE_CONTENT));
        }else {
            mRedPackageContent.setText(LanguageManager.getLangKey(LanguageKey.TIP_RED_PACKAGE_CONTENT_2));
        }
        // The listener is requested for the wrapped IMessage and replaces any listener from an
        // earlier bind.
        View.OnClickListener clickListener = ChatUIManager.getInstance().getUI().getMessageClick(this, message.getMessage());
        mContentContainer.setOnClickListener(clickListener);
    }

    /**
     * Falls back to the current clock when the item wraps no message, so such a row shows the time
     * it was bound. DateUtil.getTimeHM formats the millisecond value.
     */
    private void setRedPackageTime(RedPackageMessageItem message) {
        long time = System.currentTimeMillis();
        if(message.getMessage() != null){
            time = message.getMessage().getTime();
        }
        mRedPackageTime.setText(DateUtil.getTimeHM(time));
    }
}
