package com.dalrolio.ecg.chatui.game.impl;

import android.text.TextUtils;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.emoji.EmojiProvider;
import com.dalrolio.ecg.chatui.emoji.model.EmojiGroup;
import com.dalrolio.ecg.chatui.emoji.model.impl.ChatEmoji;
import com.dalrolio.ecg.chatui.emoji.model.impl.ChatEmojiGroup;
import com.dalrolio.ecg.chatui.utils.ContextUtil;
import com.dalrolio.ecg.chatui.utils.JsonUtils;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The game resources shown as images in chat text, read like the chat emojis from JSON in the
 * string resource ecg_chatui_game_resource; none when the resource is absent.
 */
public class GameResourceProvider implements EmojiProvider {
    private static final String TAG = "GameResourceProvider";

    @Override
    public List<EmojiGroup> getEmojis() {
        List<EmojiGroup> list = new ArrayList<>();
        try {
            int resId = UILibUtils.getStringId("ecg_chatui_game_resource");
            if (resId == 0) {
                return list;
            }
            String json = ContextUtil.getAppContext().getString(resId);
            if (TextUtils.isEmpty(json)) {
                return list;
            }
            List<GameResourceGroup> groups = JsonUtils.fromJson(json, new TypeToken<ArrayList<GameResourceGroup>>() {}.getType());
            if (groups == null) {
                return list;
            }
            for (GameResourceGroup group : groups) {
                for (ChatEmoji emoji : group.getEmojis()) {
                    emoji.setGroupId(group.getId());
                    emoji.setId(emoji.getId());
                    emoji.setUrl(emoji.getUrl());
                }
                group.setId(group.getId());
                group.setUrl(group.getUrl());
                list.add(group);
            }
        } catch (Exception e) {
            SDKLog.d(TAG, "getEmojis err:", e);
        }
        return list;
    }

    public static class GameResourceGroup extends ChatEmojiGroup {
        @Override
        public Type getType() {
            return Type.GAME_RESOURCE;
        }
    }
}
