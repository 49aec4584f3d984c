/*
 * Reads the endTimeInfo part of a message extra: an end time in seconds, plus the content, text
 * type and color to show once it has passed.
 */
package com.cyvalia.data.model.impl.extra;

import org.json.JSONObject;

/**
 * 特殊消息结束时间（秒）及过期后显示的内容
 */
public class EndTimeInfo {

    private long endTime;
    private String expiredContent;
    private int expiredTextType;
    private String textColor;

    public long getEndTime() {
        return endTime;
    }

    public String getExpiredContent() {
        return expiredContent;
    }

    public int getExpiredTextType() {
        return expiredTextType;
    }

    public String getTextColor() {
        return textColor;
    }

    static EndTimeInfo create(JSONObject json) {
        if (json == null) {
            return null;
        }
        EndTimeInfo info = new EndTimeInfo();
        // Missing endTime reads as 0, missing strings as empty, and expiredTextType defaults to 1.
        info.endTime = json.optLong("endTime");
        info.expiredContent = json.optString("expiredContent");
        info.expiredTextType = json.optInt("expiredTextType", 1);
        info.textColor = json.optString("textColor");
        return info;
    }
}
