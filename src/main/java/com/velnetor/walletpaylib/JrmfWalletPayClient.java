/*
 * Static entry points that start wallet payment screens for a calling Activity. The deprecated
 * method packs the caller's values straight into a Bundle for WalletPayActivity. walletPay,
 * walletPayWithAccountType and qrCodewalletPay first validate an integer amount in cents and show
 * a loading dialog. They then request an order through HttpManager, and on success format the
 * amount as a two-decimal string and open PayTypeActivity for a result under requestCode. State is
 * shared through SPManager preferences and the static BaseActivity.userToken.
 */
package com.velnetor.walletpaylib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.walletpaylib.http.HttpManager;
import com.velnetor.walletpaylib.model.PayOrderResponse;
import com.velnetor.walletpaylib.model.PayResultModel;
import com.velnetor.walletpaylib.ui.BaseActivity;
import com.velnetor.walletpaylib.ui.PayTypeActivity;
import com.velnetor.walletpaylib.ui.PaymentActivity;
import com.velnetor.walletpaylib.ui.WalletPayActivity;

import java.math.BigDecimal;

public class JrmfWalletPayClient {
    //商品名称
    public static final String GOODS_NAME = "goods_name";
    //收款方
    public static final String TO_PERSON = "to_person";
    //支付金额
    public static final String PAY_MONEY = "pay_money";
    //商户号
    public static final String CUS_ID = "cusId";
    public static final String RECEIVED_ID = "receiveId";
    //签名
    public static final String SIGN = "sign";
    //订单号
    public static final String ORDER_NUM = "order_num";
    //二代支付的状态码
    public static final String ORDER_STATE_CODE = "order_state_code";

