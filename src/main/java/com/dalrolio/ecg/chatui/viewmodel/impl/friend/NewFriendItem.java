/*
 * Friend request row. Accepting calls the friend API and then flips accept, which hides the button
 * and makes isAccept report true.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;

/**
 * A friend request: accept (the button) or ignore it.
 */
public class NewFriendItem extends BaseFriendItem {
    /**
     * Local state that starts false and is never read back from the friend API, so a new item for
     * the same request shows the button again.
     */
    private boolean accept;

    public NewFriendItem(IFriend friend) {
        super(friend, Type.NEW);
    }

    @Override
    public boolean hasButton() {
        return !accept;
    }

    @Override
    public String getButtonName() {
        return LanguageManager.getLangKey(LanguageKey.KEY_ACCEPT);
    }

    @Override
    public boolean isAccept() {
        return accept;
    }

    @Override
    public void acceptFriend() {
        // The API call comes before the flag is set, so an exception from it leaves the button
        // showing.
        ChatApiManager.getInstance().getFriend().acceptFriend(this.friend.getFriendId());
        accept = true;
    }

    @Override
    public void refuseFriend() {
        // Refusing does not change accept, so the button stays.
        ChatApiManager.getInstance().getFriend().refuseFriend(this.friend.getFriendId());
    }

    @Override
    public void showPlayer() {
        ChatApiManager.getInstance().getGame().showPlayer(this.friend);
    }
}
