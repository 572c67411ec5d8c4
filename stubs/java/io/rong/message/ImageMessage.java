// Stand-in for RongCloud IM 2.x ImageMessage (RC:ImgMsg): an image by URI. Nothing is uploaded: the image travels
// as the URI it was sent with (remote, or the sender's local one).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private boolean full;
    private String extra;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return obtain(thumUri, localUri, false);
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.localUri = localUri;
        m.full = isFull;
        return m;
    }

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String uri = o.optString("imageUri", null);
            remoteUri = uri == null ? null : Uri.parse(uri);
            // The thumbnail is just the remote URI in this stub, unlike RongCloud's ImageMessage,
            // which carries its thumbnail as base64 data in a content field.
            thumUri = remoteUri;
            full = o.optBoolean("isFull");
            extra = o.optString("extra", null);
            setUserInfo(parseJsonToUserInfo(o.optJSONObject("user")));
        } catch (JSONException ignored) {
        }
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            Uri uri = getMediaUrl();
            o.putOpt("imageUri", uri == null ? null : uri.toString());
            o.put("isFull", full);
            o.putOpt("extra", extra);
            o.putOpt("user", getJSONUserInfo());
        } catch (JSONException ignored) {
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    public Uri getThumUri() { return thumUri; }
    public Uri getLocalUri() { return localUri; }
    public void setLocalPath(Uri localUri) { this.localUri = localUri; }
    public Uri getRemoteUri() { return remoteUri; }

    /** The URI the image is read from: the remote one when known, else the local one. */
    public Uri getMediaUrl() { return remoteUri != null ? remoteUri : localUri; }

    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
        dest.writeString(localUri == null ? null : localUri.toString());
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            ImageMessage m = new ImageMessage(in.createByteArray());
            String local = in.readString();
            m.localUri = local == null ? null : Uri.parse(local);
            return m;
        }

        @Override
        public ImageMessage[] newArray(int size) { return new ImageMessage[size]; }
    };
}
