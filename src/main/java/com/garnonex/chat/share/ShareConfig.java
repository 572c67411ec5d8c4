/*
 * Holds the QQ, WeChat and Weibo app ids, set through chained setters on the fresh object that
 * instance() returns; ShareManager reads them, and an id left unset stays null, which it reports
 * as not configured.
 */
package com.garnonex.chat.share;

/**
 * 第三方分享平台的 AppId 配置，交给 ShareManager.init。
 */
public class ShareConfig {
    private String qqId;
    private String wxId;
    private String weiboId;

    public static ShareConfig instance() {
        return new ShareConfig();
    }

    public ShareConfig qqId(String id) {
        this.qqId = id;
        return this;
    }

    public ShareConfig wxId(String id) {
        this.wxId = id;
        return this;
    }

    public ShareConfig weiboId(String id) {
        this.weiboId = id;
        return this;
    }

    public String getQqId() {
        return qqId;
    }

    public String getWxId() {
        return wxId;
    }

    public String getWeiboId() {
        return weiboId;
    }
}
