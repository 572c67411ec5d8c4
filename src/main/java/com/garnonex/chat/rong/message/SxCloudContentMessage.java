/*
 * Carries a payment notice as chat message content with nine fields. The fields travel as a UTF-8
 * JSON object through encode and the byte[] constructor, and as a Parcel through writeToParcel and
 * the Parcel constructor. Getters turn null fields into "", so readers such as the item provider
 * never get null. encode turns [/uHEX] tokens in title and remark into real characters, and
 * decoding does not undo this, so after one round trip the text holds the characters themselves.
 * The type number decides which labels and summary the item provider shows.
 */
package com.garnonex.chat.rong.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "SX:HFNtf", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SxCloudContentMessage extends MessageContent implements Parcelable {
    private String title = "";
    /**
     * Unlike the other fields this one has no initial value, so it stays null when JSON parsing
     * fails; getTargetid still returns "".
     */
    private String targetid;
    private String date = "";
    private String todate = "";
    private String money = "";
    private String remark = "";
    private String extra = "";
    private String ordernum = "";
    /**
     * 0 is also what optInt yields when "type" is missing, and the item provider shows nothing for
     * 0 or any value outside 4 to 9.
     */
    private int type = 0;

    public SxCloudContentMessage() {
    }

    /**
     * Argument order differs from field order: ordernum comes seventh and todate eighth, and the
     * eighth argument reaches the constructor's date1 parameter, which fills todate.
     */
    public static SxCloudContentMessage obtain(String title, String targetid, String date, String money, String remark, String extra, String ordernum,String todate,int type) {
        SxCloudContentMessage content = new SxCloudContentMessage(title, targetid, date, money, remark, extra, ordernum,todate,type);
        return content;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getTargetid() {
        return targetid == null ? "" : targetid;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTodate() {
        return todate == null ? "" : todate;
    }

    public String getMoney() {
        return money == null ? "" : money;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtra() {
        return extra == null ? "" : extra;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrdernum() {
        return ordernum == null ? "" : ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setTodate(String todate) {
        this.todate = todate;
    }

    /**
     * Stores the arguments as given, null included, with date1 going to todate; the getters later
     * map null to "".
     */
    public SxCloudContentMessage(String title, String targetid, String date, String money, String remark, String extra, String ordernum, String date1, int type) {
        this.title = title;
        this.targetid = targetid;
        this.date = date;
        this.todate = date1;
        this.money = money;
        this.remark = remark;
        this.extra = extra;
        this.type = type;
        this.ordernum = ordernum;
    }

    /**
     * Missing keys become "" through optString and 0 through optInt. Only the JSONObject
     * constructor can throw here. If the bytes are not a JSON object, the error is logged and
     * every field keeps its initial value, so the message reads as empty strings with type 0.
     */
    public SxCloudContentMessage(byte[] data) {
        String jsonStr = new String(data);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setTitle(jsonObj.optString("title"));
            setTargetid(jsonObj.optString("targetid"));
            setDate(jsonObj.optString("date"));
            setMoney(jsonObj.optString("money"));
            setRemark(jsonObj.optString("remark"));
            setTodate(jsonObj.optString("todate"));
            setExtra(jsonObj.optString("extra"));
            setType(jsonObj.optInt("type"));
            setOrdernum(jsonObj.optString("ordernum"));
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

    }

    /**
     * Lets Android rebuild the message from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<SxCloudContentMessage> CREATOR = new Creator<SxCloudContentMessage>() {

        @Override
        public SxCloudContentMessage createFromParcel(Parcel source) {
            return new SxCloudContentMessage(source);
        }

        @Override
        public SxCloudContentMessage[] newArray(int size) {
            return new SxCloudContentMessage[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: title, targetid, date, todate, money,
     * remark, extra, ordernum, then type. Changing the order on one side alone shifts every later
     * field. A null written as a string comes back as null, and the getters map it to "".
     */
    protected SxCloudContentMessage(Parcel in) {
        setTitle(in.readString());
        setTargetid(in.readString());
        setDate(in.readString());
        setTodate(in.readString());
        setMoney(in.readString());
        setRemark(in.readString());
        setExtra(in.readString());
        setOrdernum(in.readString());
        setType(in.readInt());
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(targetid);
        dest.writeString(date);
        dest.writeString(todate);
        dest.writeString(money);
        dest.writeString(remark);
        dest.writeString(extra);
        dest.writeString(ordernum);
        dest.writeInt(type);
    }

    /**
     * 返回由此包解析器提供的特殊对象种类的描述。
     *
     * @return 一个位掩码，指示此对象中具有任何特殊对象的种类。
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds the JSON sent for this message from the getters, so null fields go out as "". Only
     * title and remark pass through getExpression. The bytes are UTF-8, and the empty array is
     * returned only if that charset is missing.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("title", getExpression(getTitle()));
            jsonObj.put("targetid", getTargetid());
            jsonObj.put("date", getDate());
            jsonObj.put("todate", getTodate());
            jsonObj.put("money", getMoney());
            jsonObj.put("remark", getExpression(getRemark()));
            jsonObj.put("extra", getExtra());
            jsonObj.put("type", getType());
            jsonObj.put("ordernum", getOrdernum());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }


        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * 正则匹配替换emoji表情
     */
    private String getExpression(String text) {
        // Matches "[/u", then hex digits, then "]". For example, "[/u1F600]" gives group "1F600",
        // which is parsed as 128512 and becomes a two-char surrogate pair; appendReplacement and
        // appendTail copy the text around each match unchanged.
        String patternStr = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(buffer, toExpressionChar(matcher.group(1)));
        }
        matcher.appendTail(buffer);
        Log.d("getExpression--", buffer.toString());
        return buffer.toString();
    }

    /**
     * Converts a hex string to the UTF-16 chars of that code point: values in the basic plane give
     * one char, and higher values up to 10FFFF give two.
     */
    private String toExpressionChar(String unicode) {
        return String.valueOf(Character.toChars(Integer.parseInt(unicode, 16)));
    }
}
