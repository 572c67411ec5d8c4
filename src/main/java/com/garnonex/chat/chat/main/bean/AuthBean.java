package com.garnonex.chat.chat.main.bean;

/**
 * Third-party app registered on the open platform ("appinfo"). The whole bean also travels as JSON
 * in a shared message's extra, where appname and appicon label the message.
 */
public class AuthBean {

    private String appid;
    private String appname;
    private String appicon;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }
}
