package com.garnonex.chat.chat.main.bean;

import java.io.Serializable;

/**
 * Recommended game ("gamelist"), handed to the recommendation screen in a Serializable list. The
 * item with main 1 names the entry in the Me tab; url opens in the web view.
 */
public class GameRecommenItem implements Serializable {

    private String appName;
    private String describe;
    private String icon;
    private String url;
    private int main;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMain() {
        return main;
    }

    public void setMain(int main) {
        this.main = main;
    }
}
