/*
 * Chat row for a shared item. setMessageContent accepts only a ShareMessageItem. A received share
 * gets the UI's click listener on the content container, and a sent one has the listener cleared.
 * Then setShareContent on the UI object from ChatUIManager is called with this view and the item.
 * setShareImage and the three-argument setShareContent are the public setters for backgrounds,
 * padding and text. For special messages the content view gets LinkMovementMethod, so clickable
 * spans in its text respond to taps.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.ShareMessageItem;

import skin.support.content.res.SkinCompatResources;

public class MessageShareItemView extends MessageItemView implements View.OnClickListener {
    private static final String TAG = "MessageShareItemView";
    private View mContentContainer;
    private TextView mShareTitle;
    private LinearLayout mShareTitleLL;
    private TextView mContentView;
    private ImageView mShareLeftImg;
    private ImageView mShareRightImg;
    private LinearLayout mShareBottom;
    /**
     * End-time label. It is written only when an end time is given.
     */
    private TextView endTimeView;

    public MessageShareItemView(Context context) {
        super(context);
    }

    public MessageShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initItemView();
    }

    private void initItemView(){
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mShareTitle = (TextView) findViewById(R.id.ecg_chatui_chat_message_share_title);
        mShareTitleLL = (LinearLayout) findViewById(R.id.ecg_chatui_chat_message_share_title_ll);
        mContentView = (TextView) findViewById(R.id.ecg_chatui_chat_message_content);
        mShareRightImg = (ImageView) findViewById(R.id.ecg_chatui_chat_message_share_right_img);
        mShareLeftImg = (ImageView) findViewById(R.id.ecg_chatui_chat_message_share_left_img);
        mShareBottom = (LinearLayout) findViewById(R.id.ecg_chatui_chat_message_share_bottom);
        endTimeView = (TextView) this.findViewById(R.id.ecg_chatui_message_share_title_endtime);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(T message) {
        // Null and other item types leave the row unchanged.
        if(message != null && message instanceof ShareMessageItem){
            ShareMessageItem shareMessage = (ShareMessageItem) message;
            // The listener is fetched for every share but attached only to received ones. Setting
            // null for sent shares removes a handler a recycled row may still carry.
            View.OnClickListener clickListener = ChatUIManager.getInstance().getUI().getMessageClick(this, shareMessage.getMessage());
            if(message.isReceive()) {
                mContentContainer.setOnClickListener(clickListener);
            }else{
                mContentContainer.setOnClickListener(null);
            }
            setShareContent(shareMessage);
            if(shareMessage.isSpecialMessage()){
                mContentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    public void setShareContent(ShareMessageItem message) {
        ChatUIManager.getInstance().getUI().setShareContent(this, message);
    }

    /**
     * A value of -1 leaves that part's background as it was; for example, titleBgRes -1 skips both
     * the background and the padding of the title strip. The padding sizes come from
     * SkinCompatResources, so they follow the active skin. The title strip and the bottom block
     * share the left and right content padding.
     */
    public void setShareImage(int titleBgRes, int bottomBgRes,int leftImg,int rightImg){
        int contentPaddingLeft=(int) SkinCompatResources.getDimension(getContext(),R.dimen.ecg_chatui_message_share_content_paddingLeft);
        int contentPaddingTop=(int) SkinCompatResources.getDimension(getContext(),R.dimen.ecg_chatui_message_share_content_paddingTop);
        int contentPaddingRight=(int)SkinCompatResources.getDimension(getContext(),R.dimen.ecg_chatui_message_share_content_paddingRight);
        int contentPaddingBottom=(int)SkinCompatResources.getDimension(getContext(),R.dimen.ecg_chatui_message_share_content_paddingBottom);
        // The title strip takes the content's left and right padding but its own top and bottom
        // values.
        if(mShareTitleLL != null && titleBgRes != -1){
            mShareTitleLL.setBackgroundResource(titleBgRes);
            int shareTitlePaddingTop=(int) SkinCompatResources.getDimension(getContext(),R.dimen.ecg_chatui_message_share_title_paddingTop);
            int shareTitlePaddingBottom=(int) SkinCompatResources.getDimension(getContext(),R.dimen.ecg_chatui_message_share_title_paddingBottom);
            mShareTitleLL.setPadding(contentPaddingLeft,shareTitlePaddingTop,contentPaddingRight,shareTitlePaddingBottom);
        }
        if(mContentView != null && bottomBgRes != -1){
            mShareBottom.setBackgroundResource(bottomBgRes);
            mShareBottom.setPadding(contentPaddingLeft,contentPaddingTop,contentPaddingRight,contentPaddingBottom);
        }
        if(mShareLeftImg != null && leftImg != -1 ){
            mShareLeftImg.setBackgroundResource(leftImg);
        }
        if(mShareRightImg != null && rightImg != -1 ){
            mShareRightImg.setBackgroundResource(rightImg);
        }
    }

    /**
     * Null checks let this run on layouts without the title or content view. A null endTime keeps
     * whatever text the end-time label already had.
     */
    public void setShareContent(Spannable title, final Spannable content,final Spannable endTime) {
        if(mShareTitle != null) mShareTitle.setText(title);
        if(mContentView != null)mContentView.setText(content);
        if(endTime != null) {
            endTimeView.setText(endTime);
        }
    }
}
