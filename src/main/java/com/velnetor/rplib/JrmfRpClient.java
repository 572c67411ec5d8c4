/*
 * Exposes the red-packet and transfer features to the host app. Send and transfer calls open SDK
 * activities, while opening a packet calls the grab endpoint directly, shows a loading dialog
 * during the request and reports the result through the caller's callback. Results of the screens
 * started for a result come back in the host's onActivityResult and are read from the Intent with
 * getEnvelopeInfo or getTransAccountBean. The calls that reach the server pass the user's id and
 * third-party token along.
 */
package com.velnetor.rplib;

import android.app.Activity;
import android.content.Intent;

import com.velnetor.rplib.bean.EnvelopeBean;
import com.velnetor.rplib.bean.GrabRpBean;
import com.velnetor.rplib.bean.TransAccountBean;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.rplib.ui.RpDetailActivity;
import com.velnetor.rplib.ui.SendRpActivity;
import com.velnetor.rplib.ui.TransAccountActivity;
import com.velnetor.rplib.ui.TransDetailActivity;
import com.velnetor.rplib.utils.callback.GrabRpCallBack;
import com.velnetor.rplib.utils.callback.TransAccountCallBack;
import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.ToastUtil;

/**
 * 红包、转账SDK对外入口
 */
public class JrmfRpClient {

    /**
     * 发单聊红包，发送成功后在requestCode的onActivityResult中用getEnvelopeInfo取红包信息
     */
    public static void sendSingleEnvelopeForResult(Activity activity, String targetId, String userId, String thirdToken,
                                                   String userName, String userIcon, String extraJson, int requestCode) {
        // The single-chat path passes 0 in the count slot, while the group path passes the member
        // count.
        SendRpActivity.startForResult(activity, targetId, userId, thirdToken, userName, userIcon, 0, extraJson, requestCode);
    }

    /**
     * 发群红包
     */
    public static void sendGroupEnvelopeForResult(Activity activity, String groupId, String userId, String thirdToken,
                                                  int memberCount, String userName, String userIcon, String extraJson,
                                                  int requestCode) {
        // Math.max keeps the count at least 1, so a memberCount of 0 or -3 is sent as 1.
        SendRpActivity.startForResult(activity, groupId, userId, thirdToken, userName, userIcon, Math.max(memberCount, 1),
                extraJson, requestCode);
    }

    public static EnvelopeBean getEnvelopeInfo(Intent data) {
        // data must be the non-null result Intent; the cast yields null when the extra is absent.
        return (EnvelopeBean) data.getSerializableExtra("envelopeBean");
    }

    public static TransAccountBean getTransAccountBean(Intent data) {
        return (TransAccountBean) data.getSerializableExtra("transAccountBean");
    }

    public static void openSingleRp(Activity activity, String userId, String thirdToken, String userName, String userIcon,
                                    String envelopeId, GrabRpCallBack callBack) {
        // The single and group open methods differ only in the isGroup flag handed to grabRp.
        grabRp(activity, userId, thirdToken, userName, userIcon, envelopeId, false, callBack);
    }

    public static void openGroupRp(Activity activity, String userId, String thirdToken, String userName, String userIcon,
                                   String envelopeId, GrabRpCallBack callBack) {
        grabRp(activity, userId, thirdToken, userName, userIcon, envelopeId, true, callBack);
    }

    /**
     * 拆红包，领到时打开红包详情
     */
    private static void grabRp(final Activity activity, final String userId, final String thirdToken, final String userName,
                               final String userIcon, final String envelopeId, boolean isGroup, final GrabRpCallBack callBack) {
        // The loading dialog is closed first on both the success and failure paths.
        DialogDisplay.getInstance().dialogLoading(activity, "");
        HttpManager.grabEnvelope(activity, userId, thirdToken, userName, userIcon, envelopeId, isGroup, new OkHttpModelCallBack<GrabRpBean>() {
            @Override
            public void onSuccess(GrabRpBean bean) {
                DialogDisplay.getInstance().dialogCloseLoading(activity);
                // A null bean shows a fixed network error text, and an unsuccessful one shows the
                // server's respmsg; in both cases the callback is not called.
                if (bean == null || !bean.isSuccess()) {
                    ToastUtil.showToast(activity, bean == null ? "网络异常，请稍后重试" : bean.respmsg);
                    return;
                }
                // The callback receives every successful reply, including ones whose
                // envelopeStatus is not 0; only status 0 then opens the detail screen.
                callBack.grabRpResult(bean);
                if (bean.envelopeStatus == 0) {
                    RpDetailActivity.a(activity, 1, userId, thirdToken, envelopeId, userName, userIcon);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(activity);
                ToastUtil.showToast(activity, errorMsg);
            }
        });
    }

    /**
     * 转账给targetId，成功后回调callBack
     */
    public static void transAccount(Activity activity, String targetId, String userId, String thirdToken, String userName,
                                    String userIcon, String targetName, String targetIcon, TransAccountCallBack callBack) {
        // The callback is handed to TransAccountActivity together with both parties' names and
        // icons.
        TransAccountActivity.start(activity, targetId, userId, thirdToken, userName, userIcon, targetName, targetIcon, callBack);
    }

    /**
     * 转账详情，确认收款后回调callBack
     */
    public static void openTransDetail(Activity activity, String userId, String thirdToken, String transferOrder,
                                       TransAccountCallBack callBack) {
        // Only the order number is needed to find the transfer again.
        TransDetailActivity.start(activity, userId, thirdToken, transferOrder, callBack);
    }

    /**
     * 同步用户昵称、头像到红包服务
     */
    public static void updateUserInfo(String userId, String thirdToken, String nickName, String avatar,
                                      OkHttpModelCallBack<BaseModel> callBack) {
        // Uses the SDK's stored application context, so no Activity is needed.
        HttpManager.updateUserInfo(JrmfClient.getAppContext(), userId, thirdToken, nickName, avatar, callBack);
    }
}
