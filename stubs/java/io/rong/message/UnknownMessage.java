// Stand-in for RongCloud IM 2.x UnknownMessage: the content of a received message whose type nobody
// registered (the message keeps its own object name); handled by code, never shown or stored.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:UnknownMsg", flag = MessageTag.NONE)
public class UnknownMessage extends MessageContent {
    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
