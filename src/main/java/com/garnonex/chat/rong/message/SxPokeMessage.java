/*
 * Carries a poke as chat message content with four strings: text, user id, name and portrait URI.
 * It travels as UTF-8 JSON through encode and the byte[] constructor, and as a Parcel through
 * writeToParcel and the Parcel constructor, and those two must keep the same field order. Only the
 * text goes through getExpression, so [/uHEX] tokens in it are sent as the characters themselves.
 * Getters return "" for null fields.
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

@MessageTag(value = "SX:Poke", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SxPokeMessage extends MessageContent implements Parcelable {
    private String content = "";
    private String userId = "";
    private String name = "";
    private String portraitUri = "";

    public SxPokeMessage() {
    }

    /**
     * Takes the same argument order as the constructor.
     */
    public static SxPokeMessage obtain(String content, String userId, String name, String portraitUri) {
        SxPokeMessage content1 = new SxPokeMessage(content, userId, name, portraitUri);
        return content1;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getPortraitUri() {
        return portraitUri == null ? "" : portraitUri;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public SxPokeMessage(String content, String userId, String name, String portraitUri) {
        this.content = content;
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    /**
     * Missing keys become "" through optString. Only the JSONObject constructor can throw; when it
     * does, the error is logged and the fields keep their "" defaults.
     */
    public SxPokeMessage(byte[] data) {
        String jsonStr = new String(data);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setContent(jsonObj.optString("content"));
            setUserId(jsonObj.optString("userId"));
            setName(jsonObj.optString("name"));
            setPortraitUri(jsonObj.optString("portraitUri"));
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

    }

    public static final Parcelable.Creator<SxPokeMessage> CREATOR = new Creator<SxPokeMessage>() {

        @Override
        public SxPokeMessage createFromParcel(Parcel source) {
            return new SxPokeMessage(source);
        }

        @Override
        public SxPokeMessage[] newArray(int size) {
            return new SxPokeMessage[size];
        }
    };

    /**
     * Reads content, userId, name and portraitUri in the order writeToParcel writes them; changing
     * one side alone swaps the fields.
     */
    protected SxPokeMessage(Parcel in) {
        setContent(in.readString());
        setUserId(in.readString());
        setName(in.readString());
        setPortraitUri(in.readString());
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(portraitUri);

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
     * The key order here differs from the Parcel order, which does no harm because JSON fields are
     * read by name. Null fields go out as "" because the getters are used.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("content", getExpression(getContent()));
            jsonObj.put("portraitUri", getPortraitUri());
            jsonObj.put("userId", getUserId());
            jsonObj.put("name", getName());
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
        // Works like the cloud message: [/u1F44D] becomes one code point. Oversized or invalid hex
        // is kept as written.
        String patternStr = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String replacement;
            // parseInt throws NumberFormatException for values beyond int range, and
            // Character.toChars rejects code points above 10FFFF; both are
            // IllegalArgumentException, so one catch covers them.
            try {
                replacement = toExpressionChar(matcher.group(1));
            } catch (IllegalArgumentException e) {
                replacement = matcher.group();
            }
            // quoteReplacement keeps a decoded '$' or '\' literal. For example, "[/u24]" decodes
            // to "$", which appendReplacement would otherwise read as a group reference.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(buffer);
        Log.d("getExpression--", buffer.toString());
        return buffer.toString();
    }

    /**
     * The pattern admits only hex digits, so parseInt never sees a sign or a stray character here.
     */
    private String toExpressionChar(String unicode) {
        return String.valueOf(Character.toChars(Integer.parseInt(unicode, 16)));
    }
}
