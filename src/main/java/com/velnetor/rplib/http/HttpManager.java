/*
 * Builds the form map for each red-packet and transfer request and posts it to a relative path
 * through the shared OkHttpWork instance, which delivers the reply to the typed callback. params
 * supplies the partner id, user id and token that every request starts with, and each method adds
 * its own fields on top.
 */
package com.velnetor.rplib.http;

import android.content.Context;

import com.velnetor.rplib.bean.EnvelopeBean;
import com.velnetor.rplib.bean.GrabRpBean;
import com.velnetor.rplib.bean.TransAccountBean;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.rplib.http.model.RpDetailModel;
import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.http.OkHttpWork;

import java.util.HashMap;
import java.util.Map;

/**
 * 红包、转账接口。每个请求都带合作者id、用户id和三方token
 */
public class HttpManager {

    /**
     * A new HashMap per call lets each method add fields without affecting the others; the partner
     * id comes from JrmfClient.
     */
    private static Map<String, String> params(String userId, String thirdToken) {
        Map<String, String> map = new HashMap<>();
        map.put("partnerId", JrmfClient.getPartnerid());
        map.put("userId", userId);
        map.put("thirdToken", thirdToken);
        return map;
    }

    /**
     * 发红包
     *
     * @param receiveId 单聊为对方id，群聊为群id
     * @param count     群红包个数，单聊为1
     * @param amount    总金额（元）
     */
    public static void sendEnvelope(Context context, String userId, String thirdToken, String userName, String userIcon,
                                    String receiveId, boolean isGroup, int count, String amount, String message,
                                    String extraJson, String payPwd, OkHttpModelCallBack<EnvelopeBean> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        map.put("userName", userName);
        map.put("userIcon", userIcon);
        map.put("receiveId", receiveId);
        // Booleans travel as "1" or "0" strings, like every other value in the map.
        map.put("isGroup", isGroup ? "1" : "0");
        map.put("count", String.valueOf(count));
        // The amount is passed on exactly as the caller formatted it, for example "0.01".
        map.put("amount", amount);
        map.put("message", message);
        // extra carries the caller's extraJson unchanged.
        map.put("extra", extraJson);
        // payPwd goes into the map as given; this method does not transform it.
        map.put("payPwd", payPwd);
        OkHttpWork.getInstance().post("envelope/send", map, callBack);
    }

    public static void grabEnvelope(Context context, String userId, String thirdToken, String userName, String userIcon,
                                    String envelopeId, boolean isGroup, OkHttpModelCallBack<GrabRpBean> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        map.put("userName", userName);
        map.put("userIcon", userIcon);
        map.put("envelopeId", envelopeId);
        map.put("isGroup", isGroup ? "1" : "0");
        // The grab request sends the same user fields as send, plus the envelope id and the group
        // flag.
        OkHttpWork.getInstance().post("envelope/grab", map, callBack);
    }

    public static void envelopeDetail(Context context, String userId, String thirdToken, String envelopeId,
                                      OkHttpModelCallBack<RpDetailModel> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        map.put("envelopeId", envelopeId);
        // The detail request needs only the envelope id beyond the common fields.
        OkHttpWork.getInstance().post("envelope/detail", map, callBack);
    }

    /**
     * 转账给targetId，amount单位元
     */
    public static void transfer(Context context, String userId, String thirdToken, String userName, String userIcon,
                                String targetId, String amount, String desc, String payPwd,
                                OkHttpModelCallBack<TransAccountBean> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        map.put("userName", userName);
        map.put("userIcon", userIcon);
        map.put("targetId", targetId);
        map.put("amount", amount);
        map.put("desc", desc);
        // The transfer request uses the same payPwd field name as sendEnvelope.
        map.put("payPwd", payPwd);
        OkHttpWork.getInstance().post("transfer/send", map, callBack);
    }

    public static void transDetail(Context context, String userId, String thirdToken, String transferOrder,
                                   OkHttpModelCallBack<TransAccountBean> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        map.put("transferOrder", transferOrder);
        // The detail and receive requests send the same fields, so the path is the only difference
        // between reading a transfer and confirming it.
        OkHttpWork.getInstance().post("transfer/detail", map, callBack);
    }

    /**
     * 确认收款
     */
    public static void receiveTrans(Context context, String userId, String thirdToken, String transferOrder,
                                    OkHttpModelCallBack<TransAccountBean> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        map.put("transferOrder", transferOrder);
        OkHttpWork.getInstance().post("transfer/receive", map, callBack);
    }

    public static void updateUserInfo(Context context, String userId, String thirdToken, String nickName, String avatar,
                                      OkHttpModelCallBack<BaseModel> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        map.put("nickName", nickName);
        map.put("avatar", avatar);
        // The callback is typed to BaseModel, so the reply is read only as the common reply model.
        OkHttpWork.getInstance().post("user/updateUserInfo", map, callBack);
    }
}
