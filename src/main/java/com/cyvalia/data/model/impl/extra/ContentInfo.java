/*
 * Parses the contentInfo part of a message extra into read-only fields through the package-level
 * create that MessageExtra calls. Missing keys fall back to defaults: content type 1, not
 * clickable, and empty strings for color, background color and click param. For a parsed instance
 * the replace and special word lists are never null, though their items may be.
 */
package com.cyvalia.data.model.impl.extra;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 特殊消息的内容信息：内容类型、替换词、特殊词、颜色、点击参数
 */
public class ContentInfo {

    private int contentType;
    private List<ReplaceWord> replaceWords;
    private List<SpecialWord> specialWords;
    private String textColor;
    private String backgroundColor;
    private int canClick;
    private String clickParam;

    public int getContentType() {
        return contentType;
    }

    public List<ReplaceWord> getReplaceWords() {
        return replaceWords;
    }

    public List<SpecialWord> getSpecialWords() {
        return specialWords;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public boolean canClick() {
        // Only the value 1 counts as clickable; e.g. 2 reads as false.
        return canClick == 1;
    }

    public String getClickParam() {
        return clickParam;
    }

    /**
     * Null JSON gives null, so callers check contentInfo before use.
     */
    static ContentInfo create(JSONObject json) {
        if (json == null) {
            return null;
        }
        ContentInfo info = new ContentInfo();
        info.contentType = json.optInt("contentType", 1);
        info.textColor = json.optString("color");
        info.backgroundColor = json.optString("backGroundColor");
        info.canClick = json.optInt("canClick", 0);
        info.clickParam = json.optString("clickParam");
        info.replaceWords = new ArrayList<>();
        JSONArray replaceWords = json.optJSONArray("replaceWords");
        // A missing or non-array key leaves the list empty.
        for (int i = 0; replaceWords != null && i < replaceWords.length(); i++) {
            // 空项也占一个序号，保持 {i} 与列表位置对应
            info.replaceWords.add(ReplaceWord.create(replaceWords.optJSONObject(i)));
        }
        info.specialWords = new ArrayList<>();
        JSONArray specialWords = json.optJSONArray("specialWords");
        for (int i = 0; specialWords != null && i < specialWords.length(); i++) {
            info.specialWords.add(SpecialWord.create(specialWords.optJSONObject(i)));
        }
        return info;
    }
}
