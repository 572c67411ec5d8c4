/*
 * Carries a chat message recording that a red packet was opened, and moves its fields between
 * three forms: a JSON byte payload (encode and the byte-array constructor), an Android Parcel
 * (writeToParcel and the Parcel constructor), and direct construction through obtain. The JSON
 * keys and the Parcel field order must each match between writer and reader. User info inherited
 * from MessageContent travels under the JSON key "bribery". Only encode changes a value on the way
 * out, expanding emoji placeholders in the opener's nick name.
 */
package com.garnonex.chat.rong.extension.jrmf;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 打开红包消息
 */

@MessageTag(value = "RCJrmf:RpOpendMsg", flag = 1)
public class JrmfRedPacketOpenedMessage extends MessageContent{
    /**
     * Builds instances through the Parcel constructor, so it depends on the field order that
     * writeToParcel writes.
     */
    public static final Parcelable.Creator<JrmfRedPacketOpenedMessage> CREATOR = new Parcelable.Creator<JrmfRedPacketOpenedMessage>() {
        @Override
        public JrmfRedPacketOpenedMessage createFromParcel(Parcel source) {
            return new JrmfRedPacketOpenedMessage(source);
        }

        @Override
        public JrmfRedPacketOpenedMessage[] newArray(int size) {
            return new JrmfRedPacketOpenedMessage[size];
        }
    };
    protected String extra;
    private String sendPacketId;// 发送红包的 packet id
    private String sendNickName;// 发送红包的人的 nick name
    private String openPacketId;// 打开红包的 packet id
    private String packetId;// 红包自身的 packet id
    /**
     * Kept as the string received; no code here reads or interprets its value.
     */
    private String isGetDone;// 红包是否全部领完的标识
    private String openNickName;// 打开红包人的 nick name

    public JrmfRedPacketOpenedMessage() {
    }


