/*
 * Lets the user enter a place name and returns it to the activity that started this screen. start
 * opens it for a result, initData wires the toolbar and the two buttons, and onClick builds the
 * result and finishes. Both buttons answer with RESULT_LOCATION as the result code. Only the OK
 * button, given a non-empty trimmed name, fills in the extras. The hide button returns an intent
 * with none of them.
 */
package com.garnonex.chat.rong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;

/**
 * 所在位置 for a new post: the user types a place name, or chooses not to show one. The result
 * (code RESULT_LOCATION, as CirclePublishActivity reads it) carries "choose", "poi" and the device's
 * last known "lng"/"lat" when the system has one.
 */
public class MyLocationActivity extends CommonActivity implements View.OnClickListener {

    public static final int RESULT_LOCATION = 23;

    private EditText mPoiEt;

    public static void start(Activity activity) {
        // The same value 23 is the request code here and the result code in onClick.
        activity.startActivityForResult(new Intent(activity, MyLocationActivity.class), RESULT_LOCATION);
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_my_location;
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.s1_location);
        mPoiEt = findViewById(R.id.location_poi_et);
        findViewById(R.id.location_hide_tv).setOnClickListener(this);
        findViewById(R.id.location_ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        String poi = mPoiEt.getText().toString().trim();
        // Any other click, the hide text, falls through with no extras, so the caller finds no
        // "choose".
        if (v.getId() == R.id.location_ok_btn) {
            if (NullUtil.isEmpty(poi)) {
                showErrorToast("请输入位置");
                // Empty input keeps the screen open and sets no result.
                return;
            }
            data.putExtra("choose", true);
            data.putExtra("poi", poi);
            Location location = lastKnownLocation();
            if (location != null) {
                data.putExtra("lng", location.getLongitude());
                data.putExtra("lat", location.getLatitude());
            }
        }
        setResult(RESULT_LOCATION, data);
        finish();
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers. The first one in list order that
            // has a cached fix is used, whatever the age of that fix.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return location;
            }
        } catch (SecurityException e) {
            // Permission denied: the place name goes without coordinates.
        }
        // This is also reached when no enabled provider has a cached fix.
        return null;
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }
}
