/*
 * A plain holder of the assistant app's fields, with a getter and a setter for each and no logic;
 * the nested ParamsBean carries the single value the bind page needs.
 */
package com.garnonex.chat.chat.contact.bean;

/**
 * The group assistant app ("appinfo"): bind 0 not bound (the bind page is url with params.data),
 * 1 switched on, 2 switched off.
 */
public class YshAssistantBean {

    private String appname;
    private String appicon;
    private String description;
    private String remark;
    /**
     * An int, so a reply without "bind" leaves 0, which reads as not bound.
     */
    private int bind;
    private String url;
    /**
     * Null when the reply has no params object, so check it before reading its data.
     */
    private ParamsBean params;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getBind() {
        return bind;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    /**
     * Data the bind page receives as its "data" query parameter.
     */
    public static class ParamsBean {

        /**
         * Stays null when params has no data field.
         */
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

    }
}
