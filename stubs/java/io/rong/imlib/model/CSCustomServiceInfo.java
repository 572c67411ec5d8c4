// Stand-in for RongCloud IM 2.x CSCustomServiceInfo: visitor details handed to a customer-service chat.
package io.rong.imlib.model;

public class CSCustomServiceInfo {
    private String province;
    private String city;

    public static class Builder {
        private final CSCustomServiceInfo info = new CSCustomServiceInfo();

        public Builder province(String province) {
            info.province = province;
            return this;
        }

        public Builder city(String city) {
            info.city = city;
            return this;
        }

        public CSCustomServiceInfo build() {
            return info;
        }
    }
}
