// Stand-in for AMap's network location client (com.amap.api.netlocation): the device's last known
// position from the system location service, as {"lat":..,"lng":..}; "" when there is none (or no
// permission). The system service takes no API key.
package com.amap.api.netlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class AMapNetworkLocationClient {
    private final Context mContext;

    public AMapNetworkLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setApiKey(String key) {
    }

    public String getNetworkLocation() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return "";
        Location best = null;
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no permission for, or no such, provider
            }
        }
        return best == null ? "" : "{\"lat\":" + best.getLatitude() + ",\"lng\":" + best.getLongitude() + "}";
    }
}
