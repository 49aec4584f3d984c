/*
 * Gson model for one chat emoji: the JSON keys textToBeReplaced and imageName fill id and url. The
 * setters derive name and a local drawable id. setId makes name equal to id and looks up a
 * drawable by that name. setUrl then replaces resId, either with a drawable named by the url or
 * with 0 for a remote url. getDrawable uses resId, first through the skin library and then through
 * plain resources, and returns null if both fail.
 */
package com.dalrolio.ecg.chatui.emoji.model.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.emoji.model.Emoji;
import com.dalrolio.ecg.chatui.utils.UILibUtils;
import com.google.gson.annotations.SerializedName;

import skin.support.content.res.SkinCompatResources;

/**
 * 游戏表情标识
 *
 */
public class ChatEmoji implements Emoji {
    private static final String TAG = "ChatEmoji";

    @SerializedName("textToBeReplaced")
    protected String id;
    protected String name;
    protected int resId;
    @SerializedName("imageName")
    protected String url;
    protected String groupId;

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUnicode() {
        // Wraps the name in square brackets, so a name of abc gives [abc]. This stays null-based
        // until setId has run.
        return "[" + name + "]";
    }

    @Override
    public int getResId() {
        return resId;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Type getType() {
        return Type.CHAT;
    }

    @Override
    public Drawable getDrawable(Context context) {
        Drawable drawable = null;
        try{
            drawable = SkinCompatResources.getDrawable(context, getResId());
        }catch (Exception e){
            SDKLog.d(TAG, "getDrawable err:", e);
        }
        // Falls back to the app's own resources when the skin lookup throws or finds nothing. Both
        // failures are only logged.
        if(drawable == null){
            try{
                drawable = context.getResources().getDrawable(getResId());
            }catch (Exception e){
                SDKLog.d(TAG, "getDrawable err:", e);
            }
        }
        return drawable;
    }


    public void setId(String id) {
        this.id = id;
        name = id;
        resId = UILibUtils.getDrawableId(name);
    }

    public void setUrl(String url) {
        this.url = url;
        // A url starting with http is treated as remote and clears resId. Any other url is used as
        // a drawable name. The url must be non-null, or startsWith throws.
        if (url.startsWith("http") || url.startsWith("https")) {
            resId = 0;
        } else {
            resId = UILibUtils.getDrawableId(url);
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean isSupportInput() {
        return true;
    }
}
