/*
 * Builds the list behind a conversation tab. The static factories create an item and fill it from
 * an IConversationList, wrapping each conversation as a plain or a blocked row, while wrapCustom
 * hands off to CustomListItem, which puts entry rows first. The unread total is recomputed from
 * the rows on each call.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;

import java.util.ArrayList;
import java.util.List;

public class ConversationListItem implements IConversationListView {
    /**
     * Filled by the factories or a subclass constructor. getConversions returns this same list,
     * not a copy.
     */
    protected final List<IConversationView> conversations = new ArrayList<>();

    protected ConversationListItem() {
    }

    @Override
    public List<IConversationView> getConversions() {
        return conversations;
    }

    @Override
    public int getUnreadCount() {
        // Rows with 2, 0 and 5 unread give 7. Entry rows add 0.
        int count = 0;
        for (IConversationView view : conversations) {
            count += view.getUnreadCount();
        }
        return count;
    }

    protected void addAll(IConversationList list, boolean block) {
        // A null list, or one with null conversations, leaves the rows unchanged.
        if (list == null || list.getConversations() == null) {
            return;
        }
        for (IConversation conversation : list.getConversations()) {
            conversations.add(block ? new BlockConversationItem(conversation) : BaseConversationItem.wrap(conversation));
        }
    }

    public static IConversationListView wrap(IConversationList list) {
        ConversationListItem item = new ConversationListItem();
        item.addAll(list, false);
        return item;
    }

    public static IConversationListView wrapBlock(IConversationList list) {
        ConversationListItem item = new ConversationListItem();
        item.addAll(list, true);
        return item;
    }

    /**
     * Mod lists get the same plain rows as wrap.
     */
    public static IConversationListView wrapMod(IConversationList list) {
        return wrap(list);
    }

    public static IConversationListView wrapCustom(IConversationList list) {
        return new CustomListItem(list);
    }
}
