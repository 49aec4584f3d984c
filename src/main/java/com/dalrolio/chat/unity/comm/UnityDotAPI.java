/*
 * One-method interface taking a tag and a JSON object; UnityManager hands out ChatDotManager as
 * its implementation.
 */
package com.dalrolio.chat.unity.comm;

import org.json.JSONObject;

public interface UnityDotAPI {
    void dot(String tag, JSONObject param);
}
