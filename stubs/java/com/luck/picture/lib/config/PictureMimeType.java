// Stand-in for PictureSelector (com.luck.picture.lib): media kinds and the MIME type of a picture file.
package com.luck.picture.lib.config;

import android.webkit.MimeTypeMap;

public final class PictureMimeType {
    public static final String JPEG = ".JPEG";

    private PictureMimeType() {
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    /** "image/png" for a .png path and so on; "image/jpeg" when the extension is unknown. */
    public static String createImageType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path == null ? "" : path.replace(' ', '_')).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null && type.startsWith("image/") ? type : "image/jpeg";
    }
}
