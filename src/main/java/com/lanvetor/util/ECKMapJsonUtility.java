package com.lanvetor.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON objects become HashMaps and arrays ArrayLists, all the way down; numbers keep the type
 * org.json parsed them as (Integer, Long or Double) and JSON null becomes null.
 */
public class ECKMapJsonUtility {

    public static Map<String, Object> mapForJsonObject(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        if (jsonObject == null) {
            return map;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(jsonObject.opt(key)));
        }
        return map;
    }

    private static List<Object> listForJsonArray(JSONArray array) {
        List<Object> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.opt(i)));
        }
        return list;
    }

    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            return mapForJsonObject((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return listForJsonArray((JSONArray) value);
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    public static Map<String, Object> mapForJsonString(String json) throws JSONException {
        return mapForJsonObject(new JSONObject(json));
    }

    /**
     * Nested maps and collections are wrapped too; a null map gives an empty object.
     */
    public static JSONObject jsonObjectForMap(Map map) {
        if (map == null) {
            return new JSONObject();
        }
        return new JSONObject(map);
    }

    public static String jsonStringForMap(Map map) {
        return jsonObjectForMap(map).toString();
    }
}