    /**
     * 二代钱包支付接口
     *
     * @param mActivity       Activity
     * @param payAccountType  收款账户类型
     * @param cusId           商户号
     * @param receiveId       接收方
     * @param sign            支付签名
     * @param payMoney        支付金额
     * @param toPerson        收款方
     * @param goodsName       商品名称
     * @param orderNum        订单号
     * @param isFreeze        是否开启冻结账户功能
     * @param divideDetail    分账详情
     * @param divide          是否开启分账功能
     * @param requestCode     回调请求码
     */
    @Deprecated
    public static void enterWalletPayActivity(Activity mActivity, int payAccountType, String cusId, String receiveId,
                                              String sign, String payMoney,
                                              String toPerson, String goodsName, String orderNum, int isFreeze,
                                              String divideDetail, String divide, int requestCode){
        // No request is made on this path. payMoney is passed on as given, with no validation, and
        // some keys are literals rather than the constants above.
        Intent intent = new Intent(mActivity, WalletPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PAY_MONEY, payMoney);
        bundle.putString(TO_PERSON, toPerson);
        bundle.putString(GOODS_NAME, goodsName);
        bundle.putString(ORDER_NUM, orderNum);
        bundle.putString(CUS_ID, cusId);
        bundle.putInt("recAccountType", payAccountType);
        bundle.putString(RECEIVED_ID, receiveId);
        bundle.putString(SIGN, sign);
        bundle.putInt("isFreeze", isFreeze);
        bundle.putString("divideDetail", divideDetail);
        bundle.putString("divide", divide);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, requestCode);
    }

    public static void walletPay(final Activity activity, int accountType, String userId,
                                 String sign, int amount, String custOrderNo, String orderDesc,
                                 String signature, int requestCode) {
        // Fills the extra parameters with -1 and empty strings. A payAccountType of -1 is not 2,
        // so the stored company_account_type flag becomes false on success.
        walletPayWithAccountType(activity, -1, accountType, userId, sign, amount, custOrderNo,
                orderDesc, signature, -1, "", "", requestCode);
    }

    public static void walletPayWithAccountType(final Activity activity, int payAccountType, int accountType, String userId,
                                 String sign, int amount, String custOrderNo, String orderDesc,
                                 String signature, int isFreeze, String divideDetail, String divide,
                                 int requestCode) {
        // Saved before any validation, so a call rejected below still overwrites the stored
        // userId.
        SPManager.getInstance().putString(activity, "userId", userId);
        if (Double.valueOf(amount) > Integer.MAX_VALUE) {
            ToastUtil.showToast(activity, "金额过大");
            return;
        }
        // A negative amount ends the call with a toast and sends no request, while zero is allowed
        // through.
        if (amount < 0) {
            ToastUtil.showToast(activity, "金额不能小于0");
            return;
        }
        // The dialog shown here is closed in both callbacks. onSuccess closes it before the
        // isFinishing check, so it is dismissed even when the activity is going away.
        DialogDisplay.getInstance().dialogLoading(activity, activity.getString(R.string.jrmf_wp_loading));
        HttpManager.requestWalletPay(activity, payAccountType, accountType, userId, sign, amount, custOrderNo, orderDesc, signature, isFreeze, divideDetail, divide, new
                OkHttpModelCallBack<PayOrderResponse>() {
            @Override
            public void onSuccess(PayOrderResponse temp) {
                DialogDisplay.getInstance().dialogCloseLoading(activity);
                if (activity.isFinishing()) return;
                // Converts cents to a decimal string. Example: 12345 gives 123.45, shown as
                // "123.45", and 5 gives "0.05" once rounding to two places removes the double's
                // binary error. From the next line on, the local String amount shadows the int
                // parameter.
                BigDecimal bigDecimal = new BigDecimal(amount * 1.0 / 100);
                String amount = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                // On success the response's red-envelope flag, the company flag (true only when
                // payAccountType is 2), the mobile number and the user token are stored before the
                // next screen opens.
                if (temp.isSuc()) {
                    SPManager.getInstance().putInt(activity, "isSupportRp", temp.isSupportRedEnvelope);
                    SPManager.getInstance().putBoolean(activity, "company_account_type", payAccountType == 2 ? true : false);
                    SPManager.getInstance().putString(activity, "jrmf_mn", temp.mobileNo);
                    BaseActivity.userToken = temp.userToken;
                    jumpPayTypeActivity(activity, custOrderNo, temp, orderDesc, amount, isFreeze, divideDetail, divide, requestCode);
                } else {
                    // For the response code "ER016", PayTypeActivity opens with just the order
                    // number. Any other failure shows the server's respmsg as a toast.
                    if ("ER016".equals(temp.respstat)) {
                        PayTypeActivity.startForResult(activity, custOrderNo, requestCode);
                    } else {
                        ToastUtil.showToast(activity, temp.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String exception) {
                // The exception text is dropped, and the user sees only the generic network error
                // string.
                DialogDisplay.getInstance().dialogCloseLoading(activity);
                ToastUtil.showToast(activity, activity.getString(R.string.jrmf_wp_network_error));
            }
        });
    }
    /**
     * 二代钱包支付接口
     *
     * @param mActivity       Activity
     * @param cusId           商户号
     * @param sign            支付签名
     * @param payMoney        支付金额
     * @param toPerson        收款方
     * @param goodsName       商品名称
     * @param listener        回调
     */
    public static void PaymentActivity(Activity mActivity,String cusId,String sign,
                                              String payMoney,String toPerson,String goodsName,final OnPayListener
                                                      listener){
        // The listener is passed through to PaymentActivity.start, and no amount check or request
        // happens here.
        PaymentActivity.start(mActivity,cusId,sign,payMoney,toPerson,goodsName,listener);
    }

    /**
     * orderDesc is stored under the key "goodsName", and amount is the formatted decimal string,
     * not cents. Because of startActivityForResult, the outcome comes back to the caller's
     * onActivityResult with requestCode.
     */
    static void jumpPayTypeActivity(Activity activity, String custOrderNo, PayOrderResponse temp, String orderDesc, String
            amount, int isFreeze, String divideDetail, String divide, int requestCode) {
        Intent intent = new Intent(activity, PayTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("temp", temp);
        bundle.putString("amount", amount);
        bundle.putString("goodsName", orderDesc);
        bundle.putString("orderNum", custOrderNo);
        bundle.putInt("isFreeze", isFreeze);
        bundle.putString("divideDetail", divideDetail);
        bundle.putString("divide", divide);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 二维码钱包支付
     *
     * @param activity        Activity
     * @param accountType     账户类型
     * @param custOrderNo     外部订单号
     * @param orderDesc       订单描述
     * @param userId          用户id
     * @param userToken       用户token
     * @param amount          金额，单位：分
     * @param signature       签名密文
     * @param requestCode     请求码
     */
    public static void qrCodewalletPay(final Activity activity, int accountType, String userToken,
                                       String userId, int amount, String custOrderNo, String orderDesc,
                                       String signature, String divideDetail, String divide, int requestCode) {
        // Same amount checks as walletPayWithAccountType, but no userId is saved to preferences.
        if (Double.valueOf(amount) > Integer.MAX_VALUE) {
            ToastUtil.showToast(activity, "金额过大");
            return;
        }
        if (amount < 0) {
            ToastUtil.showToast(activity, "金额不能小于0");
            return;
        }
        // The token is supplied by the caller and set before the request, whereas
        // walletPayWithAccountType takes it from the response.
        BaseActivity.userToken = userToken;
        DialogDisplay.getInstance().dialogLoading(activity, activity.getString(R.string.jrmf_wp_loading));
        // The divideDetail and divide arguments go only into this request. On success,
        // PayTypeActivity receives -1 and empty strings in their place.
        HttpManager.requestQrCodePay(activity, userToken, userId, amount, custOrderNo, orderDesc, signature,
                -1, "", "", divideDetail, divide, new OkHttpModelCallBack<PayOrderResponse>() {
            @Override
            public void onSuccess(PayOrderResponse temp) {
                DialogDisplay.getInstance().dialogCloseLoading(activity);
                if (activity.isFinishing()) return;
                BigDecimal bigDecimal = new BigDecimal(amount * 1.0 / 100);
                String amount = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                if (temp.isSuc()) {
                    // On this path the company flag is always false, and isSupportRp and the token
                    // are not updated from the response.
                    SPManager.getInstance().putBoolean(activity, "company_account_type", false);
                    SPManager.getInstance().putString(activity, "jrmf_mn", temp.mobileNo);
                    jumpPayTypeActivity(activity, custOrderNo, temp, orderDesc, amount, -1, "", "", requestCode);
                } else {
                    if ("ER016".equals(temp.respstat)) {
                        PayTypeActivity.startForResult(activity, custOrderNo, requestCode);
                    } else {
                        ToastUtil.showToast(activity, temp.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String exception) {
                DialogDisplay.getInstance().dialogCloseLoading(activity);
                ToastUtil.showToast(activity, activity.getString(R.string.jrmf_wp_network_error));
            }
        });
    }

    /**
     * Callback for PaymentActivity, called with the payment result.
     */
    public interface OnPayListener{
        /**
         * @param resultModel     支付结果
         */
        void onPayResult(PayResultModel resultModel);
    }
}
