/*
 * Base class for chat message rows. setMessage is the entry point: it stores the item, then fills
 * the time tip, the avatar and name, the subclass content, the send-state indicators and the error
 * tip, in that order. Subclasses override the protected steps they need. The common subviews are
 * resolved in onFinishInflate, so binding must come after inflation. The stored item is later read
 * by the avatar click handler.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.utils.GameHelper;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;
import com.dalrolio.ecg.chatui.widget.NameView;

import skin.support.widget.SkinCompatLinearLayout;

public abstract class MessageItemView extends SkinCompatLinearLayout implements View.OnClickListener{
    private static final String TAG = "MessageItemView";
    protected AvatarView mAvatarView;
    protected NameView mTitleView;
    protected TextView mTimeTipView;
    protected TextView mErrorTipView;
    protected ProgressBar mSendProgress;
    protected ImageView mSendFailView;
    
    /**
     * Last bound item. It stays null until setMessage receives a non-null message, and onClick
     * reads it.
     */
    protected IMessageView mMessageView;

    public MessageItemView(Context context) {
        super(context);
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initItemView();
    }

    private void initItemView(){
        mTimeTipView = (TextView) findViewById(R.id.ecg_chatui_chat_message_time_tip);
        mAvatarView = (AvatarView)findViewById(R.id.ecg_chatui_avater_container);
        mTitleView = (NameView)findViewById(R.id.ecg_chatui_chat_message_title);
        mErrorTipView = (TextView) findViewById(R.id.ecg_chatui_chat_message_error_tip);
        mSendFailView = (ImageView) findViewById(R.id.ecg_chatui_chat_message_fail);
        mSendProgress = (ProgressBar) findViewById(R.id.ecg_chatui_chat_message_progressbar);
    }

    /**
     * An avatar tap acts only on the two game channels checked through UILibUtils: the stored item
     * shows its player, then GameHelper's exit is called. Other views and channels are only
     * logged.
     */
    @Override
    public void onClick(View view) {
        Log.d(TAG, "View:" + view);
        if(view == mAvatarView) {
            if(UILibUtils.isCrimeCityChannel() || UILibUtils.isWalkingDeadChannel()) {
                mMessageView.showPlayer();
                GameHelper.getInstance().exit();
            }
        }
    }

    public <T extends IMessageView> void setMessage(T message) {
        // Null leaves the previous binding. Because setSendState and setErrorTip run after
        // setMessageContent, their visibility settings win on those views.
        if(message == null) return;
        this.mMessageView = message;
        setTimeTip(message);
        setPlayer(message);
        setMessageContent(message);
        setSendState(message);
        setErrorTip(message);
    }

    /**
     * This row is registered as the avatar's listener on every bind, so onClick works with the
     * current item.
     */
    protected <T extends IMessageView> void setPlayer(T message){
        message.setAvatar(mAvatarView);
        mAvatarView.setOnClickListener(this);
        mTitleView.setName(message.getName(), message.getVip(), message.isSVip());
    }

    protected <T extends IMessageView> void setTimeTip(T message){
        if(message.showTimeTip()){
            mTimeTipView.setText(message.getTimeTip());
            mTimeTipView.setVisibility(VISIBLE);
        }else{
            mTimeTipView.setVisibility(GONE);
        }
    }

    /**
     * Received messages hide both indicators and tolerate missing views. For sent messages both
     * views must exist: only SENDING shows the progress bar and only FAILED shows the fail icon,
     * so any other state hides both.
     */
    protected <T extends IMessageView> void setSendState(T message) {
        if(message.isReceive()) {
            if(mSendProgress != null) mSendProgress.setVisibility(GONE);
            if(mSendFailView != null) mSendFailView.setVisibility(GONE);
        }else {
            IMessage.State state = message.getState();
            mSendProgress.setVisibility(IMessage.State.SENDING == state ? VISIBLE:GONE);
            mSendFailView.setVisibility(IMessage.State.FAILED == state ? VISIBLE:GONE);
        }
    }
    /**
     * A layout without the error view skips this step. A null tip hides the view; otherwise the
     * tip is shown.
     */
    protected <T extends IMessageView> void setErrorTip(T message){
        if(mErrorTipView == null) return;

        Spannable spannable = message.getErrorTip();
        if(spannable == null){
            mErrorTipView.setVisibility(GONE);
        }else{
            mErrorTipView.setText(spannable);
            mErrorTipView.setVisibility(VISIBLE);
        }
    }

    /**
     * Subclasses fill their own content here and may receive any IMessageView. The dragon-mate,
     * red-package and share rows check the type first.
     */
    public abstract <T extends IMessageView> void setMessageContent(T message);
}
