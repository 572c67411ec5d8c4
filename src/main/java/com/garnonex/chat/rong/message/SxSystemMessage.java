/*
 * Defines a custom IM message for a system notice made of a title, content, an inscription line,
 * an optional image URL and an optional link URL. encode turns it into UTF-8 JSON, and the
 * byte-array constructor reads it back under the same five keys. Parcel support copies the same
 * fields between Android components. Getters turn null into an empty string and percent-decode
 * both URL fields, and encode writes getter output. So the JSON carries decoded URLs, and its
 * title and content have [/uHEX] markers already replaced by characters.
 */
package com.garnonex.chat.rong.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name the IM library matches to pick this class for incoming content;
 * the flags store the message and count it as unread.
 */
@MessageTag(value = "SX:System", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SxSystemMessage extends MessageContent implements Parcelable {

    private String title = "";
    private String content = "";
    private String inscribe = "";
    private String imageurl = "";
    private String url = "";

    public SxSystemMessage() {
    }

    /**
     * Missing keys become empty strings through optString; if the bytes are not valid JSON the
     * error is logged and every field keeps its empty default.
     */
    public SxSystemMessage(byte[] data) {
        String jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setTitle(jsonObj.optString("title"));
            setInscribe(jsonObj.optString("inscribe"));
            setContent(jsonObj.optString("content"));
            setImageurl(jsonObj.optString("imageurl"));
            setUrl(jsonObj.optString("url"));
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    public SxSystemMessage(String title, String inscribe, String content
                           , String imageurl, String url) {
        this.title = title;
        this.inscribe = inscribe;
        this.content = content;
        this.imageurl = imageurl;
        this.url = url;
    }

    public static SxSystemMessage obtain(String title, String inscribe , String content
                                        , String imageurl, String url) {

        return new SxSystemMessage(title, inscribe, content, imageurl, url);
    }

    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", getExpression(getTitle()));
            jsonObj.put("inscribe", getInscribe());
            jsonObj.put("imageurl", getImageurl());
            jsonObj.put("url", getUrl());
            jsonObj.put("content", getExpression(getContent()));
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Replaces each [/uHEX] marker with the character at that code point and keeps other text as
     * is; "hi[/u1F600]" parses 1F600 as 128512 and becomes "hi" plus that one code point, stored
     * as a surrogate pair of two chars.
     */
    private String getExpression(String expression) {
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher matcher = pattern.matcher(expression);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, toExpressionChar(matcher.group(1)));
        }
        matcher.appendTail(sb);
        Log.d("getExpression--", sb.toString());
        return sb.toString();
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInscribe() {
        return inscribe == null ? "" : inscribe;
    }

    /**
     * Decodes percent-escapes on every call, so "a%2Fb" comes back as "a/b" and a literal plus
     * sign becomes a space; a null field yields an empty string.
     */
    public String getImageurl() {
        try {
            return imageurl == null? "" : URLDecoder.decode(imageurl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getUrl() {
        try {
            return url == null? "" : URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A code point above 10FFFF makes Character.toChars throw IllegalArgumentException, and a hex
     * run too long for an int makes parseInt throw NumberFormatException; encode does not catch
     * either.
     */
    private String toExpressionChar(String expression) {
        int index = Integer.parseInt(expression, 16);
        return String.valueOf(Character.toChars(index));
    }

    public void setInscribe(String inscribe) {
        this.inscribe = inscribe;
    }

    /**
     * Reads the strings in the exact order writeToParcel writes them, so changing one order
     * without the other mixes up the fields.
     */
    protected SxSystemMessage(Parcel in) {
        this.title = in.readString();
        this.inscribe = in.readString();
        this.content = in.readString();
        this.imageurl = in.readString();
        this.url = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.inscribe);
        dest.writeString(this.content);
        dest.writeString(this.imageurl);
        dest.writeString(this.url);
    }

    public static final Creator<SxSystemMessage> CREATOR = new Creator<SxSystemMessage>() {
        public SxSystemMessage createFromParcel(Parcel source) {
            return new SxSystemMessage(source);
        }

        public SxSystemMessage[] newArray(int size) {
            return new SxSystemMessage[size];
        }
    };
}
