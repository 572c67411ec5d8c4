/*
 * Holds content to share, built either from fields passed to the constructor or from a chat
 * Message. The Message's content type sets status to 4 for text, 5 for an image or 6 for rich
 * content. String getters return "" for null fields. Title, icon URL, content and web URL go
 * through base64Encode2String, which decodes them when FormatUtil reports Base64. The web URL is
 * then passed to FormatUtil.encodeUrl.
 */
package com.garnonex.chat.other;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.pelvirex.base.utils.FormatUtil;
import com.pelvirex.base.utils.NullUtil;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.Serializable;

public class ShareBean implements Serializable {

    /**
     * 4、文本消息
     * 5、图片
     * 6、图文消息
     */
    private int status=0;
    private String title;
    private String iconUrl;
    private String imgUrl;
    private String content;
    private String packagename;
    private String appname;
    private String extra;
    private String webUrl;
    /**
     * The source Message when built from one; the first constructor leaves it null.
     */
    private Message msg;

    /**
     * status is stored without checks; appname and extra can be set only through their setters.
     */
    public ShareBean(String title, String iconUrl, String imgUrl, String content, String webUrl, int status,String packagename) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
        this.content = content;
        this.webUrl = webUrl;
        this.status = status;
        this.packagename=packagename;
    }
    public ShareBean(Message msg) {
        this.msg = msg;
        // A Message with null content leaves status 0 and every text field null.
        if(NullUtil.isNull(msg.getContent())){
            return;
        }
        // Content of any other type also keeps status 0, with only msg set.
        if (msg.getContent() instanceof ImageMessage) {
            status = 5;
            // The remote URI is used when present; otherwise imgUrl holds the local URI as a
            // string.
            if(NullUtil.isNotNull(((ImageMessage) msg.getContent()).getRemoteUri())){
                imgUrl = ((ImageMessage) msg.getContent()).getRemoteUri().toString();
            }else{
                imgUrl =((ImageMessage) msg.getContent()).getLocalUri().toString();
            }
        } else if(msg.getContent() instanceof TextMessage) {
            status = 4;
            content = ((TextMessage) msg.getContent()).getContent();
        }else if(msg.getContent() instanceof RichContentMessage) {
            status = 6;
            webUrl = ((RichContentMessage) msg.getContent()).getUrl();
            content = ((RichContentMessage) msg.getContent()).getContent();
        }
    }

    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    public String getPackagename() {
        return packagename==null?"":packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getAppname() {
        return appname==null?"":appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getExtra() {
        return extra==null?"":extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title==null?"":base64Encode2String(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the Base64-decoded text, turned into a String with the platform default charset,
     * when FormatUtil.isBase64 accepts the input; for example "aGk=" gives "hi". Any other input
     * comes back unchanged. Every getter in this class checks for null before calling it.
     */
    public static String base64Encode2String(String input) {
        final boolean base64 = FormatUtil.isBase64(input);
        if(base64){
            return new String(Base64.decode(input, Base64.DEFAULT));
        }else{
            return input;
        }
    }

    public String getIconUrl() {
        return iconUrl==null?"":base64Encode2String(iconUrl);
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Treats imgUrl as a file path and returns a file Uri; a null imgUrl makes the File
     * constructor throw NullPointerException.
     */
    public Uri getImgUrl(Context context) {
        File file = new File(imgUrl);
        return Uri.fromFile(file);
    }
    /**
     * Returns the raw stored value, which can be null, unlike the other getters.
     */
    public String getImgWebUrl() {
        return imgUrl;
    }


    public File getImg() {
        return new File(imgUrl);
    }


    public String getWebUrl() {
        // The value is decoded first and then URL-encoded, so Base64 input reaches encodeUrl as
        // plain text.
        return webUrl==null?"":FormatUtil.encodeUrl(base64Encode2String(webUrl));
    }

    public void setWebUrl(String url) {
        this.webUrl = url;
    }

    public String getContent() {
        return content==null?"":base64Encode2String(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

}
