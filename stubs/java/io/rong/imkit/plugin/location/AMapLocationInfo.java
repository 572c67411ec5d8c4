// Stand-in for RongCloud IM 2.x AMapLocationInfo: a located point.
package io.rong.imkit.plugin.location;

public class AMapLocationInfo {
    private final double lat;
    private final double lng;

    public AMapLocationInfo(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
