/*
 * Adds a camera entry to a chat extension's plugin panel: a tap checks storage and camera
 * permissions, then launches an image-capture app that writes a JPEG into the public Pictures
 * directory. requestCamera records the target file in mTakePictureUri, and onClick stores the
 * fragment in convFragment. onActivityResult reads both to scan the photo into the media store and
 * hand it to the fragment, cast to ConversationFragment, as an image result.
 */
package com.garnonex.chat.rong.extension;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.garnonex.chat.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.PermissionCheckUtil;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class CameraPlugin implements IPluginModule {
    /**
     * Request code passed to startActivityForPluginResult and checked as the literal 1 in
     * onActivityResult; it is also the value stored for the photo in the result map.
     */
    private static final int CAMERA = 1;
    private Uri mTakePictureUri;
    private Fragment convFragment;

    public CameraPlugin() {
    }

    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_camera_plugin_icon);
    }

    public String obtainTitle(Context context) {
        return "拍照";
    }

    public void onClick(Fragment currentFragment, RongExtension extension) {
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        // When either permission is missing, only the request (code 100) is made and the camera is
        // not opened; the user has to tap again after granting.
        if (!PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
            PermissionCheckUtil.requestPermissions(currentFragment, permissions, 100);
        } else {
            this.convFragment = currentFragment;
            this.requestCamera(currentFragment, extension);
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled capture is ignored; a null
        // mTakePictureUri means no capture was started.
        if (resultCode != 0 && requestCode == 1 && mTakePictureUri != null) {
            MediaScannerConnection.scanFile(this.convFragment.getContext(), new String[]{
                    mTakePictureUri.getPath()
            }, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            LinkedHashMap temp = new LinkedHashMap();
            temp.put("file://" + mTakePictureUri.getPath(), CAMERA);
            ((ConversationFragment)this.convFragment).onImageResult(temp, false);
        }
    }

    private void requestCamera(Fragment currentFragment, RongExtension extension) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if(!dir.exists()) {
            dir.mkdirs();
        }

        // Naming by current milliseconds gives each capture a new file, e.g. a clock of 1234
        // yields 1234.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        this.mTakePictureUri = Uri.fromFile(file);

        Uri uri;
        Intent intent;
        List queryIntentActivities;
        intent = new Intent("android.media.action.IMAGE_CAPTURE");
        queryIntentActivities = currentFragment.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // mTakePictureUri is already set at this point, so it holds the new path even when no
        // camera app resolves and only the toast is shown.
        if (queryIntentActivities.size() <= 0) {
            Toast toast = Toast.makeText(currentFragment.getContext(), currentFragment.getResources().getString(R.string.rc_voip_cpu_error), Toast.LENGTH_SHORT);
            toast.show();
        } else {
            try {
                uri = FileProvider.getUriForFile(currentFragment.getContext(), currentFragment.getActivity().getPackageName() + currentFragment.getString(R.string.rc_authorities_fileprovider), file);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("Please check IMKit Manifest FileProvider config.");
            }

            for (Iterator iterator = queryIntentActivities.iterator(); iterator.hasNext(); ) {
                ResolveInfo info = (ResolveInfo) iterator.next();
                String packageName = info.activityInfo.packageName;
                // Flag 2 is FLAG_GRANT_WRITE_URI_PERMISSION and 1 is
                // FLAG_GRANT_READ_URI_PERMISSION, granted to every matching package so whichever
                // camera app is picked can write the photo through the content Uri.
                currentFragment.getActivity().grantUriPermission(packageName, uri, 2);
                currentFragment.getActivity().grantUriPermission(packageName, uri, 1);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            extension.startActivityForPluginResult(intent, CAMERA, this);
        }
    }

}
