/*
 * Base view model for one chat message row. It reads sender, state, time and translation data from
 * an IMessage, and hands avatar, error tip and player actions to ChatUIManager and ChatApiManager.
 * getItemType returns one of the numbered constants so a list can pick a layout. isLeft combines
 * the receive flag with the RTL setting to split each content kind into a receive and a send code.
 * wrap picks the subclass from the message type and falls back to a text row.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.utils.DateUtil;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import io.reactivex.Single;

/**
 * viewModels for message
 */
public abstract class MessageItem implements IMessageView {

    /**
     * Codes come in receive/send pairs, with receive even and send odd; TIP_TYPE and
     * MEMBER_ATTRIBUTE have a single code each.
     */
    public static final int TEXT_RECEIVE_TYPE = 0;
    public static final int TEXT_SEND_TYPE = 1;
    public static final int IMAGE_RECEIVE_TYPE = 2;
    public static final int IMAGE_SEND_TYPE = 3;
    public static final int RED_PACKAGE_RECEIVE_TYPE = 4;
    public static final int RED_PACKAGE_SEND_TYPE = 5;
    public static final int TIP_TYPE = 6;
    public static final int MEMBER_ATTRIBUTE = 7;
    public static final int DRAGON_MATE_RECEIVE_TYPE = 8;
    public static final int DRAGON_MATE_SEND_TYPE = 9;
    public static final int SHARE_RECEIVE_TYPE = 10;
    public static final int SHARE_SEND_TYPE = 11;

    protected IMessage message;
    /**
     * Starts false and changes only through setShowTimeTip; the item never computes it itself.
     */
    protected boolean showTimeTip;

    public MessageItem(IMessage message) {
        this.message = message;
    }

    public IMessage getMessage() {
        return message;
    }

    public boolean isReceive() {
        // Direction, sender and state readers require a non-null message; only the translation
        // methods check for null.
        return this.message.isReceive();
    }

    public boolean isRtl() {
        return ChatUIManager.getInstance().getConfig().needRTL();
    }

    public boolean isLeft() {
        // Under RTL no message is left: a message received with RTL off is left, while any sent
        // message, or a received one with RTL on, is not.
        return isReceive() && !isRtl();
    }

    public boolean showTimeTip() {
        return showTimeTip;
    }

    public void setShowTimeTip(boolean showTimeTip) {
        this.showTimeTip = showTimeTip;
    }

    public CharSequence getTimeTip() {
        return DateUtil.getTimeToShow(getMessage().getTime());
    }

    public Spannable getName() {
        return new SpannableString(getMessage().getSender().getName());
    }

    public boolean isSVip() {
        return this.message.getSender().isSVip();
    }

    public Spannable getVip() {
        String vipText = this.message.getSender().getVip();
        // An empty or null VIP text yields null rather than an empty Spannable, so callers must
        // handle a null result.
        return TextUtils.isEmpty(vipText) ? null : new SpannableString(vipText);
    }

    public Spannable getErrorTip() {
        return ChatUIManager.getInstance().getUI().getErrorTip(this.message);
    }

    public IMessage.State getState() {
        return this.message.getState();
    }

    public boolean isSpecialMessage() {
        return this.message.isSpecialMessage();
    }

    public void setAvatar(AvatarView avatar) {
        IMessage message = getMessage();
        ChatUIManager.getInstance().getAvatar().setAvatar(avatar, message.getSender());
    }

    public void showPlayer() {
        IMessage message = getMessage();
        IFriend friend = message.getSender();
        // Passes the message's sender to the game API's showPlayer.
        ChatApiManager.getInstance().getGame().showPlayer(friend);
    }

    public boolean isTranslateEnable() {
        return this.message == null ? false : this.message.isTranslateEnable();
    }

    public boolean isTranslated() {
        return this.message == null ? false : this.message.isTranslated();
    }

    public Single<Boolean> translate() {
        // With no message, this resolves at once to false without calling anything.
        return this.message != null ? this.message.translate() : Single.just(false);
    }

    public String getTranslateMessage() {
        return this.message == null ? null : this.message.getTranslateMessage();
    }

    public String getTranslateTip() {
        return this.message == null ? null : this.message.getTranslateTip();
    }

    public int getItemType() {
        // Default is 0, the text-receive code, whatever the side; every subclass shown here
        // overrides it.
        return TEXT_RECEIVE_TYPE;
    }

    public static IMessageView wrap(IMessage message) {
        IMessageView messageView;
        // The message must be non-null because its type is read directly; any type not listed
        // becomes a TextMessageItem.
        switch (message.getType()) {
            case TEXT:
                messageView = new TextMessageItem(message);
                break;
            case TIP:
                messageView = new TipMessageItem(message);
                break;
            case IMAGE:
                messageView = new ImageMessageItem(message);
                break;
            case RED_PACKAGE:
                messageView = new RedPackageMessageItem(message);
                break;
            case MEMBER_ATTRIBUTE:
                messageView = new MemberAttributeItem(message);
                break;
            case DRAGON_MATE:
                messageView = new DragonMateMessageItem(message);
                break;
            case SHARE:
                messageView = new ShareMessageItem(message);
                break;
            default:
                messageView = new TextMessageItem(message);
                break;
        }
        return messageView;
    }
}
