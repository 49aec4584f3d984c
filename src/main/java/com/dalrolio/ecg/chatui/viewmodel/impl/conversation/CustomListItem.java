/*
 * Builds the custom tab's rows: four fixed entry rows come first, then the list's conversations as
 * plain rows. Entry rows have a null conversation, so unread counts, drafts, sending and deletion
 * fall back to BaseConversationItem's empty defaults. Only the title, looked up by key in the
 * language table, and the icon are their own.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.widget.AvatarView;

/**
 * The custom tab: the friend, shield, mod and block entries, then the conversations.
 */
public class CustomListItem extends ConversationListItem {

    /*package*/ CustomListItem(IConversationList list) {
        // The order of these adds is the display order.
        conversations.add(new FriendItem());
        conversations.add(new ShieldItem());
        conversations.add(new ModItem());
        // Built with a null conversation, this block row takes its title and avatar from
        // BaseConversationItem's null handling rather than from EntryItem.
        conversations.add(new BlockConversationItem(null));
        addAll(list, false);
    }

    /**
     * A row that stands for a screen, not a conversation.
     */
    private static class EntryItem extends BaseConversationItem {
        private final String titleKey;
        private final int iconRes;

        EntryItem(String titleKey, int iconRes) {
            super(null);
            this.titleKey = titleKey;
            this.iconRes = iconRes;
        }

        @Override
        public Spannable getTitle() {
            return new SpannableString(LanguageManager.getLangKey(titleKey));
        }

        @Override
        public void setAvatar(AvatarView avatar) {
            // An iconRes of 0 means no icon, as for the mod and timeline entries, and the avatar
            // is then left as it was.
            if (avatar != null && iconRes != 0) {
                avatar.setIconResource(iconRes);
            }
        }
    }

    public static class FriendItem extends EntryItem {
        public FriendItem() {
            super(LanguageKey.KEY_FRIEND, R.drawable.ecgnc_icon_new_friend);
        }
    }

    public static class ShieldItem extends EntryItem {
        public ShieldItem() {
            super(LanguageKey.KEY_SHIELD_LIST, R.drawable.ecgnc_icon_shield_list);
        }
    }

    public static class ModItem extends EntryItem {
        public ModItem() {
            super(LanguageKey.KEY_MOD, 0);
        }
    }

    public static class TimeLineItem extends EntryItem {
        public TimeLineItem() {
            super(LanguageKey.KEY_TIMELINE, 0);
        }
    }
}
