/*
 * Describes a web page as shareable media: a page URL plus optional extra info, image URL and
 * canvas page XML. serialize and unserialize copy all four fields to and from a Bundle under
 * matching "_sxwebpageobject_" keys, and checkArgs validates only the page URL.
 */
package zwl.chat.opensdk.msg;

import android.os.Bundle;
import android.util.Log;

public class SXWebpageObject implements SXMediaMessage.IMediaObject {
    private static final int LENGTH_LIMIT = 10240;
    private static final String TAG = "SXWebpageObject";
    public String canvasPageXml;
    public String extInfo;
    public String imgurl;
    public String webpageUrl;

    public int type() {
        return 6;
    }

    public SXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public SXWebpageObject() {
    }

    /**
     * Each key here must match the one unserialize reads, or that field comes back null on the
     * other side.
     */
    public void serialize(Bundle bundle) {
        bundle.putString("_sxwebpageobject_extinfo", this.extInfo);
        bundle.putString("_sxwebpageobject_webpageurl", this.webpageUrl);
        bundle.putString("_sxwebpageobject_canvaspagexml", this.canvasPageXml);
        bundle.putString("_sxwebpageobject_imgurl", this.imgurl);
    }

    /**
     * Bundle.getString returns null for any key the bundle lacks, so missing fields become null.
     */
    public void unserialize(Bundle bundle) {
        this.extInfo = bundle.getString("_sxwebpageobject_extinfo");
        this.webpageUrl = bundle.getString("_sxwebpageobject_webpageurl");
        this.canvasPageXml = bundle.getString("_sxwebpageobject_canvaspagexml");
        this.imgurl = bundle.getString("_sxwebpageobject_imgurl");
    }

    /**
     * Passes only for a non-null, non-empty URL of at most 10240 characters: "" fails, and a
     * 10241-character URL fails; the other three fields are never checked.
     */
    public boolean checkArgs() {
        String webpageUrl = this.webpageUrl;
        if (webpageUrl != null && webpageUrl.length() != 0) {
            if (this.webpageUrl.length() <= 10240) {
                return true;
            }
        }
        Log.e(TAG, "checkArgs fail, webpageUrl is invalid");
        return false;
    }
}
