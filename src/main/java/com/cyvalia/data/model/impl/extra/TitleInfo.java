/*
 * Reads the titleInfo part of a message extra: title text, content type and text color.
 */
package com.cyvalia.data.model.impl.extra;

import org.json.JSONObject;

/**
 * 特殊消息标题
 */
public class TitleInfo {

    private String content;
    private int contentType;
    private String textColor;

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * Null input yields null.
     */
    static TitleInfo create(JSONObject json) {
        if (json == null) {
            return null;
        }
        TitleInfo info = new TitleInfo();
        info.content = json.optString("content");
        // Missing contentType defaults to 1; missing strings read as empty.
        info.contentType = json.optInt("contentType", 1);
        info.textColor = json.optString("textColor");
        return info;
    }
}
