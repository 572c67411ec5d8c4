/*
 * Static request builders for the wallet endpoints. Each starts from a map holding the partner id,
 * user id and third-party token, then adds its own fields. The map is posted through the shared
 * OkHttpWork instance to a wallet path, together with the caller's typed callback. Results reach
 * the caller only through that callback, whose type argument names the response model.
 */
package com.velnetor.walletlib.http;

import android.content.Context;

import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.http.OkHttpWork;
import com.velnetor.walletlib.http.model.AccountInfoModel;
import com.velnetor.walletlib.http.model.AuthenResponse;
import com.velnetor.walletlib.http.model.BankListResponse;
import com.velnetor.walletlib.http.model.BaseModel;
import com.velnetor.walletlib.http.model.CityListModel;
import com.velnetor.walletlib.http.model.DepositInfoModel;
import com.velnetor.walletlib.http.model.PayPasswordModificationResponse;
import com.velnetor.walletlib.http.model.PayPasswordSetResponse;
import com.velnetor.walletlib.http.model.QrCodeInfo;
import com.velnetor.walletlib.http.model.RecordListModel;
import com.velnetor.walletlib.http.model.WalletInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包接口。每个请求都带合作者id、用户id和三方token
 */
public class HttpManager {

    /**
     * Builds a fresh map per call, so fields added for one request never leak into another. The
     * partner id is read from JrmfClient each time.
     */
    private static Map<String, String> params(String userId, String thirdToken) {
        Map<String, String> map = new HashMap<>();
        map.put("partnerId", JrmfClient.getPartnerid());
        map.put("userId", userId);
        map.put("thirdToken", thirdToken);
        return map;
    }

    public static void getWalletInfo(Context context, String userId, String thirdToken, String userName, String userIcon,
                                     OkHttpModelCallBack<WalletInfo> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        // The display name and avatar are sent along with the wallet query.
        map.put("userName", userName);
        map.put("userIcon", userIcon);
        OkHttpWork.getInstance().post("wallet/walletInfo", map, callBack);
    }

    /**
     * 提现信息（可提现银行卡、余额、额度），快速提现解析为CardAbleRequestModel
     */
    public static <T extends DepositInfoModel> void getDepositInfo(Context context, String userId, String thirdToken,
                                                                   OkHttpModelCallBack<T> callBack) {
        // Only the common three fields are sent. The caller's choice of T, which must be a
        // DepositInfoModel type, selects the response model.
        OkHttpWork.getInstance().post("wallet/depositInfo", params(userId, thirdToken), callBack);
    }

    /**
     * 快速提现申请
     */
    public static void applyDeposit(Context context, String userId, String thirdToken, String bankCardNo, String amount,
                                    int redeemType, String provinceCode, String provinceName, String cityCode,
                                    String cityName, String cardNoShortValid, String pwd, int mode,
                                    OkHttpModelCallBack<BaseModel> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        map.put("bankCardNo", bankCardNo);
        map.put("amount", amount);
        // Map values are all strings, so numeric fields are converted: redeemType 1 is sent as
        // "1".
        map.put("redeemType", String.valueOf(redeemType));
        // These keys use the same names as the BankArea fields, so a chosen area's values can be
        // passed straight through.
        map.put("provinceCode", provinceCode);
        map.put("provinceName", provinceName);
        map.put("cityCode", cityCode);
        map.put("cityName", cityName);
        map.put("cardNoShortValid", cardNoShortValid);
        // The payment password goes under the key payPwd, the same key used by withdraw,
        // setPayPwd, modifyPayPwd and checkPwd.
        map.put("payPwd", pwd);
        map.put("mode", String.valueOf(mode));
        OkHttpWork.getInstance().post("wallet/applyDeposit", map, callBack);
    }

    /**
     * 普通提现
     */
    public static void withdraw(Context context, String userId, String thirdToken, String bankCardNo, String amount,
                                String pwd, int mode, OkHttpModelCallBack<BaseModel> callBack) {
        // Same card, amount, password and mode fields as applyDeposit, but without redeem type or
        // bank area.
        Map<String, String> map = params(userId, thirdToken);
        map.put("bankCardNo", bankCardNo);
        map.put("amount", amount);
        map.put("payPwd", pwd);
        // mode is sent as text, so 0 becomes "0".
        map.put("mode", String.valueOf(mode));
        OkHttpWork.getInstance().post("wallet/withdraw", map, callBack);
    }

    public static void recharge(Context context, String userId, String thirdToken, String amount,
                                OkHttpModelCallBack<BaseModel> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        // The amount string is sent exactly as passed; no conversion or formatting happens here.
        map.put("amount", amount);
        OkHttpWork.getInstance().post("wallet/recharge", map, callBack);
    }

    public static void addCard(Context context, String userId, String thirdToken, String bankCardNo,
                               OkHttpModelCallBack<BaseModel> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        // Only the card number is added to the common fields.
        map.put("bankCardNo", bankCardNo);
        OkHttpWork.getInstance().post("wallet/addCard", map, callBack);
    }

    public static void getSupportBankList(Context context, String userId, String thirdToken,
                                          OkHttpModelCallBack<BankListResponse> callBack) {
        // Needs no fields beyond the common three.
        OkHttpWork.getInstance().post("wallet/supportBankList", params(userId, thirdToken), callBack);
    }

