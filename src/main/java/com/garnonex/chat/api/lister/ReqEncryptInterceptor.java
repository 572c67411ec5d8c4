/*
 * OkHttp interceptor that rewrites every POST body into a form body carrying two extra fields: the
 * app version, and "android," plus the OS release. Form bodies also get a "sign" field, an MD5 of
 * a fixed prefix followed by the key-sorted parameters without "action". Other bodies are read as
 * JSON objects and merged without a sign. Non-POST requests pass through unchanged.
 */
package com.garnonex.chat.api.lister;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.gson.JsonSyntaxException;
import com.pelvirex.base.utils.EncryptUtils;
import com.garnonex.chat.utils.MapUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class ReqEncryptInterceptor implements Interceptor {

    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        try {
            // The shared extra fields are put in after the request's own values, so they override
            // any fields with the same names.
            HashMap<String, Object> map = new HashMap<>();
            map.put("appver", "2.3.1");
            map.put("sysver", "android," + Build.VERSION.RELEASE);
            if (method.equals("POST")) {
                RequestBody body = request.body();
                HashMap<String, Object> reqMap = new HashMap<>();
                if (body instanceof FormBody) {
                    // FormBody returns names and values still URL-encoded, so the signature and
                    // the new body are both built from encoded text.
                    for (int i = 0; i < ((FormBody) body).size(); i++) {
                        reqMap.put(((FormBody) body).encodedName(i), ((FormBody) body).encodedValue(i));
                    }
                    reqMap.putAll(map);
                    // The copy is taken before "sign" is added and has "action" removed, so the
                    // signature covers neither of them.
                    HashMap<String, Object> newMap = new HashMap<>();
                    newMap.putAll(reqMap);
                    newMap.remove("action");
                    // 签名：对除 action 外按键排序后的参数做 MD5
                    reqMap.put("sign", EncryptUtils.encryptMD5ToString("SIGN_SALT_PLACEHOLDER:" + MapUtils.map2Form(sortMapByKey(newMap))));
                    // reqMap is a HashMap, so the order of fields sent may differ from the sorted
                    // order used for the sign.
                    String from = MapUtils.map2Form(reqMap);
                    RequestBody body1 = RequestBody.create(FORM_MEDIA_TYPE, from);
                    request = request.newBuilder().post(body1).build();
                } else {
                    // A non-form body, such as JSON, is copied into a buffer and parsed as a JSON
                    // object; no sign is added on this path.
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    String reqJson = buffer.readUtf8();
                    reqMap.putAll(JSON.parseObject(reqJson, HashMap.class));
                    reqMap.putAll(map);
                    String from = MapUtils.map2Form(reqMap);
                    RequestBody body1 = RequestBody.create(FORM_MEDIA_TYPE, from);
                    request = request.newBuilder().post(body1).build();
                }
            }
        } catch (JsonSyntaxException | JSONException ex) {
            // A body that is not valid JSON is only logged, and the original request is sent
            // unchanged.
            ex.printStackTrace();
        }
        return chain.proceed(request);
    }

    /**
     * Returns null for a null or empty map. Here newMap always holds at least the two added
     * fields, so it is never empty.
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {

        if (map == null || map.isEmpty()) {

            return null;

        }



        // The TreeMap keeps keys in sorted order, so the same parameters always give the same
        // signature input whatever order they were added in.
        Map<String, Object> sortMap = new TreeMap<String, Object>(

                new MapKeyComparator());



        sortMap.putAll(map);



        return sortMap;

    }
}
