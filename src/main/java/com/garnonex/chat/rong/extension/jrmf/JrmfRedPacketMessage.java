package com.garnonex.chat.rong.extension.jrmf;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnonex.chat.rong.extension.alipayredpacket.AlipayRedPacketMessage;

import io.rong.imlib.MessageTag;

/**
 * 金融红包 (jrmf) red packet message, sent by the chat after the jrmf send screen returns the
 * envelope: the same body as the Alipay red packet message (Bribery_ID the envelope id, Bribery_Name
 * its name, Bribery_Message the wish words, content the summary "[name] wish") under its own object
 * name, so it gets its own bubble. Its opened notice is RCJrmf:RpOpendMsg.
 */
@MessageTag(value = "RCJrmf:RpMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class JrmfRedPacketMessage extends AlipayRedPacketMessage {

    public JrmfRedPacketMessage() {
    }

    public static JrmfRedPacketMessage obtain(String briberyId, String briberyName, String briberyMessage, String content) {
        JrmfRedPacketMessage obtain = new JrmfRedPacketMessage();
        obtain.setBribery_ID(briberyId);
        obtain.setBribery_Name(briberyName);
        obtain.setBribery_Message(briberyMessage);
        obtain.setContent(content);
        return obtain;
    }

    public JrmfRedPacketMessage(byte[] data) {
        super(data);
    }

    protected JrmfRedPacketMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<JrmfRedPacketMessage> CREATOR = new Parcelable.Creator<JrmfRedPacketMessage>() {
        @Override
        public JrmfRedPacketMessage createFromParcel(Parcel source) {
            return new JrmfRedPacketMessage(source);
        }

        @Override
        public JrmfRedPacketMessage[] newArray(int size) {
            return new JrmfRedPacketMessage[size];
        }
    };
}
