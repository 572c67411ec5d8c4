/*
 * Flattens a shareable message to a Bundle and back. toBundle writes the common fields and the
 * media object's type code, then lets the media object add its own keys to the same Bundle.
 * fromBundle picks the media class from that stored code before the object reads its fields back.
 * The code is the only link between the two sides, so a media class is rebuilt only if fromBundle
 * has a case for it.
 */
package zwl.chat.opensdk.msg;

import android.os.Bundle;

/**
 * A shared message: title, description and thumbnail, plus one media object whose type() is the
 * "_mmessage_type" the share screen reads (4 = text, 5 = image, 6 = web page).
 */
public class SXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public int getType() {
        // 0 marks a message without media; fromBundle has no case for 0, so such a message comes
        // back with a null media object.
        return this.mediaObject == null ? 0 : this.mediaObject.type();
    }

    public interface IMediaObject {
        int type();

        void serialize(Bundle bundle);

        void unserialize(Bundle bundle);

        boolean checkArgs();
    }

    public static class Builder {

        public static Bundle toBundle(SXMediaMessage message) {
            Bundle bundle = new Bundle();
            bundle.putString("_mmessage_title", message.title);
            bundle.putString("_mmessage_description", message.description);
            bundle.putByteArray("_mmessage_thumbdata", message.thumbData);
            bundle.putInt("_mmessage_type", message.getType());
            if (message.mediaObject != null) {
                message.mediaObject.serialize(bundle);
            }
            return bundle;
        }

        /**
         * A null bundle gives an empty message. The media object is rebuilt from "_mmessage_type".
         */
        public static SXMediaMessage fromBundle(Bundle bundle) {
            SXMediaMessage message = new SXMediaMessage();
            if (bundle == null) {
                return message;
            }
            message.title = bundle.getString("_mmessage_title");
            message.description = bundle.getString("_mmessage_description");
            message.thumbData = bundle.getByteArray("_mmessage_thumbdata");
            // A missing key reads as 0. Any code other than 4, 5 or 6 leaves mediaObject null, so
            // the media keys in the Bundle are then ignored.
            switch (bundle.getInt("_mmessage_type")) {
                case 4:
                    message.mediaObject = new SXTextObject();
                    break;
                case 5:
                    message.mediaObject = new SXImageObject();
                    break;
                case 6:
                    message.mediaObject = new SXWebpageObject();
                    break;
            }
            if (message.mediaObject != null) {
                message.mediaObject.unserialize(bundle);
            }
            return message;
        }
    }
}
