/*
 * Transfer message body for the IM library, stored as six strings. The class has getters but no
 * setters, so the fields are set only through obtain, JSON decoding or a parcel. encode and the
 * byte[] constructor map each field to a JSON key of the same name. writeToParcel and the Parcel
 * constructor copy the same six fields plus the user info in one fixed order, so each pair must
 * change together.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金融转账消息. transferStatus "0" is a transfer waiting to be received, "1" received and "2"
 * returned; the receive and return notices reuse this type with the transfer's sender as
 * transferSourceUserId and the receiver as transferReceiveUserId.
 */
@MessageTag(value = "RCJrmf:TransferMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class JrmfTransferAccountsMessage extends MessageContent {

    private String transferOrder;// 转账单号
    private String transferAmount;// 转账金额
    private String transferSourceUserId;// 转账人
    private String transferReceiveUserId;// 收款人
    private String transferDesp;// 转账说明
    private String transferStatus;// 0 待收款 1 已收款 2 已退回

    public JrmfTransferAccountsMessage() {
    }

    /**
     * The argument order equals the field order; the user info is left unset here.
     */
    public static JrmfTransferAccountsMessage obtain(String transferOrder, String transferAmount, String transferSourceUserId,
                                                     String transferReceiveUserId, String transferDesp, String transferStatus) {
        JrmfTransferAccountsMessage obtain = new JrmfTransferAccountsMessage();
        obtain.transferOrder = transferOrder;
        obtain.transferAmount = transferAmount;
        obtain.transferSourceUserId = transferSourceUserId;
        obtain.transferReceiveUserId = transferReceiveUserId;
        obtain.transferDesp = transferDesp;
        obtain.transferStatus = transferStatus;
        return obtain;
    }

    /**
     * Fields whose keys are missing stay null; malformed JSON is only printed.
     */
    public JrmfTransferAccountsMessage(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, "UTF-8"));
            // optString with a null fallback keeps missing keys null and turns non-string values
            // into text: {"transferAmount": 12.5} gives "12.5".
            transferOrder = jsonObject.optString("transferOrder", null);
            transferAmount = jsonObject.optString("transferAmount", null);
            transferSourceUserId = jsonObject.optString("transferSourceUserId", null);
            transferReceiveUserId = jsonObject.optString("transferReceiveUserId", null);
            transferDesp = jsonObject.optString("transferDesp", null);
            // Status stays a string; "1" and 1 in the JSON both decode to "1".
            transferStatus = jsonObject.optString("transferStatus", null);
            // Read last, so a "user" value that is not an object throws only after all six fields
            // are set.
            if (jsonObject.has("user")) {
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
            // Each field goes through putIfSet, so "" and null are both omitted, and a round trip
            // turns "" into null.
            putIfSet(jsonObj, "transferOrder", transferOrder);
            putIfSet(jsonObj, "transferAmount", transferAmount);
            putIfSet(jsonObj, "transferSourceUserId", transferSourceUserId);
            putIfSet(jsonObj, "transferReceiveUserId", transferReceiveUserId);
            putIfSet(jsonObj, "transferDesp", transferDesp);
            putIfSet(jsonObj, "transferStatus", transferStatus);
            // The base class's user info goes under "user", the key the byte[] constructor reads.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Null is returned only when building or encoding the JSON fails.
            return null;
        }
    }

    /**
     * Shared by every field in encode; a JSONException from put propagates to encode's catch.
     */
    private static void putIfSet(JSONObject o, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            o.put(key, value);
        }
    }

    public String getTransferOrder() {
        return transferOrder;
    }

    public String getTransferAmount() {
        return transferAmount;
    }

    public String getTransferSourceUserId() {
        return transferSourceUserId;
    }

    public String getTransferReceiveUserId() {
        return transferReceiveUserId;
    }

    public String getTransferDesp() {
        return transferDesp;
    }

    public String getTransferStatus() {
        return transferStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fixed: order number, amount, sender, receiver, description, status, then
        // user info. The Parcel constructor must read the same sequence, or values land in the
        // wrong fields.
        ParcelUtils.writeToParcel(dest, transferOrder);
        ParcelUtils.writeToParcel(dest, transferAmount);
        ParcelUtils.writeToParcel(dest, transferSourceUserId);
        ParcelUtils.writeToParcel(dest, transferReceiveUserId);
        ParcelUtils.writeToParcel(dest, transferDesp);
        ParcelUtils.writeToParcel(dest, transferStatus);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected JrmfTransferAccountsMessage(Parcel in) {
        // Assigns fields directly, since the class has no setters; each line pairs with one write
        // in writeToParcel.
        transferOrder = ParcelUtils.readFromParcel(in);
        transferAmount = ParcelUtils.readFromParcel(in);
        transferSourceUserId = ParcelUtils.readFromParcel(in);
        transferReceiveUserId = ParcelUtils.readFromParcel(in);
        transferDesp = ParcelUtils.readFromParcel(in);
        transferStatus = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Used by the Parcelable framework to rebuild a message from a parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<JrmfTransferAccountsMessage> CREATOR = new Parcelable.Creator<JrmfTransferAccountsMessage>() {
        @Override
        public JrmfTransferAccountsMessage createFromParcel(Parcel source) {
            return new JrmfTransferAccountsMessage(source);
        }

        @Override
        public JrmfTransferAccountsMessage[] newArray(int size) {
            return new JrmfTransferAccountsMessage[size];
        }
    };
}
