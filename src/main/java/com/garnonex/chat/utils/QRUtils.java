/*
 * Acts on a QR code decoded by ZXing. URI results that start with MFPAY: go to payOrder. That
 * method checks the feature flag and the red packet status, asks the app server for an order and
 * opens the wallet pay screen. Other http or https URIs open in the in-app web page. Text results
 * that start with the app's prefix go to openTopic, whose data query holds Base64 JSON with the id
 * to fetch before a topic or comment screen opens. Each request is added to the activity's
 * RxManager.
 */
package com.garnonex.chat.utils;

import android.net.Uri;
import android.util.Base64;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.pelvirex.base.mvp.BasicActivity;
import com.pelvirex.base.utils.L;
import com.velnetor.walletpaylib.JrmfWalletPayClient;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.chat.lister.CommonClickLister;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.JrmfOrderBean;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.rong.extension.SealExtensionModule;
import com.garnonex.chat.topics.bean.TopicListBean;
import com.garnonex.chat.topics.bean.TopicListDetailBean;
import com.garnonex.chat.topics.ui.activity.CommentListActivity;
import com.garnonex.chat.topics.ui.activity.TopicListDetailActivity;

import java.util.Map;

/**
 * 处理识别出的二维码内容，和大图页面长按识别的处理相同:
 * MFPAY: 付款码下单后打开钱包支付页，http(s) 网址打开网页，com.garnonex.chat://topicdetail|itemdetail?data=Base64(JSON) 打开话题或评论。
 */
public class QRUtils {

    /**
     * Results of other types, and URI or text results that match none of the prefixes, are ignored
     * without any feedback to the user.
     */
    public static void doQR(final BasicActivity activity, ParsedResult parsedResult) {
        if (activity == null || parsedResult == null) return;
        L.d("ParsedResultType: " + parsedResult.getType());
        switch (parsedResult.getType()) {
            case URI:
                String uri = ((URIParsedResult) parsedResult).getURI();
                // The prefix check is case-sensitive, so a lowercase mfpay: code fails it and then
                // fails the web check too.
                if (uri.startsWith("MFPAY:")) {
                    payOrder(activity, uri);
                } else if (isWebUri(uri)) {
                    WebDetailActivity.start(activity, uri, null, null);
                }
                break;
            case TEXT:
                String text = ((TextParsedResult) parsedResult).getText();
                // Only the prefix is checked here; openTopic checks the host and the data
                // parameter.
                if (text.startsWith("com.garnonex.chat")) {
                    openTopic(activity, Uri.parse(text));
                }
                break;
            default:
                break;
        }
    }

    private static void payOrder(final BasicActivity activity, final String qrstr) {
        // The pay feature is switched on by the app config; when it is off, the user only sees a
        // toast.
        if (!UserCache.getAppConfig().getIsshowMFTransfer()) {
            activity.showShortToast("未开通此功能");
            return;
        }
        // The order is requested only after getRedStatus reports success; on error its message is
        // shown as a toast.
        SealExtensionModule.getRedStatus(activity, new CommonClickLister() {
            @Override
            public void success() {
                Map<String, Object> map = Api.createMap();
                map.put("action", "order");
                map.put("userid", UserCache.getUser().getUserid());
                map.put("qrstr", qrstr);
                // getSign skips the action entry and signs every other entry already in the map,
                // so sign must be put after all other fields.
                map.put("sign", MapUtils.getSign(map));
                activity.getRxManager().add(Api.getDefault().getOrder(map)
                        .compose(RxHelper.handleResults())
                        .subscribeWith(new BaseSubscriber<JrmfOrderBean>() {
                            @Override
                            protected void _onNext(JrmfOrderBean bean) {
                                // The order bean supplies every argument the wallet pay screen
                                // needs; the pay result is only logged.
                                JrmfWalletPayClient.PaymentActivity(activity, bean.getCustUid(), bean.getQrStr(),
                                        bean.getTimeStamp(), bean.getSign(), bean.getOrdernum(),
                                        payResultModel -> L.e(payResultModel.orderNum + payResultModel.receiveUid));
                            }
                        }));
            }

            @Override
            public void error(String msg) {
                activity.showShortToast(msg);
            }
        });
    }

    private static void openTopic(final BasicActivity activity, Uri uri) {
        String data = uri.getQueryParameter("data");
        // A code without a data parameter or a host does nothing.
        if (data == null || uri.getHost() == null) return;
        Map<String, ?> params;
        try {
            // Bad Base64 throws IllegalArgumentException, a RuntimeException, so the catch below
            // logs it and drops the scan.
            params = FJsonUtils.json2Map(new String(Base64.decode(data.getBytes(), Base64.DEFAULT)));
        } catch (RuntimeException e) {
            L.e("QR data parse failed: " + e.getMessage());
            return;
        }
        // The host picks the screen: topicdetail fetches a topic by topicid, itemdetail fetches a
        // comment thread by itemid, and any other host is ignored.
        switch (uri.getHost()) {
            case "topicdetail":
                Map<String, Object> topic = Api.createMap();
                topic.put("action", "topicdetail");
                // If the JSON lacks topicid, params.get returns null and the request is still sent
                // with that null value.
                topic.put("topicid", params.get("topicid"));
                topic.put("sign", MapUtils.getSign(topic));
                activity.getRxManager().add(Api.getDefault().topicdetail(topic)
                        .compose(RxHelper.handleResults())
                        .subscribeWith(new BaseSubscriber<TopicListBean>() {
                            @Override
                            protected void _onNext(TopicListBean bean) {
                                TopicListDetailActivity.start(activity, bean);
                            }
                        }));
                break;
            case "itemdetail":
                Map<String, Object> item = Api.createMap();
                item.put("action", "itemdetail");
                item.put("itemid", params.get("itemid"));
                item.put("sign", MapUtils.getSign(item));
                activity.getRxManager().add(Api.getDefault().topicfromnotifydetail(item)
                        .compose(RxHelper.handleResults())
                        .subscribeWith(new BaseSubscriber<TopicListDetailBean>() {
                            @Override
                            protected void _onNext(TopicListDetailBean bean) {
                                CommentListActivity.start(activity, bean, false);
                            }
                        }));
                break;
            default:
                break;
        }
    }

    /**
     * The scheme is compared case-insensitively, so HTTPS counts; a URI with no scheme gives null
     * and fails both checks.
     */
    private static boolean isWebUri(String uri) {
        String scheme = Uri.parse(uri).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
