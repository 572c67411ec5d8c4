/*
 * Red packet message body for the IM library, kept in three matching forms. The fields are set by
 * obtain or the setters, encode writes UTF-8 JSON bytes that the byte[] constructor reads, and
 * writeToParcel writes a Parcel that CREATOR reads back. RedPacketMessage and JrmfRedPacketMessage
 * inherit all three under other tags, so changing a JSON key or the parcel order changes their
 * format too.
 */
package com.garnonex.chat.rong.extension.alipayredpacket;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝红包消息. Bribery_ID is the packet id the server knows, Bribery_Name the packet's name and
 * Bribery_Message the wish words; content is the summary shown in the conversation list. The
 * opened notice for it is SX:RpOpendMsg, so this one is SX:RpMsg; it counts as unread.
 */
@MessageTag(value = "SX:RpMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class AlipayRedPacketMessage extends MessageContent {

    /**
     * Field names equal the JSON keys used by encode and the byte[] constructor.
     */
    private String Bribery_ID;
    private String Bribery_Name;
    private String Bribery_Message;
    private String content;
    /**
     * Protected so subclasses can reach it; obtain never sets it, so it comes only from setExtra,
     * decoding or a parcel.
     */
    protected String extra;

    /**
     * Needed by obtain and by the subclasses' no-argument constructors.
     */
    public AlipayRedPacketMessage() {
    }

    /**
     * Leaves extra and the user info unset; callers add them with setExtra or setUserInfo.
     */
    public static AlipayRedPacketMessage obtain(String briberyId, String briberyName, String briberyMessage, String content) {
        AlipayRedPacketMessage obtain = new AlipayRedPacketMessage();
        obtain.setBribery_ID(briberyId);
        obtain.setBribery_Name(briberyName);
        obtain.setBribery_Message(briberyMessage);
        obtain.setContent(content);
        return obtain;
    }

    /**
     * Fields whose keys are missing stay null; malformed JSON is only printed.
     */
    public AlipayRedPacketMessage(byte[] data) {
        try {
            // The bytes are read as UTF-8, matching what encode writes.
            JSONObject jsonObject = new JSONObject(new String(data, "UTF-8"));
            if (jsonObject.has("Bribery_ID")) {
                // optString turns non-string values into text, so {"Bribery_ID": 123} yields
                // "123".
                setBribery_ID(jsonObject.optString("Bribery_ID"));
            }
            if (jsonObject.has("Bribery_Name")) {
                setBribery_Name(jsonObject.optString("Bribery_Name"));
            }
            if (jsonObject.has("Bribery_Message")) {
                setBribery_Message(jsonObject.optString("Bribery_Message"));
            }
            if (jsonObject.has("content")) {
                setContent(jsonObject.optString("content"));
            }
            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }
            if (jsonObject.has("user")) {
                // getJSONObject throws if "user" is not an object; the catch then keeps the fields
                // set above and leaves the user info unset.
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null and empty fields are left out.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(Bribery_ID)) {
                jsonObj.put("Bribery_ID", Bribery_ID);
            }
            if (!TextUtils.isEmpty(Bribery_Name)) {
                jsonObj.put("Bribery_Name", Bribery_Name);
            }
            if (!TextUtils.isEmpty(Bribery_Message)) {
                jsonObj.put("Bribery_Message", Bribery_Message);
            }
            if (!TextUtils.isEmpty(content)) {
                jsonObj.put("content", content);
            }
            if (!TextUtils.isEmpty(extra)) {
                jsonObj.put("extra", extra);
            }
            // The attached user info is written under "user", the key the byte[] constructor
            // reads.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            // A field set to "" is dropped here and decodes back as null; getContent hides that as
            // "", but the other getters return null.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Null is returned only when building or encoding the JSON fails.
            return null;
        }
    }

    public String getBribery_ID() {
        return Bribery_ID;
    }

    public void setBribery_ID(String bribery_ID) {
        Bribery_ID = bribery_ID;
    }

    public String getBribery_Name() {
        return Bribery_Name;
    }

    public void setBribery_Name(String bribery_Name) {
        Bribery_Name = bribery_Name;
    }

    public String getBribery_Message() {
        return Bribery_Message;
    }

    public void setBribery_Message(String bribery_Message) {
        Bribery_Message = bribery_Message;
    }

    /**
     * "" rather than null, since summaries trim it.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fixed: the three packet fields, then content, extra and the user info. The
        // Parcel constructor reads the same sequence, so a new field means changing both.
        ParcelUtils.writeToParcel(dest, Bribery_ID);
        ParcelUtils.writeToParcel(dest, Bribery_Name);
        ParcelUtils.writeToParcel(dest, Bribery_Message);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected AlipayRedPacketMessage(Parcel in) {
        setBribery_ID(ParcelUtils.readFromParcel(in));
        setBribery_Name(ParcelUtils.readFromParcel(in));
        setBribery_Message(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Used by the Parcelable framework to rebuild this exact class; each subclass declares its own
     * CREATOR so it comes back as the subclass, not as this type.
     */
    public static final Parcelable.Creator<AlipayRedPacketMessage> CREATOR = new Parcelable.Creator<AlipayRedPacketMessage>() {
        @Override
        public AlipayRedPacketMessage createFromParcel(Parcel source) {
            return new AlipayRedPacketMessage(source);
        }

        @Override
        public AlipayRedPacketMessage[] newArray(int size) {
            return new AlipayRedPacketMessage[size];
        }
    };
}
