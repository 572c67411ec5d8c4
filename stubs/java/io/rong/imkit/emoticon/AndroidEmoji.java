// Stand-in for RongCloud IM 2.x AndroidEmoji: the emoji the board offers and emoji detection in text
// (emoji are drawn by the system font, so text needs no rewriting).
package io.rong.imkit.emoticon;

public class AndroidEmoji {
    public static final int[] BOARD = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B, 0x1F60D, 0x1F618,
            0x1F61C, 0x1F61D, 0x1F61E, 0x1F620, 0x1F621, 0x1F622, 0x1F625, 0x1F628, 0x1F62D, 0x1F631, 0x1F633, 0x1F637,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F339, 0x1F381};

    /** true when the text contains an emoji code point. */
    public static boolean isEmoji(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)) return true;
            i += Character.charCount(cp);
        }
        return false;
    }

    public static String ensure(String text) {
        return text;
    }
}
