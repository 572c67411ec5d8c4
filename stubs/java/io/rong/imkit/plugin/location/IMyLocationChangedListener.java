// Stand-in for RongCloud IM 2.x IMyLocationChangedListener: told the user's own location.
package io.rong.imkit.plugin.location;

public interface IMyLocationChangedListener {
    void onMyLocationChanged(AMapLocationInfo location);
}
