// Stand-in for RongCloud IM 2.x DefaultLocationPlugin: the location entry; it hands over to the app's
// RongIM.LocationProvider.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;

public class DefaultLocationPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_location_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_location);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        RongIM.LocationProvider provider = RongIM.getLocationProvider();
        // The callback handed to the app's location provider is empty in this stub, so a chosen
        // location is never sent, unlike the kit, whose callback sends it as a LocationMessage.
        if (provider != null) provider.onStartLocation(extension.getContext(), new RongIM.LocationProvider.LocationCallback() {
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
