package com.garnonex.chat.chat.main.bean;

import java.util.Map;

/**
 * Light app to open ("webapp"): its page URL and the query parameters to append.
 */
public class WebBean {

    private String url;
    private Map<String, Object> params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