    /**
     * Decodes a JSON payload, and keys missing from it leave the matching field null. A JSON error
     * stops parsing partway and keeps the fields already set, and the error is printed instead of
     * thrown.
     */
    public JrmfRedPacketOpenedMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("extra")) {
                this.setExtra(jsonObject.optString("extra"));
            }
            if (jsonObject.has("sendPacketId")) {
                this.setSendPacketId(jsonObject.optString("sendPacketId"));
            }
            if (jsonObject.has("sendNickName")) {
                this.setSendNickName(jsonObject.optString("sendNickName"));
            }
            if (jsonObject.has("openPacketId")) {
                this.setOpenPacketId(jsonObject.optString("openPacketId"));
            }
            if (jsonObject.has("packetId")) {
                this.setPacketId(jsonObject.optString("packetId"));
            }
            if (jsonObject.has("isGetDone")) {
                this.setIsGetDone(jsonObject.optString("isGetDone"));
            }
            if (jsonObject.has("openNickName")) {
                this.setOpenNickName(jsonObject.optString("openNickName"));
            }
            if (jsonObject.has("bribery")) {
                // getJSONObject throws JSONException if "bribery" is not an object, and because
                // this is the last key, the other fields are already set when that happens.
                this.setUserInfo(this.parseJsonToUserInfo(jsonObject.getJSONObject("bribery")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side without the other assigns
     * every later value to the wrong field.
     */
    protected JrmfRedPacketOpenedMessage(Parcel in) {
        this.setSendPacketId(ParcelUtils.readFromParcel(in));
        this.setSendNickName(ParcelUtils.readFromParcel(in));
        this.setOpenPacketId(ParcelUtils.readFromParcel(in));
        this.setPacketId(ParcelUtils.readFromParcel(in));
        this.setIsGetDone(ParcelUtils.readFromParcel(in));
        this.setOpenNickName(ParcelUtils.readFromParcel(in));
        this.setExtra(ParcelUtils.readFromParcel(in));
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }


    /**
     * Sets every string field but leaves user info unset, so a message built here carries it only
     * after setUserInfo is called.
     */
    public static JrmfRedPacketOpenedMessage obtain(String sendPacketId, String sendNickName, String openPacketId, String packetId, String isGetDone, String openNickName, String extra) {
        JrmfRedPacketOpenedMessage model = new JrmfRedPacketOpenedMessage();
        model.setPacketId(packetId);
        model.setSendPacketId(sendPacketId);
        model.setSendNickName(sendNickName);
        model.setOpenPacketId(openPacketId);
        model.setIsGetDone(isGetDone);
        model.setOpenNickName(openNickName);
        model.setExtra(extra);
        return model;
    }

    /**
     * Writes only non-empty fields, so a null field and an empty field both become a missing key,
     * which the byte-array constructor reads back as null. Because the opener's nick name is
     * written with its placeholders expanded, decoding "Tom[/u1F600]" after encoding yields "Tom"
     * plus the emoji, not the original text.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(this.getSendPacketId())) {
                jsonObject.put("sendPacketId", sendPacketId);
            }

            if (!TextUtils.isEmpty(this.getSendNickName())) {
                jsonObject.put("sendNickName", sendNickName);
            }

            if (!TextUtils.isEmpty(this.getExtra())) {
                jsonObject.put("extra", extra);
            }

            if (!TextUtils.isEmpty(this.getOpenPacketId())) {
                jsonObject.put("openPacketId", openPacketId);
            }

            if (!TextUtils.isEmpty(this.getPacketId())) {
                jsonObject.put("packetId", packetId);
            }

            if (!TextUtils.isEmpty(this.getIsGetDone())) {
                jsonObject.put("isGetDone", isGetDone);
            }

            if (!TextUtils.isEmpty(this.getOpenNickName())) {
                // Only this field is changed on output, and the byte-array constructor does not
                // reverse the change.
                jsonObject.put("openNickName", getEmotion(openNickName));
            }

            if (this.getJSONUserInfo() != null) {
                jsonObject.putOpt("bribery", this.getJSONUserInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // The Java platform always supports UTF-8, so the null return below is not reached in
            // practice.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    public String getSendPacketId() {
        return sendPacketId;
    }

    public void setSendPacketId(String sendPacketId) {
        this.sendPacketId = sendPacketId;
    }

    public String getSendNickName() {
        return sendNickName;
    }


    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOpenPacketId() {
        return openPacketId;
    }

    public void setOpenPacketId(String openPacketId) {
        this.openPacketId = openPacketId;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getIsGetDone() {
        return isGetDone;
    }

    public void setIsGetDone(String isGetDone) {
        this.isGetDone = isGetDone;
    }

    public String getOpenNickName() {
        return openNickName;
    }

    // Replaces "[/uXXXX]" placeholders with the matching Unicode characters
    private String getEmotion(String content) {
        // Example: "Tom[/u1F600]" becomes "Tom" followed by the single character for code point
        // 0x1F600. A hex run beyond int range, or above 0x10FFFF, is left as written.
        Pattern p = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher m = p.matcher(content);
        StringBuffer sb = new StringBuffer();
        // Handles matches one by one: appendReplacement copies the text before each match, and
        // appendTail copies whatever follows the last match.
        while (m.find()) {
            String replacement;
            try {
                // parseInt throws NumberFormatException when a hex run overflows int, for example
                // "80000000". toChars throws IllegalArgumentException above 0x10FFFF, for example
                // "110000". NumberFormatException is a subclass, so the single catch covers both
                // cases.
                replacement = String.valueOf(Character.toChars(Integer.parseInt(m.group(1), 16)));
            } catch (IllegalArgumentException e) {
                replacement = m.group();
            }
            // Quoting is needed because a decoded character can be '$' or '\', for example
            // "[/u24]" gives "$", and Matcher would otherwise read it as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public void setOpenNickName(String openNickName) {
        this.openNickName = openNickName;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    /**
     * No file descriptors are written to the Parcel, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.sendPacketId);
        ParcelUtils.writeToParcel(dest, this.sendNickName);
        ParcelUtils.writeToParcel(dest, this.openPacketId);
        ParcelUtils.writeToParcel(dest, this.packetId);
        ParcelUtils.writeToParcel(dest, this.isGetDone);
        ParcelUtils.writeToParcel(dest, this.openNickName);
        ParcelUtils.writeToParcel(dest, this.extra);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }
}
