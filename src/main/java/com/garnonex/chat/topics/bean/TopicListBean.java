package com.garnonex.chat.topics.bean;

import java.io.Serializable;

/**
 * A topic ("topiclist"/"topicdetail"). A topic with a url opens as a web page, otherwise as its
 * list of posts. Passed in intents.
 */
public class TopicListBean implements Serializable {

    private int topicid;
    private String title;
    private String type;
    private String imageurl;
    private String url;
    private String createdate;
    private int attend;

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public int getAttend() {
        return attend;
    }

    public void setAttend(int attend) {
        this.attend = attend;
    }
}
