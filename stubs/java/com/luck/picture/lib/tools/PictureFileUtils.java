// Stand-in for PictureSelector (com.luck.picture.lib): the camera's output file and the picker's
// cache folder (where picked pictures are copied).
package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    public static File createCameraFile(Context context, int type, String outputCameraPath, String format) {
        File dir = !TextUtils.isEmpty(outputCameraPath) ? new File(outputCameraPath)
                : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getCacheDir(), "camera");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + (TextUtils.isEmpty(format) ? ".jpg" : format));
        try {
            file.createNewFile();
        } catch (IOException ignored) {
            // the camera app writes the file itself
        }
        return file;
    }

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }

    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
