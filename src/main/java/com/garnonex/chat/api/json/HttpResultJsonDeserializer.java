/*
 * Fastjson reader for the same response envelope. It parses the whole object into a Map, copies
 * "code" and "message" with defaults 0 and "", and re-parses "data" into the first type argument
 * of the requested type.
 */
package com.garnonex.chat.api.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.garnonex.chat.base.Respose;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class HttpResultJsonDeserializer implements ObjectDeserializer {
    @Override
    public int getFastMatchToken() {
        return 0;
    }

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object o) {
        Map map = parser.parseObject(Map.class);
        //设置响应体Model类里面的变量
        Respose resultBean = new Respose();
        //设置Code
        int code = 0;
        if (map.containsKey("code")) {
            code = (int) map.get("code");
        }
        resultBean.setCode(code);
        //设置Msg
        String msg = "";
        if (map.containsKey("message")) {
            msg = String.valueOf(map.get("message"));
        }
        resultBean.setMessage(msg);
        //设置Data
        if (map.containsKey("data")&&!(map.get("data") instanceof String)) {
            if (type instanceof ParameterizedType) {
                Type type1 = ((ParameterizedType) type).getActualTypeArguments()[0];
                resultBean.setData(JSON.parseObject(String.valueOf(map.get("data")), type1));
            } else {
                resultBean.setData(map.get("data"));
            }

        } else {
            resultBean.setData(null);
        }
        // Unchecked cast: the caller receives the Respose whatever T it asked for.
        return (T) resultBean;
    }
}
