/*
 * Supplies the chat UI with text and images: conversation titles and previews, message bodies,
 * relative time headers, click listeners, and the dragon-mate and share message rows. Rich content
 * comes from a BaseMessage's MessageExtraSpan, whose title, content and end-time Spannables are
 * pushed into the item views. Image names from the extra's image info are resolved to drawable ids
 * through UIManager. Images that depend on the message side get a _left or _right suffix, chosen
 * by whether the message was received.
 */
package com.cyvalia.ui.impl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cyvalia.data.model.impl.extra.ImageInfo;
import com.cyvalia.data.model.impl.message.BaseMessage;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.ui.dynamic.DynamicUIManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.ui.api.UIApi;
import com.dalrolio.ecg.chatui.ui.manager.UIManager;
import com.dalrolio.ecg.chatui.view.MessageDragonMateItemView;
import com.dalrolio.ecg.chatui.view.MessageItemView;
import com.dalrolio.ecg.chatui.view.MessageShareItemView;
import com.dalrolio.ecg.chatui.view.MessageSystemTipItemView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.DragonMateMessageItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.ShareMessageItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.SystemTipMessageItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UIApiImpl implements UIApi {
    private static final String TAG = "UIApiImpl";

    /**
     * 开始时检测皮肤是否已经初始化
     */
    @Override
    public void checkSkinInit(Context context) {
        DynamicUIManager.getInstance().checkSkinInit(context);
    }

    /**
     * 获取会话标题
     *
     * @param conversationInfo
     * @return
     */
    @Override
    public Spannable getConversationTitle(IConversation conversationInfo) {
        // A missing conversation, recipient or name throws into the catch, which logs at debug
        // level and returns the empty builder.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        try {
            if (conversationInfo == null || conversationInfo.getRecipient() == null) {
                throw new IllegalArgumentException("Conversation or Recipient is null!");
            }
            if (TextUtils.isEmpty(conversationInfo.getRecipient().getName())) {
                throw new IllegalArgumentException("Recipient name is null!");
            }
            spannableStringBuilder.append(conversationInfo.getRecipient().getName());
        } catch (Exception e) {
            SDKLog.d(TAG, "getConversationTitle", e);
        }
        return spannableStringBuilder;
    }

    @Override
    public Spannable getConversationContent(IConversation conversationInfo) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        try {
            if (conversationInfo == null || conversationInfo.getLastMessage() == null) {
                throw new IllegalArgumentException("Conversation or LastMessage is null!");
            }
            IMessage message = conversationInfo.getLastMessage();
            // Only group conversations prefix the preview: with the sender's name for received
            // messages, or with a language-table label for messages this user sent. A received
            // message whose sender has no name gets no prefix.
            if (!conversationInfo.isSingle()) {
                if (message.isReceive()) {
                    IFriend recipient = message.getSender();
                    if (recipient != null && !TextUtils.isEmpty(recipient.getName())) {
                        spannableStringBuilder.append(recipient.getName()).append(" : ");
                    }
                } else {
                    spannableStringBuilder.append(LanguageManager.getLangKey("105347")).append(" : ");
                }
            }

            // Special messages take precedence over the type checks below and show the plain text
            // of their styled content.
            if (message.isSpecialMessage()) {
                spannableStringBuilder.append(message.getSpecialContent().toString());
            } else if (IMessage.Type.DRAFT == message.getType()) {
                spannableStringBuilder.append(message.getContent());
            } else if (IMessage.Type.AUDIO == message.getType()) {
                spannableStringBuilder.append("[" + LanguageManager.getLangKey("132156") + "]");
            } else if (IMessage.Type.EMOJ == message.getType()) {
                spannableStringBuilder.append(message.getContent());
            } else if (IMessage.Type.MEMBER_ATTRIBUTE == message.getType()) {
                spannableStringBuilder.append(getAttributeContent(message, false));
            } else if (IMessage.Type.TIP == message.getType()) {
                //系统提示只显示纯文本，不带发送者
                String erroMsg = message.getContent();
                // A new builder is started so the TIP text replaces any sender prefix added above.
                spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(erroMsg);
            } else {
                // All remaining types fall back to getMessageContent, which may return translated
                // text.
                spannableStringBuilder.append(getMessageContent(message));
            }

        } catch (Exception e) {
            SDKLog.d(TAG, "getConversationContent", e);
        }
        return spannableStringBuilder;
    }

    @Override
    public String getMessageTitle(IMessage messageInfo) {
        return messageInfo.getTitle();
    }

    @Override
    public String getAppExtra(IMessage message) {
        return message.getAppExtra();
    }

    @Override
    public Spannable getMessageContent(IMessage message) {
        // Empty content returns an empty Spannable before the special check, so a special message
        // with empty content shows nothing.
        if (message == null || TextUtils.isEmpty(message.getContent())) {
            return new SpannableString("");
        }
        if (message.isSpecialMessage()) {
            return message.getSpecialContent();
        }
        // Plain messages show the translation when the message is flagged as translated, otherwise
        // the original text.
        return new SpannableString(message.isTranslated() ? message.getTranslateMessage() : message.getContent());
    }

    @Override
    public Spannable getAttributeContent(IMessage messageInfo, boolean showSender) {
        return null;
    }

    @Override
    public Spannable getAttributeTitle(IMessage messageInfo) {
        return null;
    }

    @Override
    public Spannable getErrorTip(IMessage messageInfo) {
        return null;
    }

    @Override
    public void setDragonContent(MessageDragonMateItemView itemView, DragonMateMessageItem dragonMateMessageItem) {
        // Each missing piece ends the method quietly and leaves the view as it was. Text is set
        // before the image checks, so a message without image info still gets its title and
        // content.
        if (itemView == null || dragonMateMessageItem == null || dragonMateMessageItem.getMessage() == null) {
            return;
        }
        if (!(dragonMateMessageItem.getMessage() instanceof BaseMessage)) {
            return;
        }
        BaseMessage baseMessage = (BaseMessage) dragonMateMessageItem.getMessage();
        MessageExtraSpan messageExtraSpan = baseMessage.getMessageSpan();
        if (messageExtraSpan == null || messageExtraSpan.getMessageExtra() == null) {
            return;
        }
        itemView.setDragonMateContent(messageExtraSpan.getTitle(), messageExtraSpan.getContent());
        ImageInfo imageInfo = messageExtraSpan.getMessageExtra().getImageInfo();
        if (imageInfo == null) {
            return;
        }
        Context context = ChatSDKManager.getInstance().getContext();

        // The user image is the owner name plus this message's side suffix. For example, a
        // received message with owner "x" looks up "x_left". The mate image below uses the
        // opposite side, "_right".
        String userImageName = imageInfo.getDragonMatingMessage().getDragonOwner() + getDragonPrefix(baseMessage.isReceive());
        int userImageId = UIManager.getDrawableId(context, userImageName);
        // A drawable id of 0 means no resource by that name, so a default image for the same side
        // is looked up instead.
        if (userImageId == 0) {
            userImageId = UIManager.getDrawableId(context, "dragon_icon_n_default" + getDragonPrefix(baseMessage.isReceive()));
        }

        String mateImageName;
        int mateImageId;
        // Without a mate name, the mate slot shows the mate background image and falls back to a
        // gray default. With a mate name, it shows the mate's image and falls back to the standard
        // default.
        if (TextUtils.isEmpty(imageInfo.getDragonMatingMessage().getDragonMate())) {
            mateImageName = imageInfo.getDragonMatingMessage().getDragonMateBg() + getDragonPrefix(!baseMessage.isReceive());
            mateImageId = UIManager.getDrawableId(context, mateImageName);
            if (mateImageId == 0) {
                mateImageId = UIManager.getDrawableId(context, "ecgnc_icon_other_dragon_gray_default" + getDragonPrefix(!baseMessage.isReceive()));
            }
        } else {
            mateImageName = imageInfo.getDragonMatingMessage().getDragonMate() + getDragonPrefix(!baseMessage.isReceive());
            mateImageId = UIManager.getDrawableId(context, mateImageName);
            if (mateImageId == 0) {
                mateImageId = UIManager.getDrawableId(context, "dragon_icon_n_default" + getDragonPrefix(!baseMessage.isReceive()));
            }
        }

        // Egg and icon names are used as given, with no side suffix and no fallback when the
        // lookup returns 0.
        int eggImageId = UIManager.getDrawableId(context, imageInfo.getDragonMatingMessage().getDragonType());

        int qmImageId = UIManager.getDrawableId(context, imageInfo.getDragonMatingMessage().getDragonIcon());

        itemView.setDragonImage(userImageId, mateImageId, eggImageId, qmImageId);
    }

    @Override
    public void setShareContent(MessageShareItemView itemView, ShareMessageItem shareMessageItem) {
        Context context = ChatSDKManager.getInstance().getContext();

        BaseMessage baseMessage = (BaseMessage) shareMessageItem.getMessage();

        MessageExtraSpan messageExtraSpan = baseMessage.getMessageSpan();
        if (messageExtraSpan == null || messageExtraSpan.getMessageExtra() == null) {
            return;
        }
        ImageInfo imageInfo = messageExtraSpan.getMessageExtra().getImageInfo();
        if (imageInfo == null) {
            return;
        }
        Log.d(TAG, "getBubbleTopImage：" + imageInfo.getGameShareMessage().getBubbleTopImage());
        Log.d(TAG, "getBubbleBottomImage：" + imageInfo.getGameShareMessage().getBubbleBottomImage());
        Log.d(TAG, "getLeftIconImageName：" + imageInfo.getGameShareMessage().getLeftIconImageName());
        Log.d(TAG, "getRightIconImageName：" + imageInfo.getGameShareMessage().getRightIconImageName());

        // -1 stays for any image whose name is empty, because no lookup is made for it.
        int topImageId = -1;
        String topImageName = imageInfo.getGameShareMessage().getBubbleTopImage();
        if (!TextUtils.isEmpty(topImageName)) {
            // Bubble top and bottom images depend on the message side, so they get the _left or
            // _right suffix. The side icons below are looked up by name alone.
            topImageId = UIManager.getDrawableId(context, topImageName + getDragonPrefix(baseMessage.isReceive()));
        }

        int bottomImageId = -1;
        String bottomImageName = imageInfo.getGameShareMessage().getBubbleBottomImage();
        if (!TextUtils.isEmpty(bottomImageName)) {
            bottomImageId = UIManager.getDrawableId(context, bottomImageName + getDragonPrefix(baseMessage.isReceive()));
        }

        int leftImageId = -1;
        String leftImageName = imageInfo.getGameShareMessage().getLeftIconImageName();
        if (!TextUtils.isEmpty(leftImageName)) {
            leftImageId = UIManager.getDrawableId(context, leftImageName);
        }

        int rightImageId = -1;
        String rightImageName = imageInfo.getGameShareMessage().getRightIconImageName();
        if (!TextUtils.isEmpty(rightImageName)) {
            rightImageId = UIManager.getDrawableId(context, rightImageName);
        }

        // Images are set before the title, content and end-time text.
        itemView.setShareImage(topImageId, bottomImageId, leftImageId, rightImageId);

        itemView.setShareContent(messageExtraSpan.getTitle(), messageExtraSpan.getContent(), messageExtraSpan.getEndtime());
    }

    @Override
    public void setSystemTipContent(MessageSystemTipItemView view, SystemTipMessageItem item) {
    }

    @Override
    public void setImageMessage(ImageView view, IMessageView message) {
    }

    /**
     * 是否显示时间头
     *
     * @param current
     * @param next
     * @return
     */
    @Override
    public boolean isShowTimeTip(IMessage current, IMessage next) {
        // A missing message on either side always shows the header. Otherwise the header shows
        // only when current is more than 300,000 ms (5 minutes) later than next. For example,
        // 1,000,000 against 650,000 differ by 350,000 and show it; a gap of exactly 300,000 does
        // not.
        if (current == null || next == null) {
            return true;
        }
        //超过5分钟
        return current.getTime() - next.getTime() > 5 * 60 * 1000;
    }

    /**
     * 获取时间头
     *
     * @param time
     * @return
     */
    @Override
    public String getTime(long time) {
        // Time is in milliseconds; a value of 0 yields an empty string.
        long timeNow = System.currentTimeMillis();
        String timeString = "";
        if (time == 0) {
            return timeString;
        }

        // Each relative branch requires the time to be in the past. A future time, or one 7 days
        // or more ago, falls through to a yyyy-MM-dd date in the default locale.
        if (timeNow > time && timeNow - time < 1 * 60L * 1000L) {
            timeString = LanguageManager.getLangKey("112136");//刚刚
        } else if (timeNow > time && timeNow - time < 1 * 60 * 60L * 1000L) {
            // The cast applies to the difference before dividing; here the difference is under an
            // hour, so it fits an int. Example: 150,000 ms gives 2 minutes, because integer
            // division truncates.
            int m = (int) (timeNow - time) / 60 / 1000;
            String minute = LanguageManager.getLangKey("112137");//分钟前
            timeString = m + minute;
        } else if (timeNow > time && timeNow - time < 1 * 24 * 60 * 60L * 1000L) {
            // Example: 5,400,000 ms (90 minutes) gives 1 hour, because integer division truncates.
            int h = (int) (timeNow - time) / 60 / 60 / 1000;
            timeString = LanguageManager.getLangKey("3200099", h + "");//小时前
        } else if (timeNow > time && timeNow - time < 7 * 24 * 60 * 60L * 1000L) {
            // Example: 259,200,000 ms gives 3 days. The largest difference reaching this branch is
            // under 604,800,000 ms, which still fits in an int.
            int d = (int) (timeNow - time) / 24 / 60 / 60 / 1000;
            timeString = LanguageManager.getLangKey("3200097", d + "");//天前
        } else {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            timeString = sdf.format(date);
        }
        return timeString;
    }

    @Override
    public View.OnClickListener getMessageClick(MessageItemView messageItemView, IMessage message) {
        // Each call creates a new listener bound to this row and message.
        return new MessageClick(messageItemView, message);
    }


    /**
     * Callers pass true for received messages, which selects "_left"; false selects "_right".
     */
    private String getDragonPrefix(boolean left) {
        String dragonPrefix = "_left";
        if (!left) {
            dragonPrefix = "_right";
        }
        return dragonPrefix;
    }
}
