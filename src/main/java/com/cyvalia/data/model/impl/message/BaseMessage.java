/*
 * Adapts an ECKMessageInfo into the chat UI's IMessage, mapping ids, times, state and sender, and
 * classifying it as mate, share or text. Rich content, title and the special-message flag come
 * from a MessageExtraSpan built lazily from the same message and reused afterwards. Translation
 * state reads the message's translated and original-language fields, while translate() hands the
 * request to the chat API's translate service only when subscribed.
 */
package com.cyvalia.data.model.impl.message;

import android.text.Spannable;
import android.text.TextUtils;

import com.lanvetor.channel.ECKMessageInfo;
import com.lanvetor.common.ECKChannelType;
import com.cyvalia.data.model.impl.extra.ImageInfo;
import com.cyvalia.data.model.impl.extra.MessageExtra;
import com.cyvalia.data.model.impl.friend.BaseFriend;
import com.cyvalia.http.model.UserInfo;
import com.cyvalia.translate.TranslateHelper;
import com.cyvalia.ui.impl.MessageExtraSpan;
import com.cyvalia.user.UserManager;
import com.cyvalia.utils.ConversationHelper;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleSource;

/**
 * IMessage over an ECKMessageInfo (getMessage() returns it)
 */
public class BaseMessage implements IMessage {

    /**
     * wrap refuses null, and every getter dereferences this field without a check.
     */
    private final ECKMessageInfo message;
    private MessageExtraSpan messageSpan;

    protected BaseMessage(ECKMessageInfo message) {
        this.message = message;
    }

    public static IMessage wrap(ECKMessageInfo message) {
        return message == null ? null : new BaseMessage(message);
    }

    /**
     * Synchronized so concurrent callers share one span instead of each building their own.
     */
    public synchronized MessageExtraSpan getMessageSpan() {
        if (messageSpan == null) {
            messageSpan = new MessageExtraSpan(message);
        }
        return messageSpan;
    }

    @Override
    public String getMessageId() {
        // Falls back to the local uuid whenever the server uuid is empty.
        return TextUtils.isEmpty(message.messageUuid) ? message.localMessageUuid : message.messageUuid;
    }

    @Override
    public String getConversationId() {
        return message.channelId;
    }

    @Override
    public ConversationType getConversationType() {
        return ECKChannelType.toConversationType(message.channelType);
    }

    /**
     * 未知用户也返回只带id的发送者
     */
    @Override
    public IFriend getSender() {
        if (TextUtils.isEmpty(message.sendUserId)) {
            return null;
        }
        UserInfo user = UserManager.getInstance().getUser(message.sendUserId);
        return BaseFriend.wrap(user == null ? new UserInfo(message.sendUserId) : user, true);
    }

    @Override
    public Type getType() {
        // Checked first, so a mate message is never reported as a share even if its extra holds a
        // game share.
        if (ConversationHelper.isMateMessage(message)) {
            return Type.DRAGON_MATE;
        }
        MessageExtra extra = getMessageSpan().getMessageExtra();
        ImageInfo imageInfo = extra == null ? null : extra.getImageInfo();
        // A share needs both an image info and a game share message inside the extra; anything
        // else is text.
        if (imageInfo != null && imageInfo.getGameShareMessage() != null) {
            return Type.SHARE;
        }
        return Type.TEXT;
    }

    @Override
    public State getState() {
        // A null status is treated as pending, the same as any status not listed below.
        if (message.messageStatu == null) {
            return State.PENDING;
        }
        switch (message.messageStatu) {
            case Sending:
                return State.SENDING;
            case SendFail:
                return State.FAILED;
            case SendSuccess:
            // Success, received and read all collapse into SENT.
            case Received:
            case Readed:
                return State.SENT;
            default:
                return State.PENDING;
        }
    }

    @Override
    public String getContent() {
        return message.messageContent;
    }

    @Override
    public Spannable getSpecialContent() {
        return getMessageSpan().getContent();
    }

    @Override
    public long getTime() {
        // Server time wins only when positive; for example serverTime 0 with sendLocalTime 1000
        // gives 1000.
        return message.serverTime > 0 ? message.serverTime : message.sendLocalTime;
    }

    @Override
    public String getTitle() {
        return getMessageSpan().getTitle().toString();
    }

    @Override
    public String getAppExtra() {
        return message.appExtra;
    }

    @Override
    public boolean isReceive() {
        // A message with no sender id counts as received, since isCurrentUser is false for empty
        // ids.
        return !UserManager.getInstance().isCurrentUser(message.sendUserId);
    }

    @Override
    public boolean isSpecialMessage() {
        return getMessageSpan().isSpecialMessage();
    }

    /**
     * 收到的普通文本消息，且不是游戏语言时可以翻译
     */
    @Override
    public boolean isTranslateEnable() {
        // All five conditions must hold; getType and isSpecialMessage may build the span on first
        // use.
        return isReceive() && Type.TEXT == getType() && !isSpecialMessage()
                && !TextUtils.isEmpty(message.messageContent)
                && !TranslateHelper.isSameGameLang(message.originalLanguage);
    }

    @Override
    public boolean isTranslated() {
        return !TextUtils.isEmpty(message.translatedMessage);
    }

    @Override
    public Single<Boolean> translate() {
        // Deferred so the translate call runs at subscription time, once per subscription, against
        // the game language current then.
        return Single.defer(new Callable<SingleSource<Boolean>>() {
            @Override
            public SingleSource<Boolean> call() {
                return ChatApiManager.getInstance().getTranslate().translate(BaseMessage.this, TranslateHelper.getGameLang());
            }
        });
    }

    @Override
    public String getTranslateMessage() {
        return message.translatedMessage;
    }

    /**
     * 原文语言
     */
    @Override
    public String getTranslateTip() {
        return message.originalLanguage;
    }

    @Override
    public Object getMessage() {
        return message;
    }
}
