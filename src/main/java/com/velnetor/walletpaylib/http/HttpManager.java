/*
 * Builds form parameters for each wallet-pay endpoint and posts them through the shared OkHttpWork
 * instance, leaving parsing and delivery of the typed result to the given callback. Every method
 * starts from params(), so each request carries partnerId alongside its own fields. Integer
 * arguments such as amount and isFreeze are sent as their decimal strings, so an amount of 1050
 * becomes "1050". The class keeps no state of its own between calls.
 */
package com.velnetor.walletpaylib.http;

import android.content.Context;

import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.http.OkHttpWork;
import com.velnetor.walletpaylib.model.BaseModel;
import com.velnetor.walletpaylib.model.BindCardInfo;
import com.velnetor.walletpaylib.model.CodeInfoModel;
import com.velnetor.walletpaylib.model.InterfaceModel;
import com.velnetor.walletpaylib.model.ModifyPwdInfo;
import com.velnetor.walletpaylib.model.PayOrderResponse;
import com.velnetor.walletpaylib.model.ResultModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包支付接口，每个请求都带合作者id
 */
public class HttpManager {

    /**
     * Returns a new map on each call, so one request's fields never leak into another; callers
     * then add their own keys to it.
     */
    private static Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        map.put("partnerId", JrmfClient.getPartnerid());
        return map;
    }

    /**
     * 二代钱包下单，amount单位为分
     */
    public static void requestWalletPay(Context context, int payAccountType, int accountType, String userId, String sign,
                                        int amount, String custOrderNo, String orderDesc, String signature, int isFreeze,
                                        String divideDetail, String divide, OkHttpModelCallBack<PayOrderResponse> callBack) {
        // Both account types, both signing values and the split fields divideDetail and divide are
        // passed through unchanged; the reply is a PayOrderResponse.
        Map<String, String> map = params();
        map.put("payAccountType", String.valueOf(payAccountType));
        map.put("accountType", String.valueOf(accountType));
        map.put("userId", userId);
        map.put("sign", sign);
        map.put("amount", String.valueOf(amount));
        map.put("custOrderNo", custOrderNo);
        map.put("orderDesc", orderDesc);
        map.put("signature", signature);
        map.put("isFreeze", String.valueOf(isFreeze));
        map.put("divideDetail", divideDetail);
        map.put("divide", divide);
        OkHttpWork.getInstance().post("walletpay/order", map, callBack);
    }

    /**
     * 扫码付款下单，userId为收款方，amount单位为分
     */
    public static void requestQrCodePay(Context context, String userToken, String userId, int amount, String custOrderNo,
                                        String orderDesc, String signature, int isFreeze, String cusId, String sign,
                                        String divideDetail, String divide, OkHttpModelCallBack<PayOrderResponse> callBack) {
        // Unlike requestWalletPay it identifies the payer by userToken, adds cusId and sends no
        // account types.
        Map<String, String> map = params();
        map.put("userToken", userToken);
        map.put("userId", userId);
        map.put("amount", String.valueOf(amount));
        map.put("custOrderNo", custOrderNo);
        map.put("orderDesc", orderDesc);
        map.put("signature", signature);
        map.put("isFreeze", String.valueOf(isFreeze));
        map.put("cusId", cusId);
        map.put("sign", sign);
        map.put("divideDetail", divideDetail);
        map.put("divide", divide);
        OkHttpWork.getInstance().post("walletpay/qrCodeOrder", map, callBack);
    }

    /**
     * 用支付密码支付已下的订单
     */
    public static void payOrder(Context context, String userToken, String orderNum, String pwd,
                                OkHttpModelCallBack<BaseModel> callBack) {
        Map<String, String> map = params();
        map.put("userToken", userToken);
        // The order number goes under the key custOrderNo, so it must be the same custOrderNo that
        // was used when the order was placed.
        map.put("custOrderNo", orderNum);
        map.put("payPwd", pwd);
        OkHttpWork.getInstance().post("walletpay/pay", map, callBack);
    }

    /**
     * 解析付款码
     */
    public static void getQrCodeInfo(Context context, String qrStr, String custUid, String timeStamp, String sign,
                                     OkHttpModelCallBack<CodeInfoModel> callBack) {
        Map<String, String> map = params();
        // Sends the scanned string together with custUid, timeStamp and sign; the reply is a
        // CodeInfoModel.
        map.put("qrStr", qrStr);
        map.put("custUid", custUid);
        map.put("timeStamp", timeStamp);
        map.put("sign", sign);
        OkHttpWork.getInstance().post("walletpay/qrCodeInfo", map, callBack);
    }

    public static void sendVerifyCode(Context context, String userToken, String phone,
                                      OkHttpModelCallBack<InterfaceModel> callBack) {
        // The phone goes under mobileNo; the InterfaceModel reply carries the SMS serial that
        // setCompanyPwd expects as smsSerial, so this call comes first.
        Map<String, String> map = params();
        map.put("userToken", userToken);
        map.put("mobileNo", phone);
        OkHttpWork.getInstance().post("walletpay/sendCode", map, callBack);
    }

    /**
     * 企业钱包设置支付密码，smsSerial为发送验证码返回的流水
     */
    public static void setCompanyPwd(Context context, String userToken, String verifyCode, String smsSerial, String pwd,
                                     OkHttpModelCallBack<ResultModel> callBack) {
        // Needs both the code the user typed and the smsSerial from the matching sendVerifyCode
        // reply.
        Map<String, String> map = params();
        map.put("userToken", userToken);
        map.put("code", verifyCode);
        map.put("smsSerial", smsSerial);
        map.put("payPwd", pwd);
        OkHttpWork.getInstance().post("walletpay/setCompanyPwd", map, callBack);
    }

    public static void setPayPwd(Context context, String pwd, String userToken, OkHttpModelCallBack<BaseModel> callBack) {
        // Only userToken and the new password are sent, with no verification field.
        Map<String, String> map = params();
        map.put("userToken", userToken);
        map.put("payPwd", pwd);
        OkHttpWork.getInstance().post("walletpay/setPayPwd", map, callBack);
    }

    /**
     * 实名信息设置支付密码，成功时返回新的userToken
     */
    public static void setFakeAuthPwd(Context context, String userToken, String name, String idCardNum, String pwd,
                                      OkHttpModelCallBack<ModifyPwdInfo> callBack) {
        Map<String, String> map = params();
        // The reply is a ModifyPwdInfo whose data.userToken is the new token the caller should
        // keep.
        map.put("userToken", userToken);
        map.put("name", name);
        map.put("idCardNum", idCardNum);
        map.put("payPwd", pwd);
        OkHttpWork.getInstance().post("walletpay/setFakeAuthPwd", map, callBack);
    }

    public static void resetPayPwd(Context context, String userToken, String valiToken, String pwd,
                                   OkHttpModelCallBack<BindCardInfo> callBack) {
        // valiToken is sent as given; the reply type is BindCardInfo, which adds nothing to the
        // base status fields.
        Map<String, String> map = params();
        map.put("userToken", userToken);
        map.put("valiToken", valiToken);
        map.put("payPwd", pwd);
        OkHttpWork.getInstance().post("walletpay/resetPayPwd", map, callBack);
    }

    public static void bindCard(Context context, String userToken, String bankCardNo,
                                OkHttpModelCallBack<BindCardInfo> callBack) {
        // The card number is sent as given; BindCardActivity trims it and rejects anything under
        // 12 characters before calling.
        Map<String, String> map = params();
        map.put("userToken", userToken);
        map.put("bankCardNo", bankCardNo);
        OkHttpWork.getInstance().post("walletpay/bindCard", map, callBack);
    }
}
