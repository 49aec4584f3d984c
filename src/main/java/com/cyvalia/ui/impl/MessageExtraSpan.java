/*
 * Turns a channel message's appExtra into styled Spannables for the message title, body and end
 * time, plus click spans. The parsed MessageExtra is built lazily from appExtra and cached in a
 * field that every public method shares, so parsing happens at most once per instance once it
 * succeeds. Each text piece is first resolved by its content type through getContent(String, int).
 * setSpan then colours it, and setClickSpan makes it clickable where allowed. The public builders
 * catch every exception, including malformed colour strings, and return an empty Spannable
 * instead.
 */
package com.cyvalia.ui.impl;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.lanvetor.channel.ECKMessageInfo;
import com.cyvalia.data.model.impl.extra.ContentInfo;
import com.cyvalia.data.model.impl.extra.EndTimeInfo;
import com.cyvalia.data.model.impl.extra.MessageExtra;
import com.cyvalia.data.model.impl.extra.ReplaceWord;
import com.cyvalia.data.model.impl.extra.SpecialWord;
import com.cyvalia.data.model.impl.extra.TitleInfo;
import com.cyvalia.manager.ChatSDKManager;
import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.chat.unity.comm.UnityManager;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.utils.DateUtil;

import java.util.List;

/**
 * 处理消息特殊字体类
 */
public class MessageExtraSpan {
    private static final String TAG = "MessageExtraSpan";
    private ECKMessageInfo message;

    public MessageExtraSpan(ECKMessageInfo message) {
        this.message = message;
    }

    /**
     * Parsed from message.appExtra on first use and reused afterwards; it stays null until one of
     * the accessors runs.
     */
    private MessageExtra messageExtra;

    public MessageExtra getMessageExtra() {
        if (messageExtra == null) {
            messageExtra = MessageExtra.create(message.appExtra);
        }
        return messageExtra;
    }

    /**
     * 消息内容是否是特殊消息
     *
     * @return
     */
    public boolean isSpecialMessage() {
        // A message counts as special only when its parsed extra has content info; title, end-time
        // or image info alone do not make it special.
        boolean specialMessage = false;
        if (messageExtra == null) {
            messageExtra = MessageExtra.create(message.appExtra);
        }
        if (messageExtra != null) {
            ContentInfo contentInfo = messageExtra.getContentInfo();
            if (contentInfo != null) {
                specialMessage = true;
            }
        }
        return specialMessage;
    }

