/*
 * Shows one member attribute as a title plus text that switches between a short and a full form.
 * setMessage binds the item, resets the row to the short form and puts a click listener on the
 * icon. The expanded state lives only in a Boolean tag on the content view: isAppend reads it, and
 * the collapse and append methods write it along with the matching text and icon. The views are
 * looked up in onFinishInflate, so setMessage must run after inflation.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MemberAttributeItem;

import skin.support.widget.SkinCompatLinearLayout;

public class MemberAttributeItemView extends SkinCompatLinearLayout{
    private ImageView mImageView;
    private TextView mTitleView;
    private TextView mContentView;

    public MemberAttributeItemView(Context context) {
        super(context);
    }

    public MemberAttributeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberAttributeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initItemView();
    }

    /**
     * Each id must exist in the inflated layout, because the setters below call these fields
     * without null checks.
     */
    private void initItemView(){
        mTitleView = (TextView) findViewById(R.id.ecg_chatui_chat_message_attribute_title);
        mContentView = (TextView) findViewById(R.id.ecg_chatui_chat_message_attribute_text);
        mImageView = (ImageView) findViewById(R.id.ecg_chatui_chat_message_attribute_button);
    }

    /**
     * A null message is ignored. Any other message must be a MemberAttributeItem, since the cast
     * is unchecked.
     */
    public <T extends IMessageView> void setMessage(T message){
        if(message == null){
            return;
        }
        setMemberAttributeContent((MemberAttributeItem) message);
    }

    private void setMemberAttributeContent(final MemberAttributeItem message){
        mTitleView.setText(message.getAttributeTitle());
        // A recycled row starts collapsed again: short text, tag and icon.
        collapseMemberAttribute(message);
        // The listener captures this message, so each rebind replaces it and a click toggles the
        // item currently shown.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAppend()){
                    collapseMemberAttribute(message);
                }else{
                    appendMemberAttribute(message);
                }
            }
        });
    }

    /**
     * A missing or non-Boolean tag counts as collapsed, so on a row whose tag was never written
     * the first click expands it.
     */
    private boolean isAppend(){
        Object o = mContentView.getTag();
        boolean isAppend = false;
        if(o != null && o instanceof Boolean) isAppend = (boolean)o;
        return isAppend;
    }

    private void collapseMemberAttribute(MemberAttributeItem m){
        mContentView.setText(m.getAttributeContent(false));
        mContentView.setTag(false);
        mImageView.setImageResource(R.drawable.ecgnc_icon_chat_item_member_attribute_append);
    }

    private void appendMemberAttribute(MemberAttributeItem m){
        mContentView.setText(m.getAttributeContent(true));
        mContentView.setTag(true);
        mImageView.setImageResource(R.drawable.ecgnc_icon_chat_item_member_attribute_collapse);
    }
}
