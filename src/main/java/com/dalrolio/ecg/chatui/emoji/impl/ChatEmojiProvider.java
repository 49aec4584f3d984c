/*
 * Loads the chat emoji catalogue from a skinnable string resource that holds JSON, and returns it
 * as a list of emoji groups. The JSON is parsed with Gson into ChatEmojiGroup objects, each
 * holding its ChatEmoji items. Each emoji is then stamped with its group's id, and its own values
 * are pushed back through the setters. A missing resource, blank JSON, an empty result or any
 * exception during the loop is only logged. The method never throws: it returns an empty list, or
 * just the groups added before the failure.
 */
package com.dalrolio.ecg.chatui.emoji.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.emoji.EmojiProvider;
import com.dalrolio.ecg.chatui.emoji.model.EmojiGroup;
import com.dalrolio.ecg.chatui.emoji.model.impl.ChatEmoji;
import com.dalrolio.ecg.chatui.emoji.model.impl.ChatEmojiGroup;
import com.dalrolio.ecg.chatui.ui.manager.ChatUIManager;
import com.dalrolio.ecg.chatui.utils.JsonUtils;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 游戏表情标识
 *
 */
public class ChatEmojiProvider implements EmojiProvider {
    private static final String TAG = "ChatEmojiProvider";

    @Override
    public List<EmojiGroup> getEmojis() {
        List<EmojiGroup> list = new ArrayList<>();
        try{
            Context context = ChatUIManager.get().getContext();

            // A zero id is treated as a missing resource, so control goes straight to the catch
            // block and the result is an empty list.
            int resId = UILibUtils.getStringId("ecg_chatui_emoji");
            if (resId == 0) {
                throw new IllegalArgumentException("Emoji xml not found!");
            }
            String emojiJson = SkinCompatResources.getString(context, resId);
            SDKLog.d(TAG, "getEmojis-emojiJson:" +  emojiJson);
            if(TextUtils.isEmpty(emojiJson)) {
                throw new IllegalArgumentException("Emoji json is null!");
            }
            Type type = new TypeToken<ArrayList<ChatEmojiGroup>>() {}.getType();
            // 解析json
            ArrayList<ChatEmojiGroup> chatEmojiGroups = JsonUtils.fromJson(emojiJson, type);
            if (chatEmojiGroups == null || chatEmojiGroups.isEmpty()) {
                throw new IllegalArgumentException("Emoji json not found emoji!");
            }

            // Gson fills fields by reflection and never calls setters, so re-setting the same id
            // and url here is what derives name and resId. setUrl runs after setId, so the
            // url-based resId wins. A null url makes setUrl throw, which ends the loop with only
            // the earlier groups in the list.
            for (ChatEmojiGroup chatEmojiGroup : chatEmojiGroups) {
                for (ChatEmoji emoji : chatEmojiGroup.getEmojis()) {
                    emoji.setGroupId(chatEmojiGroup.getId());
                    emoji.setId(emoji.getId());
                    emoji.setUrl(emoji.getUrl());
                }
                chatEmojiGroup.setId(chatEmojiGroup.getId());
                chatEmojiGroup.setUrl(chatEmojiGroup.getUrl());
                list.add(chatEmojiGroup);
            }
        }catch (Exception e){
            SDKLog.d(TAG, "getEmojis err:", e);
        }
        return list;
    }

}
