package com.garnonex.chat.rong.extension.wepay;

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
 * 微包红包被领取的通知, sent only to the packet's sender. extra carries the packet's serial number as
 * JSON ({"serialNumber": ...}, plus "isEmpty" when the last part was taken).
 */
@MessageTag(value = "SX:WePayRpOpendMsg", flag = MessageTag.ISPERSISTED)
public class WePayRedPacketOpenedMessage extends MessageContent {

    /**************内容字段*****************/
    //领取红包人ID
    private String openPacketId;
    //发送红包人ID
    private String sendPacketId;
    //发送红包人昵称
    private String sendNickName;
    //领取红包人昵称
    private String openNickName;
    //红包ID
    private String packetId;
    //1 领完
    private String isGetDone;
    protected String extra;

    public WePayRedPacketOpenedMessage() {
    }

    /**
     * Argument order differs from field order: sender id, sender nickname, opener id, packet id,
     * done flag, opener nickname, extra.
     */
    public static WePayRedPacketOpenedMessage obtain(String sendPacketId, String sendNickName, String openPacketId, String packetId, String isGetDone, String openNickName, String extra) {
        WePayRedPacketOpenedMessage obtain = new WePayRedPacketOpenedMessage();
        obtain.setPacketId(packetId);
        obtain.setSendPacketId(sendPacketId);
        obtain.setSendNickName(sendNickName);
        obtain.setOpenPacketId(openPacketId);
        obtain.setIsGetDone(isGetDone);
        obtain.setOpenNickName(openNickName);
        obtain.setExtra(extra);
        return obtain;
    }

    /**
     * Fields whose keys are missing stay null. On malformed JSON the exception is only printed,
     * leaving any fields not yet set null.
     */
    public WePayRedPacketOpenedMessage(byte[] data) {
        String json = null;
        try {
            json = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }

            if (jsonObject.has("sendPacketId")) {
                this.setSendPacketId((String) jsonObject.optString("sendPacketId"));
            }
            if (jsonObject.has("sendNickName")) {
                setSendNickName(jsonObject.optString("sendNickName"));
            }
            if (jsonObject.has("openPacketId")) {
                this.setOpenPacketId((String) jsonObject.optString("openPacketId"));
            }
            // The JSON key is lowercase "packetid", matching encode.
            if (jsonObject.has("packetid")) {
                this.setPacketId((String) jsonObject.optString("packetid"));
            }
            if (jsonObject.has("isGetDone")) {
                this.setIsGetDone((String) jsonObject.optString("isGetDone"));
            }
            if (jsonObject.has("openNickName")) {
                setOpenNickName(jsonObject.optString("openNickName"));
            }

            // The "bribery" key carries the attached UserInfo.
            if (jsonObject.has("bribery")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("bribery")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Empty fields are left out, so after a round trip they decode as null, not "".
            if (!TextUtils.isEmpty(getSendPacketId())) {
                jsonObj.put("sendPacketId", sendPacketId);
            }

            if (!TextUtils.isEmpty(getSendNickName())) {
                jsonObj.put("sendNickName", sendNickName);
            }
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", extra);
            }
            if (!TextUtils.isEmpty(getOpenPacketId())) {
                jsonObj.put("openPacketId", openPacketId);
            }
            if (!TextUtils.isEmpty(getPacketId())) {
                jsonObj.put("packetid", packetId);
            }
            if (!TextUtils.isEmpty(getIsGetDone())) {
                jsonObj.put("isGetDone", isGetDone);
            }
            if (!TextUtils.isEmpty(getOpenNickName())) {
                // Only the opener nickname goes through getEmotion, turning [/uXXXX] tokens into
                // real characters; the sender nickname is written unchanged.
                jsonObj.put("openNickName", getEmotion(openNickName));
            }

            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("bribery", getJSONUserInfo());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if UTF-8 encoding fails.
        return null;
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

    /**
     * 获取昵称表情
     *
     * @param m_userName 要替换的字符串
     * @return 返回包含真实表情的字符串
     */
    private String getEmotion(String m_userName) {
        String regex = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(m_userName);
        StringBuffer sb = new StringBuffer();
        String seg;
        while (matcher.find()) {
            seg = matcher.group(1);
            // Example: "a[/u41]b" becomes "aAb". More than 8 hex digits makes parseInt throw, and
            // a value above 0x10FFFF makes toChars throw. Neither is caught by encode.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(Integer.parseInt(seg, 16)))));
        }
        matcher.appendTail(sb);

        return sb.toString();
    }


    public void setOpenNickName(String openNickName) {
        this.openNickName = openNickName;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, sendPacketId);
        ParcelUtils.writeToParcel(dest, sendNickName);
        ParcelUtils.writeToParcel(dest, openPacketId);
        ParcelUtils.writeToParcel(dest, packetId);
        ParcelUtils.writeToParcel(dest, isGetDone);
        ParcelUtils.writeToParcel(dest, openNickName);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }


    protected WePayRedPacketOpenedMessage(Parcel in) {
        setSendPacketId(ParcelUtils.readFromParcel(in));
        setSendNickName(ParcelUtils.readFromParcel(in));
        setOpenPacketId(ParcelUtils.readFromParcel(in));
        setPacketId(ParcelUtils.readFromParcel(in));
        setIsGetDone(ParcelUtils.readFromParcel(in));
        setOpenNickName(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Parcelable.Creator<WePayRedPacketOpenedMessage> CREATOR = new Parcelable.Creator<WePayRedPacketOpenedMessage>() {
        @Override
        public WePayRedPacketOpenedMessage createFromParcel(Parcel source) {
            return new WePayRedPacketOpenedMessage(source);
        }

        @Override
        public WePayRedPacketOpenedMessage[] newArray(int size) {
            return new WePayRedPacketOpenedMessage[size];
        }
    };

}
