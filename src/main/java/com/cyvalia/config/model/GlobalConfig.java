/*
 * Holds global config: URL settings plus free-form message display and chat limit maps.
 */
package com.cyvalia.config.model;

import java.util.Map;

/**
 * 全局配置（v2global_config 的 data）
 */
public class GlobalConfig {

    private UrlSetting url;
    private Map<String, Object> messageShow;
    private Map<String, Object> chatLimit;

    @Override
    public String toString() {
        // Shows only the web socket URL, or null when url is unset.
        return "GlobalConfig{" +
                "url=" + (url == null ? null : url.getWebSocketUrl()) +
                ", messageShow=" + messageShow +
                ", chatLimit=" + chatLimit +
                '}';
    }
}