    /**
     * 获取标题内容
     *
     * @return
     */
    public Spannable getTitle() {
        // An empty result is also what callers get when there is no title info, when the resolved
        // text is empty, or when any step throws.
        Spannable spannable = new SpannableString("");
        try {
            if (message != null && message.appExtra != null) {
                if (messageExtra == null) {
                    messageExtra = MessageExtra.create(message.appExtra);
                }

                TitleInfo titleInfo = messageExtra.getTitleInfo();
                if (titleInfo == null) {
                    return spannable;
                }
                // Title text is resolved by its own content type, then coloured over its full
                // length with no background.
                String content = getContent(titleInfo.getContent(), titleInfo.getContentType());
                if (TextUtils.isEmpty(content)) {
                    //content为空时执行默认逻辑，不报错
                    return spannable;
                }

                spannable = new SpannableStringBuilder(content);
                setSpan((SpannableStringBuilder) spannable, 0, content.length(), titleInfo.getTextColor(), null);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getTitle err:", e);
            spannable = new SpannableString("");
        }
        return spannable;
    }

    /**
     * 获取结束时间内容
     *
     * @return
     */
    public Spannable getEndtime() {
        Spannable spannable = new SpannableString("");
        try {
            if (message == null || message.appExtra == null) {
                return spannable;
            }
            if (messageExtra == null) {
                messageExtra = MessageExtra.create(message.appExtra);
            }
            EndTimeInfo endTimeInfo = messageExtra.getEndTimeInfo();
            if (endTimeInfo != null) {
                // End times are compared in whole seconds, so the value from EndTimeInfo is
                // treated as epoch seconds and multiplied by 1000 before formatting below.
                long timeNow = System.currentTimeMillis() / 1000;
                SDKLog.d(TAG, "currentTime:" + timeNow);
                SDKLog.d(TAG, "getEndTime:" + endTimeInfo.getEndTime());
                String content;
                // Example: with end 1700 and now 1701 the expired content is shown; with end 1701
                // and now 1701 the end is not earlier, so 1,701,000 ms is formatted instead.
                if (endTimeInfo.getEndTime() < timeNow) {
                    content = getContent(endTimeInfo.getExpiredContent(), endTimeInfo.getExpiredTextType());
                } else {
                    long ms = endTimeInfo.getEndTime() * 1000L;
                    String time = DateUtil.getTimeHMS(ms);
                    content = "" + time;
                }
                if (TextUtils.isEmpty(content)) {
                    //content为空时执行默认逻辑，不报错
                    return spannable;
                }

                spannable = new SpannableStringBuilder(content);
                setSpan((SpannableStringBuilder) spannable, 0, content.length(), endTimeInfo.getTextColor(), null);
            }

        } catch (Exception e) {
            SDKLog.e(TAG, "getTitle err:", e);
            spannable = new SpannableString("");
        }
        return spannable;
    }

    /**
     * 获取内容(包含replaceWords specialWords)
     *
     * @return
     */
    public Spannable getContent() {
        Spannable spannable = new SpannableString("");
        try {
            if (message == null || message.appExtra == null) {
                return spannable;
            }
            if (messageExtra == null) {
                messageExtra = MessageExtra.create(message.appExtra);
            }
            ContentInfo contentInfo = messageExtra.getContentInfo();
            if (contentInfo == null) {
                return spannable;
            }

            // Body text comes from messageContent, not from content info; only its content type is
            // taken from content info.
            String content = getContent(message.messageContent, contentInfo.getContentType());
            if (TextUtils.isEmpty(content)) {
                //content为空时执行默认逻辑，不报错
                return spannable;
            }
            List<ReplaceWord> replaceWords = contentInfo.getReplaceWords();
            if (replaceWords != null && !replaceWords.isEmpty()) {
                String replaceContent;
                // Index i matches placeholder {i}. For the body "Hi {0}, see {1}" with words
                // resolving to "Rex" and "Map", the text becomes "Hi Rex, see Map". A null entry
                // skips its index and leaves that placeholder in place.
                for (int i = 0; i < replaceWords.size(); i++) {
                    ReplaceWord replaceWord = replaceWords.get(i);
                    if (replaceWord == null) {
                        continue;
                    }
                    replaceContent = getContent(replaceWord.getContent(), replaceWord.getContentType());
                    // Stores the resolved text back with type 1, the type getContent returns
                    // unchanged, so the second loop below and later calls on the same word do not
                    // resolve it again.
                    replaceWord.setContent(replaceContent, 1);
                    content = content.replace("{" + i + "}", replaceContent);
                }
            }

            spannable = new SpannableStringBuilder(content);
            // The base colour and background cover the whole body first; the word spans added
            // afterwards are layered over them.
            setSpan((SpannableStringBuilder) spannable, 0, content.length(), contentInfo.getTextColor(), contentInfo.getBackgroundColor());
            //替换字
            if (replaceWords != null && !replaceWords.isEmpty()) {
                for (ReplaceWord replaceWord : replaceWords) {
                    if (replaceWord == null) {
                        continue;
                    }
                    String replaceContent;
                    replaceContent = getContent(replaceWord.getContent(), replaceWord.getContentType());
                    // indexOf finds only the first occurrence, so text that appears twice is
                    // styled only once; a word whose text is absent is skipped.
                    int start = content.indexOf(replaceContent);
                    if (start < 0) {
                        continue;
                    }
                    int end = start + replaceContent.length();
                    setSpan((SpannableStringBuilder) spannable, start, end, replaceWord.getTextColor(), replaceWord.getBackgroundColor());
                    if (replaceWord.canClick()) {
                        setClickSpan((SpannableStringBuilder) spannable, start, end, replaceWord.getClickParam());
                    }
                }
            }
            //特殊字
            List<SpecialWord> specialWords = contentInfo.getSpecialWords();
            if (specialWords != null && !specialWords.isEmpty()) {
                for (SpecialWord specialWord : specialWords) {
                    if (specialWord == null) {
                        continue;
                    }
                    // Special words have no placeholders and are matched in the final text the
                    // same way. Their ranges may overlap replaced words, and their spans are added
                    // on top.
                    String speciaContent = getContent(specialWord.getContent(), specialWord.getContentType());
                    int start = content.indexOf(speciaContent);
                    if (start < 0) {
                        continue;
                    }
                    int end = start + speciaContent.length();
                    setSpan((SpannableStringBuilder) spannable, start, end, specialWord.getTextColor(), specialWord.getBackgroundColor());
                    if (specialWord.canClick()) {
                        setClickSpan((SpannableStringBuilder) spannable, start, end, specialWord.getClickParam());
                    }
                }
            }
            // The whole-body click span is added last and covers every character, including the
            // word ranges.
            if (contentInfo.canClick()) {
                setClickSpan((SpannableStringBuilder) spannable, 0, content.length(), contentInfo.getClickParam());
            }

        } catch (Exception e) {
            SDKLog.e(TAG, "getContent err:", e);
            spannable = new SpannableString("");
        }
        return spannable;
    }

    /**
     * 根据 contentType 获取内容：1 原文，2 语言表，3 游戏XML
     *
     * @param content     内容
     * @param contentType 内容类型
     * @return
     */
    private String getContent(String content, int contentType) {
        // Null or empty input is returned as is. Any type other than 1, 2 or 3 also returns the
        // input unchanged.
        String c = content;
        if (TextUtils.isEmpty(content)) {
            return c;
        }
        if (contentType == 1) {
            c = content;
        } else if (contentType == 2) {
            // Type 2 treats the text as a language-table key. Type 3 looks it up through the Unity
            // API's getDialogFromGameXml.
            c = LanguageManager.getLangKey(content);
        } else if (contentType == 3) {
            c = UnityManager.getInstance().getAPI().getDialogFromGameXml(content);
        }
        return c;
    }

    /**
     * 设置特殊显示格式，背景颜色（textColor,backgroundColor）
     *
     * @param spannableStringBuilder
     * @param start                  开始位置
     * @param end                    结束位置
     * @param textColor              字体颜色 支持6/8位格式 (#00ff00、#fe00ff00)
     * @param backgroundColor        背景颜色 支持6/8位格式
     */
    private void setSpan(SpannableStringBuilder spannableStringBuilder, int start, int end, String textColor, String backgroundColor) {
        // Color.parseColor throws on a malformed string, and the callers' catch blocks turn that
        // into an empty Spannable. The background uses EXCLUSIVE_INCLUSIVE, so text inserted at
        // the span's end extends it; the text colour span grows at neither edge.
        if (!TextUtils.isEmpty(backgroundColor)) {
            int color = Color.parseColor(backgroundColor);
            spannableStringBuilder.setSpan(//设置背景色
                    new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (!TextUtils.isEmpty(textColor)) {
            int color = Color.parseColor(textColor);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 设置 文本可点击
     *
     * @param spannableStringBuilder
     * @param start                  开始位置
     * @param end                    结束位置
     * @param clickParam             点击参数
     */
    private void setClickSpan(SpannableStringBuilder spannableStringBuilder, int start, int end, String clickParam) {
        // An empty click parameter leaves the range unclickable.
        if (TextUtils.isEmpty(clickParam)) {
            return;
        }
        MessageClickableSpan clickableSpan = new MessageClickableSpan(clickParam);
        spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Holds the click parameter string that is passed to the game when the span is tapped.
     */
    class MessageClickableSpan extends ClickableSpan {
        private String content;

        public MessageClickableSpan(String content) {
            this.content = content;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides without calling super, so ClickableSpan's default link colour and
            // underline are not applied and the colour from setSpan stays visible.
            ds.setUnderlineText(false);//去除下划线
        }

        @Override
        public void onClick(View widget) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Starts an Intent for the class of the activity held by the game context, then
            // forwards the parameter to Unity's specialMessageClick.
            Intent intent = new Intent(widget.getContext(), ChatSDKManager.getInstance().getGameContext().getActivity().getClass());
            widget.getContext().startActivity(intent);
            Log.d("HCL -", "HCL - 点击特殊消息传参：" + content);
            UnityManager.getInstance().getAPI().specialMessageClick(content);
        }
    }
}
