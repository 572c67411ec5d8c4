// Stand-in for RongCloud IM 2.x PublicServiceProfile: name of a public-service account (the relay has none).
package io.rong.imlib.model;

public class PublicServiceProfile {
    private String name;

    public String getName() { return name; }
}
