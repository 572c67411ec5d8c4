// Stand-in for RongCloud IM 2.x ILocationChangedListener: told about participants of a shared location.
package io.rong.imkit.plugin.location;

public interface ILocationChangedListener {
    void onLocationChanged(double latitude, double longitude, String userId);

    void onParticipantJoinSharing(String userId);

    void onParticipantQuitSharing(String userId);
}
