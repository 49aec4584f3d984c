package com.cyvalia.config.model;

import java.util.Map;

/**
 * 全局配置（v2global_config 的 data）
 */
public class GlobalConfig {

    private UrlSetting url;
    private Map<String, Object> messageShow;
    private Map<String, Object> global;
    private Map<String, Object> chatLimit;

    public UrlSetting getUrl() {
        return url;
    }

    public Map<String, Object> getMessageShow() {
        return messageShow;
    }

    public Map<String, Object> getGlobal() {
        return global;
    }

    public Map<String, Object> getChatLimit() {
        return chatLimit;
    }

    @Override
    public String toString() {
        return "GlobalConfig{" +
                "url=" + (url == null ? null : url.getWebSocketUrl()) +
                ", messageShow=" + messageShow +
                ", chatLimit=" + chatLimit +
                '}';
    }
}
