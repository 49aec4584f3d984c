/*
 * Holds one replacement entry from the blocked-word library: the text shown in place of a blocked
 * word, its content type, whether it is clickable with a click parameter, and its text and
 * background colours. Instances come only from the package-private create, which fills each field
 * from a JSON object. The single-field setters are package-private, so only code in this package
 * can change one field alone. Outside code can change only text and type, and only together,
 * through the public two-argument setContent.
 */
package com.cyvalia.data.model.impl.extra;

import com.dalrolio.chat.log.SDKLog;

import org.json.JSONObject;

/**
 * 替换词类\n
 * 该类为屏蔽词库里的一个直接类.
 */

public class ReplaceWord {

    private static final String TAG = "ReplaceWord";

    /**
     * Raw int kept from the JSON. canClick() treats only the value 1 as clickable, so 0, 2 or a
     * negative number all mean not clickable.
     */
    private int canClick;
    /**
     * 屏蔽词替换后的点击链接参数
     */
    private String clickParam;
    private String content;
    private int contentType;
    /**
     * 屏蔽词替换后的文字颜色
     */
    private String textColor;
    /**
     * 屏蔽词替换后的文字背景色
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
     * The only public mutator. It sets text and type in one call so the two stay consistent for
     * the caller.
     */
    public void setContent(String content, int contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    /**
     * Returns null instead of throwing when json is null or any read fails, so every caller must
     * null-check the result. Missing keys fall back to defaults: canClick becomes 0 (not
     * clickable), contentType becomes 1, and the string fields take optString's default.
     */
    static ReplaceWord create(JSONObject json) {
        ReplaceWord replaceWord;
        try {
            if (json == null) {
                throw new IllegalArgumentException("Json is null!");
            }
            replaceWord = new ReplaceWord();
            replaceWord.setCanClick(json.optInt("canClick", 0));
            replaceWord.setClickParam(json.optString("clickParam"));
            replaceWord.setContent(json.optString("content"));
            replaceWord.setContentType(json.optInt("contentType", 1));
            // The JSON keys differ from the field names: "color" fills textColor, and
            // "backGroundColor" (capital G) fills backgroundColor.
            replaceWord.setTextColor(json.optString("color"));
            replaceWord.setBackgroundColor(json.optString("backGroundColor"));

        } catch (Exception e) {
            // Resetting to null means a partly filled object never reaches the caller.
            replaceWord = null;
            SDKLog.e(TAG, "create replaceWord err:", e);
        }
        return replaceWord;
    }
}
