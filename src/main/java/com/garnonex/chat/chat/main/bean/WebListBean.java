/*
 * Serializable holder for seven string values (appid, appsecret, bundleid, appname, descript,
 * appicon, dappurl), each read and written through a plain getter and setter with no checks.
 */
package com.garnonex.chat.chat.main.bean;

import java.io.Serializable;

/**
 * Every field is a String, so Java serialization of an instance needs nothing beyond implementing
 * Serializable.
 */
public class WebListBean implements Serializable {
    /**
     * Fields start null, and the setters store whatever is passed, including null or empty
     * strings.
     */
    private String  appid;
    private String  appsecret;
    private String  bundleid;
    private String  appname;
    private String  descript;
    private String  appicon;
    private String  dappurl;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public String getDappurl() {
        return dappurl;
    }

    public void setDappurl(String dappurl) {
        this.dappurl = dappurl;
    }

}
