/*
 * Holds the socket address read from JSON under the "socket" key, and puts a fixed default in
 * place of a null or empty value the first time it is read.
 */
package com.cyvalia.config.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UrlSetting {

    @SerializedName("socket")
    private    String webSocketUrl;

    // 获取websocket url
    public String getWebSocketUrl() {
        if (TextUtils.isEmpty(webSocketUrl)) {
            webSocketUrl = "wss://chat-socket.example/";
        }
       return webSocketUrl;
    }

}
