/*
 * Events a websocket client reports: open, each message as a map, close and error.
 */
package com.lanvetor.network;

import java.util.Map;

public interface ECKWebSocketClientDelegate {
    void onWebSocketDidOpen();

    void onWebSocketReceiveMessage(Map<String, Object> data);

    void onWebSocketDidClose(int code, String reason, boolean remote);

    void onWebSocketDidError(Exception exception);
}
