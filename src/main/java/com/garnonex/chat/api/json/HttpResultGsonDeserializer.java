/*
 * Turns a JSON response envelope into a Respose for Gson. It reads "code" and "msg" with defaults
 * 0 and "", and converts the "Data" member into the type argument of the requested Respose type.
 * Only an object-valued "Data" is kept; anything else leaves the data null.
 */
package com.garnonex.chat.api.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.garnonex.chat.base.Respose;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class HttpResultGsonDeserializer implements JsonDeserializer<Respose<?>> {

    @Override
    public Respose<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // Stays null when "Data" is absent, which sends control to the branch that stores null
        // data.
        JsonElement data = null;
        if (jsonObject.has("Data")) {
            data = jsonObject.get("Data");
        }
        Respose<Object> resultBean = new Respose<>();
        //设置Code
        int code = 0;
        if (jsonObject.has("code")) {
            code = jsonObject.get("code").getAsInt();
        }
        resultBean.setCode(code);
        //设置Msg
        String msg = "";
        if (jsonObject.has("msg")) {
            msg = jsonObject.get("msg").getAsString();
        }
        resultBean.setMessage(msg);
        // A "Data" array, string or number fails isJsonObject and is dropped. For Respose<User>,
        // the first type argument is User, so context.deserialize builds a User; a raw Respose
        // keeps the JsonElement itself.
        if (data != null && data.isJsonObject()) {
            if (typeOfT instanceof ParameterizedType) {
                Type type = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                resultBean.setData(context.deserialize(data, type));
            } else {
                resultBean.setData(data);
            }
        } else {
            resultBean.setData(null);
        }
        return resultBean;
    }
}
