/*
 * Chat row for a dragon-mate message, built on the shared MessageItemView binding.
 * setMessageContent accepts only a DragonMateMessageItem. It passes this view and the item to
 * setDragonContent on the UI object from ChatUIManager, then takes the click listener for the
 * content container from the same UI. setDragonMateContent(Spannable, Spannable) and
 * setDragonImage are the public setters for the title, the text and the images. The subviews are
 * resolved in onFinishInflate.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.DragonMateMessageItem;

public class MessageDragonMateItemView extends MessageItemView {
    private View mContentContainer;
    private TextView mDragonMateTitleView;
    private TextView mDragonMateContentView;
    private ImageView mDragonMateOwnerView;
    private ImageView mDragonMateView;
    private ImageView mDragonMateBgView;
    private ImageView mDragonMateTypeView;
    private ImageView mDragonMateIconView;
    private ImageView mDragonMateQuestionView;

    public MessageDragonMateItemView(Context context) {
        super(context);
    }

    public MessageDragonMateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageDragonMateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // super runs first, so the common header views are found before this class looks up its
        // own.
        super.onFinishInflate();
        initView();
    }

    private void initView(){
        mContentContainer = findViewById(R.id.ecg_chatui_chat_message_content_container);
        mDragonMateTitleView = (TextView) findViewById(R.id.ecg_chatui_chat_message_dragon_title);
        mDragonMateContentView = (TextView) findViewById(R.id.ecg_chatui_chat_message_dragon_content);
        mDragonMateOwnerView = (ImageView) findViewById(R.id.ecg_chatui_chat_message_dragon_owner);
        mDragonMateView = (ImageView) findViewById(R.id.ecg_chatui_chat_message_dragon_mate);

        mDragonMateBgView = (ImageView) findViewById(R.id.ecg_chatui_chat_message_dragon_mate_background);
        mDragonMateTypeView = (ImageView) findViewById(R.id.ecg_chatui_chat_message_dragon_mate_type);
        mDragonMateIconView = (ImageView) findViewById(R.id.ecg_chatui_chat_message_dragon_mate_icon);
        mDragonMateQuestionView = (ImageView) findViewById(R.id.ecg_chatui_chat_message_dragon_mate_question);

    }

    /**
     * Null and other item types are ignored, and the row keeps whatever content it showed before.
     */
    @Override
    public <T extends IMessageView> void setMessageContent(T message) {
        if(message!= null && message instanceof DragonMateMessageItem){
            setDragonMateContent((DragonMateMessageItem) message);
        }
    }

    /**
     * The content is filled before the listener is attached. The listener is requested for the
     * wrapped IMessage and replaces any listener left from an earlier bind.
     */
    public void setDragonMateContent(DragonMateMessageItem message) {
        ChatUIManager.getInstance().getUI().setDragonContent(this, message);
        View.OnClickListener clickListener = ChatUIManager.getInstance().getUI().getMessageClick(this, message.getMessage());
        mContentContainer.setOnClickListener(clickListener);
    }

    /**
     * Null checks let this setter run on a layout without these text views.
     */
    public void setDragonMateContent(Spannable title, Spannable content){
        if(mDragonMateTitleView != null) mDragonMateTitleView.setText(title);
        if(mDragonMateContentView != null) mDragonMateContentView.setText(content);
    }

    /**
     * The owner and mate images are always set. The type and question images are optional: an id
     * of zero or below hides the view. For example, dragonMateTypeRes 0 sets the type view to
     * GONE, while a positive id loads that image and makes the view VISIBLE.
     */
    public void setDragonImage(int dragonOwnerRes, int dragonMateRes, int dragonMateTypeRes, int dragonQuestionRes){
        mDragonMateOwnerView.setImageResource(dragonOwnerRes);
        mDragonMateView.setImageResource(dragonMateRes);
        if(dragonMateTypeRes > 0){
            mDragonMateTypeView.setImageResource(dragonMateTypeRes);
            mDragonMateTypeView.setVisibility(VISIBLE);
        }else{
            mDragonMateTypeView.setVisibility(GONE);
        }
        if(dragonQuestionRes > 0){
            mDragonMateQuestionView.setImageResource(dragonQuestionRes);
            mDragonMateQuestionView.setVisibility(VISIBLE);
        }else{
            mDragonMateQuestionView.setVisibility(GONE);
        }
    }
}
