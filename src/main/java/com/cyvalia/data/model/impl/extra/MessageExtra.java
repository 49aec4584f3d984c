/*
 * Parses a message's appExtra JSON string: create hands each of the four sub-objects to its own
 * package-level factory. Any part whose key is missing or not an object stays null, so callers
 * check each getter.
 */
package com.cyvalia.data.model.impl.extra;

import android.text.TextUtils;

import com.dalrolio.chat.log.SDKLog;

import org.json.JSONObject;

/**
 * 消息扩展信息（appExtra）：内容、标题、结束时间、图片
 */
public class MessageExtra {

    private static final String TAG = "MessageExtra";

    private ContentInfo contentInfo;
    private TitleInfo titleInfo;
    private EndTimeInfo endTimeInfo;
    private ImageInfo imageInfo;

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public TitleInfo getTitleInfo() {
        return titleInfo;
    }

    public EndTimeInfo getEndTimeInfo() {
        return endTimeInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /**
     * 空或不是JSON时返回null
     */
    public static MessageExtra create(String appExtra) {
        // Empty or null input returns before parsing, without logging.
        if (TextUtils.isEmpty(appExtra)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(appExtra);
            MessageExtra extra = new MessageExtra();
            extra.contentInfo = ContentInfo.create(json.optJSONObject("contentInfo"));
            extra.titleInfo = TitleInfo.create(json.optJSONObject("titleInfo"));
            extra.endTimeInfo = EndTimeInfo.create(json.optJSONObject("endTimeInfo"));
            extra.imageInfo = ImageInfo.create(json.optJSONObject("imageInfo"));
            return extra;
        } catch (Exception e) {
            SDKLog.e(TAG, "create messageExtra err:", e);
            return null;
        }
    }
}
