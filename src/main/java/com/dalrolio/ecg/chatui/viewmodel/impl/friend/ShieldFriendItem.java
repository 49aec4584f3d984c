/*
 * Shielded-friend row whose button label follows the live state. isShield asks the friend API on
 * each call, so after shieldFriend or unShieldFriend the label flips on the next read, without any
 * state kept here.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;

/**
 * A shielded friend: the button lifts or puts back the shield.
 */
public class ShieldFriendItem extends BaseFriendItem {

    public ShieldFriendItem(IFriend friend) {
        super(friend, Type.SHIELD);
    }

    @Override
    public boolean hasButton() {
        // The button always shows, whatever the shield state.
        return true;
    }

    @Override
    public String getButtonName() {
        return LanguageManager.getLangKey(isShield() ? LanguageKey.KEY_UNSHIELD : LanguageKey.KEY_SHIELD);
    }

    @Override
    public boolean isShield() {
        return ChatApiManager.getInstance().getFriend().isShieldFriend(this.friend.getFriendId());
    }

    @Override
    public void shieldFriend() {
        ChatApiManager.getInstance().getFriend().shieldFriend(this.friend.getFriendId());
    }

    @Override
    public void unShieldFriend() {
        ChatApiManager.getInstance().getFriend().unShieldFriend(this.friend.getFriendId());
    }
}
