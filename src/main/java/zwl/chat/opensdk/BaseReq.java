package zwl.chat.opensdk;

import android.os.Bundle;

/**
 * A request sent from a third-party app to this app through an intent's extras. The command type
 * tells the receiving screen what is asked (1 = log in, 2 = send a message).
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public abstract boolean checkArgs();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_sxapi_command_type", getType());
        bundle.putString("_sxapi_basereq_transaction", this.transaction);
    }

    public void fromBundle(Bundle bundle) {
        this.transaction = bundle.getString("_sxapi_basereq_transaction");
    }
}
