// Stand-in for RongCloud IM 2.x ContactNotificationMessage (RC:ContactNtf): a friend-request notice.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:ContactNtf", flag = MessageTag.ISPERSISTED)
public class ContactNotificationMessage extends NotificationMessage {
    private String operation;
    private String message;
    private String extra;

    public ContactNotificationMessage() {
    }

    /**
     * This stub reads only operation, message, extra and user from the JSON. It drops the
     * sourceUserId and targetUserId that the SDK class carries.
     */
    public ContactNotificationMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            this.operation = o.optString("operation", null);
            this.message = o.optString("message", null);
            this.extra = o.optString("extra", null);
            setUserInfo(parseJsonToUserInfo(o.optJSONObject("user")));
        } catch (JSONException ignored) {
        }
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("operation", operation);
            o.putOpt("message", message);
            o.putOpt("extra", extra);
            o.putOpt("user", getJSONUserInfo());
        } catch (JSONException ignored) {
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getOperation() { return operation; }
    public void setOperation(String operation) { this.operation = operation; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<ContactNotificationMessage> CREATOR = new Creator<ContactNotificationMessage>() {
        @Override
        public ContactNotificationMessage createFromParcel(Parcel in) { return new ContactNotificationMessage(in.createByteArray()); }

        @Override
        public ContactNotificationMessage[] newArray(int size) { return new ContactNotificationMessage[size]; }
    };
}
