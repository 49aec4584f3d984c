/*
 * Callback given a group command's server reply as a raw map.
 */
package com.lanvetor.group;

import java.util.Map;

public interface ECKGroupCommandListener {
    void onResponse(Map<String, Object> response);
}
