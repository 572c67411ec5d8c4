/*
 * Builds a fallback avatar for a RongIM UserInfo and returns its file uri string. The file is
 * named by the MD5 of "id/name" under cache/avatar, so a later call for the same id and name
 * returns the saved file without drawing. Otherwise it paints a 120x120 square in a colour chosen
 * by the id hash, writes the trimmed name's first character in white, and saves it as PNG.
 */
package com.garnonex.chat.server.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.pelvirex.base.app.BaseApp;
import com.pelvirex.base.utils.EncryptUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import io.rong.imlib.model.UserInfo;

/**
 * 没有头像的用户生成默认头像: 取名字的第一个字写在按用户 id 选定颜色的底色上，存为缓存目录下的 png。
 */
public class RongGenerate {
    private static final int SIZE = 120;
    private static final int[] COLORS = {
            Color.parseColor("#E97FFB"), Color.parseColor("#00B8D4"), Color.parseColor("#82B2FF"),
            Color.parseColor("#F3DB73"), Color.parseColor("#F0857C"), Color.parseColor("#72C794")};

    /**
     * @return 头像文件的 uri 字符串；写文件失败时 null
     */
    public static String generateDefaultAvatar(UserInfo userInfo) {
        String name = userInfo.getName();
        // A null id becomes "", whose hash is 0, so every such user gets COLORS[0].
        String id = userInfo.getUserId() == null ? "" : userInfo.getUserId();
        File dir = new File(BaseApp.getAppContext().getCacheDir(), "avatar");
        File file = new File(dir, EncryptUtils.encryptMD5ToString(id + "/" + name) + ".png");
        if (file.isFile()) {
            return Uri.fromFile(file).toString();
        }
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // hashCode can be negative, so the remainder lies in -5..5 and Math.abs makes it an index
        // 0..5; a remainder of -3 picks COLORS[3].
        canvas.drawColor(COLORS[Math.abs(id.hashCode() % COLORS.length)]);
        if (name != null && name.trim().length() > 0) {
            // codePointAt keeps a surrogate pair whole, so a leading emoji or rare CJK character
            // is drawn as one glyph.
            String first = new String(Character.toChars(name.trim().codePointAt(0)));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(SIZE / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(first, SIZE / 2f, SIZE / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Uri.fromFile(file).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
