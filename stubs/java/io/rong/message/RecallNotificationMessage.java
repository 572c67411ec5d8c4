// Stand-in for RongCloud IM 2.x RecallNotificationMessage (RC:RcNtf): shown in place of a recalled message (messageUId names it).
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends NotificationMessage {
    private String operatorId;
    private String messageUId;

    public RecallNotificationMessage() {
    }

    public RecallNotificationMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            this.operatorId = o.optString("operatorId", null);
            this.messageUId = o.optString("messageUId", null);
            setUserInfo(parseJsonToUserInfo(o.optJSONObject("user")));
        } catch (JSONException ignored) {
        }
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("operatorId", operatorId);
            o.putOpt("messageUId", messageUId);
            o.putOpt("user", getJSONUserInfo());
        } catch (JSONException ignored) {
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getOperatorId() { return operatorId; }
    public String getMessageUId() { return messageUId; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<RecallNotificationMessage> CREATOR = new Creator<RecallNotificationMessage>() {
        @Override
        public RecallNotificationMessage createFromParcel(Parcel in) { return new RecallNotificationMessage(in.createByteArray()); }

        @Override
        public RecallNotificationMessage[] newArray(int size) { return new RecallNotificationMessage[size]; }
    };
}
