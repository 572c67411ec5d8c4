package com.garnonex.chat.rong.extension.cloudwallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnonex.chat.rong.extension.alipayredpacket.AlipayRedPacketMessage;

import io.rong.imlib.MessageTag;

/**
 * 云钱包（汇付）红包消息: the same body as the Alipay red packet message under its own object name,
 * so it gets its own bubble (RedPacketMessageProvider). The server sends it when a packet is paid.
 */
@MessageTag(value = "SX:HFRpMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RedPacketMessage extends AlipayRedPacketMessage {

    public RedPacketMessage() {
    }

    public RedPacketMessage(byte[] data) {
        super(data);
    }

    protected RedPacketMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RedPacketMessage> CREATOR = new Parcelable.Creator<RedPacketMessage>() {
        @Override
        public RedPacketMessage createFromParcel(Parcel source) {
            return new RedPacketMessage(source);
        }

        @Override
        public RedPacketMessage[] newArray(int size) {
            return new RedPacketMessage[size];
        }
    };
}
