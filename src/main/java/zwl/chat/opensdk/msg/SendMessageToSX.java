/*
 * Defines the request and response that carry a media message and an app id through Bundles.
 * Req.toBundle writes the base fields, then the message's bundle entries, then the media type and
 * app id. Req.fromBundle reads the base fields, rebuilds the message through
 * SXMediaMessage.Builder and reads the app id back. Resp adds no fields, so everything it carries
 * comes from BaseResp.
 */
package zwl.chat.opensdk.msg;

import android.os.Bundle;
import android.util.Log;

import zwl.chat.opensdk.BaseReq;
import zwl.chat.opensdk.BaseResp;

public class SendMessageToSX {

    public static class Req extends BaseReq {
        private static final String TAG = "SendMessageToSX";
        public String appid;
        public SXMediaMessage message;

        public int getType() {
            return 2;
        }

        public Req() {
        }

        /**
         * Fills every field straight from the given bundle, so it suits bundles written by
         * toBundle.
         */
        public Req(Bundle bundle) {
            fromBundle(bundle);
        }

        /**
         * message must be set before this call, because its getType is read here. The media type
         * and app id are put after putAll, so they replace any same-named keys taken from the
         * message bundle.
         */
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putAll(SXMediaMessage.Builder.toBundle(this.message));
            bundle.putInt("_sxapi_sendmessagetosx_req_media_type", this.message.getType());
            bundle.putString("_sxapi_sendmessagetosx_req_appid", this.appid);
        }

        /**
         * The media type key written by toBundle is not read back here.
         */
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            this.message = SXMediaMessage.Builder.fromBundle(bundle);
            this.appid = bundle.getString("_sxapi_sendmessagetosx_req_appid");
        }

        /**
         * Only the message is checked, so a null appid still passes.
         */
        public boolean checkArgs() {
            if (this.message == null) {
                Log.e(TAG, "checkArgs fail ,message is null");
                return false;
            }
            return true;
        }
    }

    public static class Resp extends BaseResp {
        public int getType() {
            return 2;
        }

        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
        }

        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
        }

        public boolean checkArgs() {
            return true;
        }
    }
}
