/*
 * Turns a map into a query-style string or JSON text; the query form writes keys and values as is,
 * without URL encoding, in the map's iteration order.
 */
package com.pelvirex.base.utils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * Map 与请求参数、JSON 文本之间的转换。
 */
public class JsonUtil {

    /**
     * map 拼成 "k1=v1&k2=v2"；null 或空 map 得到 ""
     */
    public static String getUrlParamsByMap(Map<String, ?> map) {
        if (map == null || map.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (sb.length() > 0) sb.append("&");
            // A null value gives "k=" rather than "k=null".
            sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    public static String MapToJsonStr(Map<String, ?> map) {
        return JSON.toJSONString(map);
    }
}
