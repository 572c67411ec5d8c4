/*
 * Gives callers one shared instance whose auth and pay2 both answer at once through onFail with
 * CODE_FAIL. The only check made is whether a package is installed, and that picks the reason
 * text.
 */
package com.garnonex.chat.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 支付宝授权登录和支付。
 * 这里没有接入支付宝 SDK: 授权和支付都不会完成，回调 onFail 说明原因(未安装支付宝，或服务未开通)。
 */
public class AlipayUtils {
    /**
     * Checked only for presence on the device.
     */
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    /** 支付宝结果码: 失败 */
    private static final String CODE_FAIL = "4000";
    /**
     * Created with the class; it holds no state.
     */
    private static final AlipayUtils INSTANCE = new AlipayUtils();

    public interface AlipayCallback {
        void onSuccess(String resultInfo);

        void onFail(String des, String errCode);

        void onCancel();
    }

    public static AlipayUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 用服务端签好的 sign 发起授权，成功时回调授权码
     */
    public void auth(Activity activity, String sign, AlipayCallback callback) {
        // Fails without using sign, so callers get onFail and never onSuccess or onCancel here.
        callback.onFail(unavailableReason(activity), CODE_FAIL);
    }

    /**
     * 用服务端生成的 orderInfo 发起红包支付
     */
    public void pay2(Activity activity, String packetid, String targetId, String orderInfo, int type,
                     String summary, String name, AlipayCallback callback) {
        callback.onFail(unavailableReason(activity), CODE_FAIL);
    }

    private String unavailableReason(Activity activity) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // selects the not-installed text.
            activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return "支付宝服务未开通";
        } catch (PackageManager.NameNotFoundException e) {
            return "未安装支付宝";
        }
    }
}
