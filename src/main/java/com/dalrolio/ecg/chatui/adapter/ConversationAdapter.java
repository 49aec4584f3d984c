/*
 * Binds each conversation view model to a row with an avatar, a title, a content line, a time, an
 * unread badge and a delete button. The item fills the avatar view itself. The click ids
 * registered on each bind let the item child click listener tell a tap on the row body from a tap
 * on delete.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

/**
 * Conversation rows. Each row swipes open a delete button; taps on the row and on the button
 * reach the item child click listener.
 */
public class ConversationAdapter extends BaseQuickAdapter<IConversationView, BaseViewHolder> {
    public ConversationAdapter(String tag) {
        super(R.layout.ecg_chatui_item_conversation);
    }

    @Override
    protected void convert(BaseViewHolder helper, IConversationView item) {
        // The item draws into the row's AvatarView, which may be recycled from another
        // conversation, so the avatar is set on every bind.
        item.setAvatar((AvatarView) helper.getView(R.id.ecg_chatui_avater_container));
        ((TextView) helper.getView(R.id.ecg_chatui_conversation_item_title)).setText(item.getTitle());
        ((TextView) helper.getView(R.id.ecg_chatui_conversation_item_content)).setText(item.getContent());
        ((TextView) helper.getView(R.id.ecg_chatui_conversation_item_time)).setText(item.getTime());

        int unread = item.getUnreadCount();
        TextView unreadView = (TextView) helper.getView(R.id.ecg_chatui_conversation_item_unread);
        // Counts above 99 are capped in the text: 150 shows "99+" and 7 shows "7". A count of 0
        // still sets "0", but the next line hides the badge.
        unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);

        TextView deleteView = (TextView) helper.getView(R.id.ecg_chatui_fragment_messages_item_delete);
        deleteView.setText(LanguageManager.getLangKey(LanguageKey.KEY_DELETE));
        // The delete text comes from the language table on each bind; the button is hidden when
        // the conversation cannot be deleted.
        deleteView.setVisibility(item.deleteEnable() ? View.VISIBLE : View.GONE);

        // Registering both ids each bind routes taps on the content layout and on the delete
        // button to the adapter's item child click listener, which receives the view id.
        helper.addOnClickListener(R.id.ecg_chatui_conversation_item_content_layout);
        helper.addOnClickListener(R.id.ecg_chatui_fragment_messages_item_delete);
    }
}
