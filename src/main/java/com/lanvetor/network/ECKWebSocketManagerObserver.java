/*
 * Receives a server frame as a map, on the socket's thread.
 */
package com.lanvetor.network;

import java.util.Map;

public interface ECKWebSocketManagerObserver {
    void onReceiveServerData(Map<String, Object> data);
}
