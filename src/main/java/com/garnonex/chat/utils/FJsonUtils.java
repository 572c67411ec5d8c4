/*
 * Thin static wrappers around fastjson's JSON class; the parse methods guard against null or blank
 * input before calling it.
 */
package com.garnonex.chat.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fastjson conversions between JSON text, maps and lists. Empty or null text gives an empty map or list.
 */
public class FJsonUtils {

    public static Map<String, Object> json2Map(String json) {
        // Whitespace-only text counts as empty too.
        if (json == null || json.trim().isEmpty()) {
            return new HashMap<>();
        }
        // parseObject yields a JSONObject, which is itself a Map.
        return JSON.parseObject(json);
    }

    public static String map2json(Map<String, ?> map) {
        return JSON.toJSONString(map);
    }

    public static String obj2JsonString(Object o) {
        return JSON.toJSONString(o);
    }

    public static List<String> str2JsonArray(String json) {
        return str2JsonArray(json, String.class);
    }

    public static <T> List<T> str2JsonArray(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        // Each array element is converted to clazz.
        return JSON.parseArray(json, clazz);
    }
}
