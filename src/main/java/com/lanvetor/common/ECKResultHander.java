/*
 * A callback that receives a result as a map of named values.
 */
package com.lanvetor.common;

import java.util.Map;

public interface ECKResultHander {
    void callback(Map<String, Object> result);
}
