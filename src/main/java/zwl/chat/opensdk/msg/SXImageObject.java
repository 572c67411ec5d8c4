/*
 * Carries a shared image for a media message, either as raw bytes or as a file path. serialize and
 * unserialize move both fields through the message's Bundle under their own keys. Type 5 is the
 * code the message builder reads to rebuild this class on the receiving side.
 */
package zwl.chat.opensdk.msg;

import android.os.Bundle;
import android.util.Log;

public class SXImageObject implements SXMediaMessage.IMediaObject {
    private static final int CONTENT_LENGTH_LIMIT = 10485760;
    private static final String TAG = "SXImageObject";
    public byte[] imageData;
    public String imagePath;

    public int type() {
        return 5;
    }

    public void serialize(Bundle bundle) {
        bundle.putByteArray("_sximageobject_imagedata", this.imageData);
        bundle.putString("_sximageobject_imagepath", this.imagePath);
    }

    public void unserialize(Bundle bundle) {
        this.imageData = bundle.getByteArray("_sximageobject_imagedata");
        this.imagePath = bundle.getString("_sximageobject_imagepath");
    }

    /**
     * Either the bytes or a path must be given; bytes may be at most 10 MiB.
     */
    public boolean checkArgs() {
        if ((this.imageData == null || this.imageData.length == 0)
                && (this.imagePath == null || this.imagePath.length() == 0)) {
            Log.e(TAG, "checkArgs fail, all arguments are null");
            return false;
        }
        // A path alone passes without any size check, because the limit applies only to bytes.
        // Exactly 10485760 bytes still passes, and 10485761 fails.
        if (this.imageData != null && this.imageData.length > CONTENT_LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, content is too large");
            return false;
        }
        return true;
    }
}