    public static void getCityList(Context context, String userId, String thirdToken, String provinceCode,
                                   OkHttpModelCallBack<CityListModel> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        // Sends the province code with the common fields, and the reply is parsed as
        // CityListModel.
        map.put("provinceCode", provinceCode);
        OkHttpWork.getInstance().post("wallet/cityList", map, callBack);
    }

    public static void getAccountInfo(Context context, String userId, String thirdToken,
                                      OkHttpModelCallBack<AccountInfoModel> callBack) {
        // Needs no fields beyond the common three; the reply is parsed as AccountInfoModel.
        OkHttpWork.getInstance().post("wallet/accountInfo", params(userId, thirdToken), callBack);
    }

    /**
     * @param type 1:交易记录 2:我的红包 3:账户明细
     */
    public static void getRecordList(Context context, String userId, String thirdToken, int type,
                                     OkHttpModelCallBack<RecordListModel> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        // The type goes as text, so 2 is sent as "2".
        map.put("type", String.valueOf(type));
        OkHttpWork.getInstance().post("wallet/recordList", map, callBack);
    }

    /**
     * 获取收款码，money和remarks为空时是不带金额的码
     */
    public static void getQrCode(Context context, String userId, String thirdToken, String money, String remarks,
                                 OkHttpModelCallBack<QrCodeInfo> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        // Both money and remarks are always put, even when empty or null, since HashMap stores
        // null values.
        map.put("money", money);
        map.put("remarks", remarks);
        OkHttpWork.getInstance().post("wallet/qrCode", map, callBack);
    }

    /**
     * 获取设置了金额和备注的收款码
     */
    public static void getQrCodeInfo(Context context, String userId, String thirdToken, String money, String remarks,
                                     OkHttpModelCallBack<QrCodeInfo> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        // Same fields as getQrCode, posted to the qrCodeInfo path instead.
        map.put("money", money);
        map.put("remarks", remarks);
        OkHttpWork.getInstance().post("wallet/qrCodeInfo", map, callBack);
    }

    public static void setPayPwd(Context context, String userId, String thirdToken, String pwd,
                                 OkHttpModelCallBack<PayPasswordSetResponse> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        // Needs only the password besides the common fields. The ID-card variant below also sends
        // the name and ID number.
        map.put("payPwd", pwd);
        OkHttpWork.getInstance().post("wallet/setPayPwd", map, callBack);
    }

    public static void setPayPwdWithIdCard(Context context, String userId, String thirdToken, String name,
                                           String idCardNum, String pwd,
                                           OkHttpModelCallBack<PayPasswordSetResponse> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        // Name and ID number go in the same request as the password. identityAuthen sends the same
        // pair with no password.
        map.put("name", name);
        map.put("idCardNum", idCardNum);
        map.put("payPwd", pwd);
        OkHttpWork.getInstance().post("wallet/setPayPwdWithIdCard", map, callBack);
    }

    public static void modifyPayPwd(Context context, String userId, String thirdToken, String valiToken, String pwd,
                                    OkHttpModelCallBack<PayPasswordModificationResponse> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        // valiToken is taken from the caller and sent with the new password; nothing in this class
        // obtains it.
        map.put("valiToken", valiToken);
        map.put("payPwd", pwd);
        OkHttpWork.getInstance().post("wallet/modifyPayPwd", map, callBack);
    }

    public static void checkPwd(Context context, String userId, String thirdToken, String pwd,
                                OkHttpModelCallBack<AuthenResponse> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        // The reply is parsed as AuthenResponse, the same model identityAuthen uses.
        map.put("payPwd", pwd);
        OkHttpWork.getInstance().post("wallet/checkPwd", map, callBack);
    }

    public static void identityAuthen(Context context, String userId, String thirdToken, String name, String idCardNum,
                                      OkHttpModelCallBack<AuthenResponse> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        map.put("name", name);
        map.put("idCardNum", idCardNum);
        OkHttpWork.getInstance().post("wallet/identityAuthen", map, callBack);
    }

    /**
     * 找回密码：核对姓名和身份证号
     */
    public static void verifyIdentity(Context context, String userId, String thirdToken, String name, String idCardNum,
                                      OkHttpModelCallBack<BaseModel> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        // Same name and ID fields as identityAuthen, but posted to verifyIdentity and parsed as
        // BaseModel.
        map.put("name", name);
        map.put("idCardNum", idCardNum);
        OkHttpWork.getInstance().post("wallet/verifyIdentity", map, callBack);
    }

    /**
     * 找回密码：向银行预留手机号发送验证码，成功时返回smsCode
     */
    public static void getResetPwdCode(Context context, String userId, String thirdToken, String name, String idCardNum,
                                       String phone, OkHttpModelCallBack<BaseModel> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        map.put("name", name);
        map.put("idCardNum", idCardNum);
        // The phone number goes under the key mobileNo, not phone.
        map.put("mobileNo", phone);
        OkHttpWork.getInstance().post("wallet/resetPwdCode", map, callBack);
    }

    public static void verifyResetPwdCode(Context context, String userId, String thirdToken, String smsCode, String code,
                                          OkHttpModelCallBack<BaseModel> callBack) {
        Map<String, String> map = params(userId, thirdToken);
        // smsCode and code are sent side by side; this class does not compare them.
        map.put("smsCode", smsCode);
        map.put("code", code);
        OkHttpWork.getInstance().post("wallet/verifyResetPwdCode", map, callBack);
    }
}
