/*
 * Derives uppercase pinyin initials from text via pinyin4j and keeps a process-wide cache of
 * typefaces loaded from assets.
 */
package com.garnonex.chat.chat.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.pelvirex.base.utils.FormatUtil;

import java.util.HashMap;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinUtils {

    private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

    /**
     * 获取指定字符首字母
     */
    public static String getFirstHeadWordChar(String text){
        // Null, empty or whitespace-only text yields "".
        if(isNull(text)) return "";
        String tmp = text.substring(0, 1);
        // If `FormatUtil.isOkFirst` rejects the first character, the result is "" rather than that
        // character.
        if(!FormatUtil.isOkFirst(tmp)) return "";
        char word = text.charAt(0);
        // pinyin4j returns null for characters without a pinyin reading, so those are kept
        // unchanged. For characters with several readings, the first one is used. Example: '中'
        // gives "zhong1", so the result is "Z".
        String[] wordCharArray = PinyinHelper.toHanyuPinyinStringArray(word);
        if(wordCharArray != null){
            word = wordCharArray[0].charAt(0);
        }
        String result = "" + word;
        result = string2AllTrim(result);
        return result.toUpperCase();
    }

    /**
     * 获取文字的拼音首字母
     */
    public static String getPinYinHeadChar(String text){
        if (isNull(text)) return "";
        String convert = "";
        for (int i = 0; i < text.length(); i++) {
            char word = text.charAt(i);
            String[] wordCharArray = PinyinHelper.toHanyuPinyinStringArray(word);
            if (wordCharArray != null) {
                // Initials are concatenated and spaces are stripped afterwards. For example, "中国
                // A" becomes "zg a", then "zga", then "ZGA".
                convert += wordCharArray[0].charAt(0);
            } else {
                convert += word;
            }
        }
        convert = string2AllTrim(convert);
        return convert.toUpperCase();
    }

    /**
     * 对象是否为空
     */
    public static boolean isNull(Object obj) {
        // `String.valueOf` lets any object be tested, and whitespace-only strings count as null.
        return obj == null || String.valueOf(obj).trim().equals("");
    }


    /**
     * 去除多余空格
     */
    public static String string2AllTrim(String param) {
        if (isNull(param)) return "";
        // Only ASCII spaces are removed inside the string. Tabs or other whitespace between
        // characters remain.
        return param.trim().replace(" ", "");
    }

    public static void main(String[] args) {
        String c = getFirstHeadWordChar("中国");
        String s = getPinYinHeadChar("中国");
        System.out.println(c);
        System.out.println(s);
    }

    /**
     * 根据字体文件设置字体
     *
     * @param path    字体文件的路径
     * @param context 上下文
     * @return 字体
     */
    public static Typeface getTypeface(String path, Context context) {
        // Typefaces are cached by asset path, so repeated calls reuse one instance.
        Typeface tf = fontCache.get(path);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), path);
            } catch (Exception e) {
                // A failed load returns null and caches nothing, so the next call for that path
                // tries again.
                return null;
            }
            fontCache.put(path, tf);
        }
        return tf;


    }

}
