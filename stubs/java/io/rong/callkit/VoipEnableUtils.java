// Stand-in for RongCloud CallKit VoipEnableUtils: there is no call service here, so VoIP is always disabled.
package io.rong.callkit;

public class VoipEnableUtils {
    private static final VoipEnableUtils INSTANCE = new VoipEnableUtils();

    public static VoipEnableUtils getInstance() {
        return INSTANCE;
    }

    public boolean isVoipNotEnable() {
        return true;
    }
}
