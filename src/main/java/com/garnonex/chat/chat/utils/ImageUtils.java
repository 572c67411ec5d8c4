/*
 * Prepares images for upload and for local caching. bitmapToString decodes a file downsampled
 * toward 480 x 800 through getSmallBitmap and calculateInSampleSize, recompresses it as JPEG, then
 * Base64- and URL-encodes it. fileToBase64 applies the same encoding to a file's raw bytes.
 * getGildeImgToCache downloads an image through Glide off the main thread and reports the cached
 * File on the main thread.
 */
package com.garnonex.chat.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageUtils {

    public static String bitmapToString(String imgPath) throws UnsupportedEncodingException {
        // 将Bitmap转换成字符串
        byte[] bStream = null;
        Bitmap bitmap = getSmallBitmap(imgPath);
        // A missing or undecodable file makes decodeFile return null, which is returned as null
        // here.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // JPEG quality 40 of 100 trades detail for a smaller upload; the logged length is the size
        // after this step.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, byteStream);
        bStream = byteStream.toByteArray();
        Log.d("Image", "压缩后的大小="+bStream.length);


        // NO_WRAP keeps the Base64 on one line, and URL encoding turns its '+', '/' and '=' into
        // %2B, %2F and %3D so the text survives a form or query string.
        return URLEncoder.encode(
                Base64.encodeToString(bStream, Base64.NO_WRAP), "utf8");

    }



    /**
     * 根据路径获得图片信息并按比例压缩，返回bitmap
     */
    public static Bitmap getSmallBitmap(String filePath ) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels; for an
        // unreadable file both come back as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 480, 800);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }




    /**
     * 计算压缩的大小
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                                     int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Images within 480 x 800 on both sides, and files whose bounds came back as -1, keep a
        // sample size of 1.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);


            // The smaller ratio downsamples only as far as the less oversized side allows.
            // Example: 1080 wide by 1920 high gives round(2.4) = 2 and round(2.25) = 2, so 2 and a
            // 540 x 960 decode; 4000 wide by 3000 high gives round(3.75) = 4 against round(8.33) =
            // 8, so 4. A small side can round to 0, which BitmapFactory treats as 1.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }



    public static  String fileToBase64(File file) {
        String result = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // available() sizes the buffer as the file length, and the count returned by read sets
            // how many bytes are encoded.
            byte[] data = new byte[in.available()];

            result = URLEncoder.encode(
                    Base64.encodeToString(data, 0, in.read(data), Base64.NO_WRAP), "utf8");

        } catch (FileNotFoundException e) {
            // A failure is printed and leaves result null, which is what the caller receives.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }



    public static Observable<File> getGildeImgToCache(final Context context, final Uri imgUrl) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                // submit().get() blocks until the download finishes, which is why the work is
                // subscribed on the io scheduler; a thrown error reaches the subscriber's onError.
                e.onNext(
                        Glide.with(context)
                                .download(imgUrl)
                                .submit()
                                .get()
                );
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
