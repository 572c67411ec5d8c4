/*
 * Routes image and web shares to a platform check that ends in shareFailure on every path;
 * shareImage and shareWeb ignore their content and call share. share maps the platform constant to
 * a display name, package and configured app id. It then fails with "not configured" when the id
 * is empty, "not installed" when the package is absent, and "not enabled" otherwise.
 */
package com.garnonex.chat.share;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garnonex.chat.share.share.ShareListener;

/**
 * 分享到 QQ、微信、微博。
 * 没有接入各平台的分享 SDK: 目标应用未安装时回调"未安装"，否则回调该平台分享未开通，都经 shareFailure 返回。
 */
public class ShareManager {
    public static final int QQ = 0;
    public static final int QZONE = 1;
    public static final int WX = 2;
    public static final int WX_TIMELINE = 3;
    public static final int WEIBO = 4;

    /**
     * Set by init; while it is null, every platform reads as unconfigured.
     */
    private static ShareConfig sConfig;

    public static void init(ShareConfig config) {
        sConfig = config;
    }

    /**
     * 分享图片
     */
    public static void shareImage(Activity activity, int platform, Bitmap bitmap, ShareListener listener) {
        share(activity, platform, listener);
    }

    /**
     * 分享网页链接
     */
    public static void shareWeb(Activity activity, int platform, String title, String description, String url,
                                ShareListener listener) {
        share(activity, platform, listener);
    }

    private static void share(Activity activity, int platform, ShareListener listener) {
        String name;
        String pkg;
        String appId;
        switch (platform) {
            case QQ:
            case QZONE:
                name = "QQ";
                pkg = "com.tencent.mobileqq";
                appId = sConfig == null ? null : sConfig.getQqId();
                break;
            case WX:
            case WX_TIMELINE:
                name = "微信";
                pkg = "com.tencent.mm";
                appId = sConfig == null ? null : sConfig.getWxId();
                break;
            // Any value other than the four constants above, WEIBO included, is treated as Weibo.
            default:
                name = "微博";
                pkg = "com.sina.weibo";
                appId = sConfig == null ? null : sConfig.getWeiboId();
                break;
        }
        if (TextUtils.isEmpty(appId)) {
            listener.shareFailure(new Exception("未配置" + name + "分享"));
            return;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed; the
            // returned info is not used.
            activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.shareFailure(new Exception("未安装" + name));
            return;
        }
        listener.shareFailure(new Exception(name + "分享未开通"));
    }
}
