/*
 * Callback for a finished HTTP request, with the result map and any exception.
 */
package com.lanvetor.http;

import java.util.Map;

public interface ECKHttpFinishHander {
    void requestFinish(Map<String, Object> result, Exception exception);
}
