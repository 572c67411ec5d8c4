package zwl.chat.opensdk;

import android.os.Bundle;

/**
 * The answer this app sends back to the caller's ".sxapi.SXEntryActivity": the command type, and an
 * error code (0 = done, -2/-4 = cancelled login, -3 = send failed) with its text.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();

    public abstract boolean checkArgs();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_sxapi_command_type", getType());
        bundle.putInt("_sxapi_baseresp_errcode", this.errCode);
        bundle.putString("_sxapi_baseresp_errstr", this.errStr);
    }

    public void fromBundle(Bundle bundle) {
        this.errCode = bundle.getInt("_sxapi_baseresp_errcode");
        this.errStr = bundle.getString("_sxapi_baseresp_errstr");
    }
}
