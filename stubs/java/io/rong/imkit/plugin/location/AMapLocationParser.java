// Stand-in for RongCloud IM 2.x AMapLocationParser: reads the point out of a network-location JSON answer.
package io.rong.imkit.plugin.location;

import org.json.JSONObject;

public class AMapLocationParser {
    /** null when the answer holds no point. */
    public AMapLocationInfo parserApsJsonResp(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (!o.has("lat") || !(o.has("lng") || o.has("lon"))) return null;
            return new AMapLocationInfo(o.getDouble("lat"), o.has("lng") ? o.getDouble("lng") : o.getDouble("lon"));
        } catch (Exception e) {
            return null;
        }
    }
}
