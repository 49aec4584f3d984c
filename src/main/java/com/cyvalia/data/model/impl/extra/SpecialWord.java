/*
 * Holds one flagged-word entry from the blocked-word library: display content and content type,
 * whether it is clickable with a click parameter, and the colours used to draw it. It is built the
 * same way as ReplaceWord. The package-private create reads a JSON object into a new instance
 * through package-private setters, so code outside the package can only read the fields. This
 * class has no public mutator.
 */
package com.cyvalia.data.model.impl.extra;

import com.dalrolio.chat.log.SDKLog;

import org.json.JSONObject;

/**
 * 屏蔽词类\n
 * 该类为屏蔽词库里的一个直接类.
 */

public class SpecialWord {

    private static final String TAG = "SpecialWord";

    /**
     * Kept as the raw JSON int. canClick() returns true only for exactly 1.
     */
    private int canClick;
    /**
     * 骂人词点击后的链接参数
     */
    private String clickParam;
    private String content;
    private int contentType;
    /**
     * 脏话显示的文字颜色
     */
    private String textColor;
    /**
     * 脏话显示的文字背景色
     */
    private String backgroundColor;


    public boolean canClick() {
        return canClick == 1;
    }

    void setCanClick(int canClick) {
        this.canClick = canClick;
    }

    public String getClickParam() {
        return clickParam;
    }

    void setClickParam(String clickParam) {
        this.clickParam = clickParam;
    }

    public String getContent() {
        return content;
    }

    void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getTextColor() {
        return textColor;
    }

    void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }


    /**
     * Returns null, not an exception, when json is null or reading fails, so callers must check
     * for null. Absent keys default to canClick 0, contentType 1, and optString's default for the
     * strings.
     */
    static SpecialWord create(JSONObject json) {
        SpecialWord sensitiveWord;
        try {
            if (json == null) {
                throw new IllegalArgumentException("Json is null!");
            }
            sensitiveWord = new SpecialWord();
            sensitiveWord.setCanClick(json.optInt("canClick", 0));
            sensitiveWord.setClickParam(json.optString("clickParam"));
            sensitiveWord.setContent(json.optString("content"));
            sensitiveWord.setContentType(json.optInt("contentType", 1));
            // Text colour is read from the key "color", and background colour from
            // "backGroundColor" with a capital G.
            sensitiveWord.setTextColor(json.optString("color"));
            sensitiveWord.setBackgroundColor(json.optString("backGroundColor"));

        } catch (Exception e) {
            sensitiveWord = null;
            SDKLog.e(TAG, "create specialWord err:", e);
        }
        return sensitiveWord;
    }

}
