/*
 * Feeds chat messages into a multi-type list: the constructor registers one layout per message
 * view type, and convert routes each row by its holder's view type to a bind method. That bind
 * method casts the row's root view to the matching custom item view and passes it the message.
 * Sent and received variants of a kind share one bind method and differ only in layout. The list
 * starts empty and is filled through the base adapter's data methods. Each cast relies on the
 * registered layout's root being exactly that item view class, otherwise binding throws
 * ClassCastException.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.MemberAttributeItemView;
import com.dalrolio.ecg.chatui.view.MessageDragonMateItemView;
import com.dalrolio.ecg.chatui.view.MessageImageItemView;
import com.dalrolio.ecg.chatui.view.MessageRedPackageItemView;
import com.dalrolio.ecg.chatui.view.MessageShareItemView;
import com.dalrolio.ecg.chatui.view.MessageTextItemView;
import com.dalrolio.ecg.chatui.view.MessageTipItemView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MessageItem;

import java.util.ArrayList;

public class ChatAdapter extends BaseMultiItemQuickAdapter<IMessageView, BaseViewHolder> {
    /**
     * Compile-time true, so every convert and bind call writes a debug log line through SDKLog;
     * setting it false drops those calls.
     */
    private final static boolean DEBUG = true;
    private final static String TAG = ChatAdapter.class.getName();

    public ChatAdapter(Context mContext){
        // Starts with a fresh, empty ArrayList; messages arrive later through the base adapter's
        // data methods.
        super(new ArrayList<IMessageView>());
        // Even view types are received messages, odd ones are sent messages
        addItemType(MessageItem.TEXT_RECEIVE_TYPE, R.layout.ecg_chatui_chat_message_text_receive_item_layout);
        addItemType(MessageItem.TEXT_SEND_TYPE, R.layout.ecg_chatui_chat_message_text_send_item_layout);
        addItemType(MessageItem.IMAGE_RECEIVE_TYPE, R.layout.ecg_chatui_chat_message_image_receive_item_layout);
        addItemType(MessageItem.IMAGE_SEND_TYPE, R.layout.ecg_chatui_chat_message_image_send_item_layout);
        addItemType(MessageItem.RED_PACKAGE_RECEIVE_TYPE, R.layout.ecg_chatui_chat_message_red_package_receive_item_layout);
        addItemType(MessageItem.RED_PACKAGE_SEND_TYPE, R.layout.ecg_chatui_chat_message_red_package_send_item_layout);
        addItemType(MessageItem.TIP_TYPE, R.layout.ecg_chatui_chat_message_tip_item_layout);
        addItemType(MessageItem.MEMBER_ATTRIBUTE, R.layout.ecg_chatui_chat_message_member_attribute_item_layout);
        addItemType(MessageItem.DRAGON_MATE_RECEIVE_TYPE, R.layout.ecg_chatui_chat_message_dragon_mate_receive_item_layout);
        addItemType(MessageItem.DRAGON_MATE_SEND_TYPE, R.layout.ecg_chatui_chat_message_dragon_mate_send_item_layout);
        addItemType(MessageItem.SHARE_RECEIVE_TYPE, R.layout.ecg_chatui_chat_message_share_receive_item_layout);
        addItemType(MessageItem.SHARE_SEND_TYPE, R.layout.ecg_chatui_chat_message_share_send_item_layout);
        // mContext is a field inherited from the base adapter; it can only be assigned here
        // because Java requires the super call to come first.
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, IMessageView item) {
        if(DEBUG) SDKLog.d(TAG, "convert");
        // A null item is not bound, so a recycled row keeps whatever it showed before.
        if(item == null) return;
        // Dispatch uses the view type the holder was created with, which fixes the inflated layout
        // and therefore the item view class the bind methods cast to.
        switch (helper.getItemViewType()) {
            case MessageItem.TEXT_RECEIVE_TYPE :
            case MessageItem.TEXT_SEND_TYPE :
                bindTextMessage(helper, item);
                break;
            case MessageItem.IMAGE_RECEIVE_TYPE :
            case MessageItem.IMAGE_SEND_TYPE :
                bindImageMessage(helper, item);
                break;
            case MessageItem.RED_PACKAGE_RECEIVE_TYPE :
            case MessageItem.RED_PACKAGE_SEND_TYPE :
                bindRedPackageMessage(helper, item);
                break;
            case MessageItem.TIP_TYPE :
                bindTipMessage(helper, item);
                break;
            case MessageItem.MEMBER_ATTRIBUTE :
                bindMemberAttributeMessage(helper, item);
                break;
            case MessageItem.DRAGON_MATE_RECEIVE_TYPE :
            case MessageItem.DRAGON_MATE_SEND_TYPE :
                bindDragonMateMessage(helper, item);
                break;
            case MessageItem.SHARE_RECEIVE_TYPE :
            case MessageItem.SHARE_SEND_TYPE :
                bindShareMessage(helper, item);
                break;
            // View types without a case here are left unbound.
            default:
                break;

        }
    }

    private void bindTextMessage(BaseViewHolder helper, final IMessageView item){
        if(DEBUG) SDKLog.d(TAG, "bindTextMessage");
        // The cast succeeds only when the text layouts' root view is a MessageTextItemView; that
        // view then fills its own fields from the message.
        MessageTextItemView messageView = (MessageTextItemView) helper.itemView;
        messageView.setMessage(item);

    }

    private void bindImageMessage(BaseViewHolder helper, final IMessageView item){
        if(DEBUG) SDKLog.d(TAG, "bindImageMessage");
        MessageImageItemView messageView = (MessageImageItemView) helper.itemView;
        messageView.setMessage(item);
    }

    private void bindRedPackageMessage(BaseViewHolder helper, final IMessageView item){
        if(DEBUG) SDKLog.d(TAG, "bindRedPackageMessage");
        MessageRedPackageItemView messageView = (MessageRedPackageItemView) helper.itemView;
        messageView.setMessage(item);
    }

    private void bindTipMessage(BaseViewHolder helper, final IMessageView item){
        if(DEBUG) SDKLog.d(TAG, "bindTipMessage");
        MessageTipItemView messageView = (MessageTipItemView) helper.itemView;
        messageView.setMessage(item);
    }

    private void bindMemberAttributeMessage(BaseViewHolder helper, final IMessageView item){
        if(DEBUG) SDKLog.d(TAG, "bindMemberAttributeMessage");
        // Member attribute rows have a single registered layout, so no send and receive pair
        // shares this method.
        MemberAttributeItemView messageView = (MemberAttributeItemView) helper.itemView;
        messageView.setMessage(item);
    }

    private void bindDragonMateMessage(BaseViewHolder helper, final IMessageView item){
        if(DEBUG) SDKLog.d(TAG, "bindDragonMateMessage");
        MessageDragonMateItemView messageView = (MessageDragonMateItemView) helper.itemView;
        messageView.setMessage(item);
    }

    private void bindShareMessage(BaseViewHolder helper, final IMessageView item){
        if(DEBUG) SDKLog.d(TAG, "bindShareMessage");
        MessageShareItemView messageView = (MessageShareItemView) helper.itemView;
        messageView.setMessage(item);
    }
    /**
     * Has an empty body, so calling it has no effect.
     */
    public void onDestroy() {

    }
}
