/*
 * Process-wide holder, reached through get(), for an app parameter map, a Language and an app id.
 * Each value starts null and keeps whatever the last setter stored. The nested ExtraInfo is a
 * separate plain value object holding two integer ids, both 0 until set.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.ecg.chatui.language.Language;

import java.util.Map;

public class UserInfoManger {
    private Map<String, Object> dicParam;
    private Language language;
    private String appId;


    private UserInfoManger() {}

    static class Holder {
        /**
         * Built on first access to Holder; JVM class initialization makes this happen exactly
         * once, even under concurrent calls to get().
         */
        static UserInfoManger instance = new UserInfoManger();
    }

    public static UserInfoManger get() {
        return Holder.instance;
    }

    public Map<String, Object> getDicParam() {
        return dicParam;

    }

    public void setDicParam(Map<String, Object> dicParam) {
        // Stores the caller's map reference as is, so later changes to that map show through
        // getDicParam.
        this.dicParam = dicParam;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public static class ExtraInfo{
        private int messageBubbleId; //消息气泡
        private int headBoxImageId; //头像框

        public int getMessageBubbleId() {
            return messageBubbleId;
        }

        public void setMessageBubbleId(int messageBubbleId) {
            this.messageBubbleId = messageBubbleId;
        }

        public int getHeadBoxImageId() {
            return headBoxImageId;
        }

        public void setHeadBoxImageId(int headBoxImageId) {
            this.headBoxImageId = headBoxImageId;
        }

        @Override
        public String toString() {
            return "ExtraInfo{" +
                    "messageBubbleId=" + messageBubbleId +
                    ", headBoxImageId=" + headBoxImageId +
                    '}';
        }
    }
}
