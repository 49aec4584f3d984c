/*
 * Used to read server frames, where values may be missing or of another type than expected; the
 * map and list readers return the stored object itself.
 */
package com.lanvetor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Typed reads from server maps: a null map, a missing key or a value of another kind gives "",
 * 0, null (maps) or an empty list.
 */
public class ECKSafe {

    public static String stringForMapKey(Map map, String key) {
        // Non-string values are turned into text with String.valueOf; e.g. 12 becomes "12".
        if (map == null || map.get(key) == null) {
            return "";
        }
        return String.valueOf(map.get(key));
    }

    public static int intForMapKey(Map map, String key) {
        // The long is cast, so values outside int range wrap; e.g. 4294967297 gives 1.
        return (int) longForMapKey(map, key);
    }

    public static long longForMapKey(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        // Any Number is cut toward zero by longValue; e.g. 3.9 gives 3.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Only an integer string parses; "12.5" or " 7" gives 0.
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static Map<String, Object> mapForMapKey(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Map) {
            // Unchecked cast: the key and value types are not checked.
            return (Map<String, Object>) value;
        }
        return null;
    }

    public static <T> List<T> arryListForMapKey(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof List) {
            return (List<T>) value;
        }
        // A new list on each miss; a found list is returned as stored, not copied.
        return new ArrayList<>();
    }
}
