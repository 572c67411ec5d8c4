/*
 * Defines a custom IM message for a result notice with time, title, content, app name, an app icon
 * URL and a member field holding a JSON array of SRMember entries as raw text. encode and the
 * byte-array constructor exchange the six values as UTF-8 JSON under matching keys. Parcel support
 * copies them in a fixed order. getMembers parses the member text on each call into a fresh list,
 * puts leaders first and then sorts by descending score, and flags the second entry as champion
 * for the list binder.
 */
package com.garnonex.chat.rong.message.sr;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name the IM library uses to pick this class for incoming content; the
 * flags store the message and count it as unread.
 */
@MessageTag(value = "SX:SRMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SrSystemMessage extends MessageContent implements Parcelable {

    private String time = "";
    private String content = "";
    private String appname = "";
    private String title = "";
    private String member = "";
    private String appicon = "";

    public SrSystemMessage() {
    }

    /**
     * Missing keys become empty strings via optString; on invalid JSON the error is logged and all
     * six fields stay empty.
     */
    public SrSystemMessage(byte[] data) {
        String jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            settime(jsonObj.optString("time"));
            setappname(jsonObj.optString("appname"));
            setContent(jsonObj.optString("content"));
            settitle(jsonObj.optString("title"));
            setMember(jsonObj.optString("member"));
            setAppicon(jsonObj.optString("appicon"));
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    public SrSystemMessage(String time, String appname, String content
                           , String title, String member, String appicon) {
        this.time = time;
        this.appname = appname;
        this.content = content;
        this.title = title;
        this.member = member;
        this.appicon = appicon;
    }

    public static SrSystemMessage obtain(String time, String appname , String content
                                        , String title, String member, String appicon) {

        return new SrSystemMessage(time, appname, content, title, member, appicon);
    }

    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Only time and content go through marker replacement; the icon URL is written in
            // decoded form through its getter.
            jsonObj.put("time", getExpression(gettime()));
            jsonObj.put("appname", getappname());
            jsonObj.put("title", gettitle());
            // member is written straight from the field; org.json removes a key whose value is
            // null, so a null member is sent without this key and read back as an empty string.
            jsonObj.put("member", member);
            jsonObj.put("content", getExpression(getContent()));
            jsonObj.put("appicon", getAppicon());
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
     * Same marker replacement as the system notice: "[/u41]" parses hex 41 as 65 and becomes "A".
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

    public String gettime() {
        return time == null ? "" : time;
    }

    public String getappname() {
        return appname == null ? "" : appname;
    }

    public String gettitle() {
        return title == null ? "" : title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getAppicon() {
        try {
            return appicon == null? "" : URLDecoder.decode(appicon, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    private String toExpressionChar(String expression) {
        int index = Integer.parseInt(expression, 16);
        return String.valueOf(Character.toChars(index));
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<SRMember> getMembers() {

        List<SRMember> list = new ArrayList<>();

        try {
            // fastjson maps each array element onto an SRMember; malformed text makes parsing
            // throw, and the catch below handles it.
            list.addAll(JSON.parseArray(member, SRMember.class));

            Collections.sort(list, new Comparator<SRMember>() {
                @Override
                public int compare(SRMember o1, SRMember o2) {
                    if(o1.getIsLeader() == 1 && o2.getIsLeader() != 1) {
                        return -1;
                    }
                    if(o2.getIsLeader() == 1 && o1.getIsLeader() != 1) {
                        return 1;
                    }
                    return Integer.valueOf(o2.getScore()) - Integer.valueOf(o1.getScore());
                }
            });
        } catch (Exception e) {
            // Any parse or sort error, such as a non-numeric score, is reported to Bugly. The list
            // is returned as it stands, possibly empty or only partly ordered, with no champion
            // set.
            CrashReport.postCatchedException(e);
            return list;
        }

        //排序后第二位标记为最佳
        for (int i = 0; i < list.size(); i++) {
            if (i == 1) {
                list.get(i).setChampion(true);
            }
        }

        return list;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void settime(String time) {
        this.time = time;
    }

    public void settitle(String title) {
        this.title = title;
    }

    public void setappname(String appname) {
        this.appname = appname;
    }

    /**
     * Must read in the same order writeToParcel writes: time, appname, content, title, member,
     * appicon.
     */
    protected SrSystemMessage(Parcel in) {
        this.time = in.readString();
        this.appname = in.readString();
        this.content = in.readString();
        this.title = in.readString();
        this.member = in.readString();
        this.appicon = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        dest.writeString(this.appname);
        dest.writeString(this.content);
        dest.writeString(this.title);
        dest.writeString(this.member);
        dest.writeString(this.appicon);
    }

    public static final Creator<SrSystemMessage> CREATOR = new Creator<SrSystemMessage>() {
        public SrSystemMessage createFromParcel(Parcel source) {
            return new SrSystemMessage(source);
        }

        public SrSystemMessage[] newArray(int size) {
            return new SrSystemMessage[size];
        }
    };
}
