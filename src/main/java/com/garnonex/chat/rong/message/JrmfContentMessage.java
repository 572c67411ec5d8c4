/*
 * Holds a payment notification (title, counterparty, date, amount, remarks, order number, type) as
 * RongCloud custom message content and moves it between three forms: JSON bytes, a Parcel and
 * plain fields. encode() builds the JSON from the null-safe getters and rewrites [/uHEX] tokens in
 * the free-text fields into the characters they name, and the byte[] constructor reads the same
 * keys back. The Parcel constructor and writeToParcel must keep the same field order. The item
 * provider in this package picks its layout from the type field.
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

// 融云自定义消息
@MessageTag(value = "SX:JrmfNtf", flag = 3)
public class JrmfContentMessage extends MessageContent implements Parcelable{

    private String title = "";  //标题
    /**
     * Has no initializer, so it stays null until set; getTargetid() maps that null to "".
     */
    private String targetid;   //融云Userid
    private String date = "";   //消息发送时间
    private String money = "";  //金额
    private String remark = ""; //备注
    private String receiveremark = ""; //收款备注
    private String sendremark = ""; //付款备注
    private String extra = ""; //额外信息
    private String ordernum = "";   //订单号
    private String nickname = "";   //对方名称
    /**
     * The item provider in this package labels 1 as 收款, 2 as 支付 and 3 as 退款; any other value gets
     * no label or summary text.
     */
    private int type = 0;   //类型
    public JrmfContentMessage() {

    }

    /**
     * Setters and constructors may store null, so each string getter maps null to ""; encode()
     * relies on this so that each key gets a string value and getExpression never receives null.
     */
    public String getTitle() {
        if (title==null){
            return "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetid() {
        if (targetid==null){
            return "";
        }
        return targetid;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public String getDate() {
        if (date==null){
            return "";
        }
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMoney() {
        if (money==null){
            return "";
        }
        return money;
    }

    public String getRemark() {
        if (remark==null){
            return "";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReceiveremark() {
        if (receiveremark==null){
            return "";
        }
        return receiveremark;
    }

    public void setReceiveremark(String receiveremark) {
        this.receiveremark = receiveremark;
    }

    public String getSendremark() {
        if (sendremark==null){
            return "";
        }
        return sendremark;
    }

    public void setSendremark(String sendremark) {
        this.sendremark = sendremark;
    }

    public String getExtra() {
        if (extra==null){
            return "";
        }
        return extra;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrdernum() {
        if (ordernum==null){
            return "";
        }
        return ordernum;
    }

    public String getNickname() {
        if (nickname == null){
            return "";
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field.
     */
    protected JrmfContentMessage(Parcel in) {
        title = in.readString();
        targetid = in.readString();
        date = in.readString();
        money = in.readString();
        remark = in.readString();
        receiveremark = in.readString();
        sendremark = in.readString();
        extra = in.readString();
        ordernum = in.readString();
        nickname = in.readString();
        type = in.readInt();
    }

    /**
     * Leaves extra at its initial "" value; otherwise it assigns the same fields as the
     * eleven-argument constructor.
     */
    public JrmfContentMessage(String title,
                              String targetid,
                              String date,
                              String money,
                              String remark,
                              String receiveremark,
                              String sendremark,
                              String ordernum,
                              String nickname,
                              int type) {
        this.title = title;
        this.targetid = targetid;
        this.date = date;
        this.money = money;
        this.remark = remark;
        this.receiveremark = receiveremark;
        this.sendremark = sendremark;
        this.type = type;
        this.ordernum = ordernum;
        this.nickname = nickname;
    }

    /**
     * Stores every argument as given, including nulls; the getters hide nulls when the fields are
     * read later.
     */
    public JrmfContentMessage(String title,
                              String targetid,
                              String date,
                              String money,
                              String remark,
                              String receiveremark,
                              String sendremark,
                              String extra,
                              String ordernum,
                              String nickname,
                              int type) {

        this.title = title;
        this.targetid = targetid;
        this.date = date;
        this.money = money;
        this.remark = remark;
        this.receiveremark = receiveremark;
        this.sendremark = sendremark;
        this.extra = extra;
        this.type = type;
        this.ordernum = ordernum;
        this.nickname = nickname;
    }

    /**
     * Decodes the JSON that encode() produces. optString yields "" and optInt yields 0 for absent
     * keys. If the bytes are not a JSON object, the exception is only logged and the fields keep
     * their initial values, which leaves targetid null.
     */
    public JrmfContentMessage(byte[] data) {
        String jsonStr = new String(data);

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.title = jsonObject.optString("title");
            this.targetid = jsonObject.optString("targetid");
            this.date = jsonObject.optString("date");
            this.money = jsonObject.optString("money");
            this.remark = jsonObject.optString("remark");
            this.receiveremark = jsonObject.optString("receiveremark");
            this.sendremark = jsonObject.optString("sendremark");
            this.extra = jsonObject.optString("extra");
            // A value that cannot be read as a number also yields 0 here, which matches none of
            // the types the provider handles.
            this.type = jsonObject.optInt("type");
            this.ordernum = jsonObject.optString("ordernum");
            this.nickname = jsonObject.optString("nickname");

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    /**
     * Factory forms that delegate to the matching constructors; this ten-argument one leaves extra
     * empty.
     */
    public static JrmfContentMessage obtain(String title,
                                            String targetid,
                                            String date,
                                            String money,
                                            String remark,
                                            String receiveremark,
                                            String sendremark,
                                            String ordernum,
                                            String nickname,
                                            int type) {
        return new JrmfContentMessage(title, targetid, date, money, remark, receiveremark, sendremark, ordernum, nickname, type);
    }

    public static JrmfContentMessage obtain(String title,
                                            String targetid,
                                            String date,
                                            String money,
                                            String remark,
                                            String receiveremark,
                                            String sendremark,
                                            String extra,
                                            String ordernum,
                                            String nickname,
                                            int type) {

        return new JrmfContentMessage(title, targetid, date, money, remark, receiveremark, sendremark, extra, ordernum, nickname, type);
    }

    @Override
    public byte[] encode() {
        // title, remark, receiveremark, sendremark and nickname pass through getExpression first;
        // targetid, date, money, extra and ordernum are written unchanged.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", getExpression(getTitle()));
            jsonObj.put("targetid", getTargetid());
            jsonObj.put("date", getDate());
            jsonObj.put("money", getMoney());
            jsonObj.put("remark", getExpression(getRemark()));
            jsonObj.put("receiveremark", getExpression(getReceiveremark()));
            jsonObj.put("sendremark", getExpression(getSendremark()));
            jsonObj.put("extra", getExtra());
            // Written as a JSON number, matching optInt in the byte[] constructor.
            jsonObj.put("type", getType());
            jsonObj.put("ordernum", getOrdernum());
            jsonObj.put("nickname", getExpression(getNickname()));
        } catch (JSONException e) {
            // A JSONException is only logged, and the keys already put are still encoded below.
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Java requires every platform to support UTF-8, so the empty array below is reached
            // only if getBytes throws.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new byte[0];
    }

    /**
     * Replaces each token of the form [/u, hex digits, ] with the character for that code point.
     * For example, "a[/u41]b" becomes "aAb" because 0x41 is 65, which is 'A'. A code point above
     * 0xFFFF yields a surrogate pair. A token whose value overflows int or is not a valid code
     * point is left exactly as it was, and text with no tokens comes back unchanged.
     */
    private String getExpression(String content) {
        Pattern patt = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher matcher = patt.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String replacement;
            try {
                replacement = toExpressionChar(matcher.group(1));
            } catch (IllegalArgumentException e) {
                replacement = matcher.group();
            }
            // quoteReplacement stops $ or \ in the replacement from being read as group references
            // by appendReplacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        // Copies the text after the last match, or the whole input when nothing matched.
        matcher.appendTail(sb);

        Log.d("getExpression--", sb.toString());
        return sb.toString();
    }

    private String toExpressionChar(String expressionPoint) {
        // parseInt throws NumberFormatException, a subclass of IllegalArgumentException, when the
        // value exceeds int range, and toChars throws IllegalArgumentException outside the Unicode
        // range, so getExpression catches both.
        return String.valueOf(Character.toChars(Integer.parseInt(expressionPoint, 16)));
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; writeString accepts null, so a null field comes
        // back as null rather than "".
        dest.writeString(title);
        dest.writeString(targetid);
        dest.writeString(date);
        dest.writeString(money);
        dest.writeString(remark);
        dest.writeString(receiveremark);
        dest.writeString(sendremark);
        dest.writeString(extra);
        dest.writeString(ordernum);
        dest.writeString(nickname);
        dest.writeInt(type);
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<JrmfContentMessage> CREATOR = new Parcelable.Creator<JrmfContentMessage>() {
        @Override
        public JrmfContentMessage createFromParcel(Parcel in) {
            return new JrmfContentMessage(in);
        }

        @Override
        public JrmfContentMessage[] newArray(int size) {
            return new JrmfContentMessage[size];
        }
    };
}
