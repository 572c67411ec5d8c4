/*
 * Carries plain text for a media message as type 4, moving it through a Bundle under a single key.
 */
package zwl.chat.opensdk.msg;

import android.os.Bundle;
import android.util.Log;

public class SXTextObject implements SXMediaMessage.IMediaObject {
    private static final int LENGTH_LIMIT = 10240;
    private static final String TAG = "SXTextObject";
    public String text;

    public int type() {
        return 4;
    }

    public SXTextObject(String text) {
        this.text = text;
    }

    public SXTextObject() {
    }

    public void serialize(Bundle bundle) {
        bundle.putString("_sxtextobject_text", this.text);
    }

    public void unserialize(Bundle bundle) {
        this.text = bundle.getString("_sxtextobject_text");
    }

    public boolean checkArgs() {
        // Accepts 1 to 10240 chars as counted by length(). Null, an empty string or 10241 chars
        // fail.
        if (this.text == null || this.text.length() == 0 || this.text.length() > LENGTH_LIMIT) {
            Log.e(TAG, "checkArgs fail, text is invalid");
            return false;
        }
        return true;
    }
}
