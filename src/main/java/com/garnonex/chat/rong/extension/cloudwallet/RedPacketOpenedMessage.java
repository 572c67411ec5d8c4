/*
 * A packet-opened notice that keeps the parent's fields, JSON keys and parcel format and changes
 * only the object name. It is flagged persisted but not counted, so it is stored without adding to
 * the unread count.
 */
package com.garnonex.chat.rong.extension.cloudwallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnonex.chat.rong.extension.alipayredpacket.AlipayRedPacketOpenedMessage;

import io.rong.imlib.MessageTag;

/**
 * 云钱包红包被领取的通知: the Alipay opened notice under its own object name, shown by
 * RedPacketOpenMessageProvider. AppContext reads it as an AlipayRedPacketOpenedMessage.
 */
@MessageTag(value = "SX:HFRpOpendMsg", flag = MessageTag.ISPERSISTED)
public class RedPacketOpenedMessage extends AlipayRedPacketOpenedMessage {

    public RedPacketOpenedMessage() {
    }

    /**
     * Decoding is wholly the parent's; the JSON is identical under either tag.
     */
    public RedPacketOpenedMessage(byte[] data) {
        super(data);
    }

    protected RedPacketOpenedMessage(Parcel in) {
        super(in);
    }

    /**
     * Same argument order as AlipayRedPacketOpenedMessage.obtain.
     */
    public static RedPacketOpenedMessage obtain(String sendPacketId, String sendNickName, String openPacketId, String packetId, String isGetDone, String openNickName, String extra) {
        // packetId is set first although it is the fourth argument; the setter order does not
        // matter, only the argument positions do.
        RedPacketOpenedMessage obtain = new RedPacketOpenedMessage();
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
     * Returns this subclass, so a parcelled notice keeps its own tag after unparcelling.
     */
    public static final Parcelable.Creator<RedPacketOpenedMessage> CREATOR = new Parcelable.Creator<RedPacketOpenedMessage>() {
        @Override
        public RedPacketOpenedMessage createFromParcel(Parcel source) {
            return new RedPacketOpenedMessage(source);
        }

        @Override
        public RedPacketOpenedMessage[] newArray(int size) {
            return new RedPacketOpenedMessage[size];
        }
    };
}
