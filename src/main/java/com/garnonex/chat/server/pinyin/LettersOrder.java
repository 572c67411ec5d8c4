/*
 * Orders initial letters A-Z by String.compareTo, with null, empty and "#"-prefixed values equal
 * to each other and after every letter.
 */
package com.garnonex.chat.server.pinyin;

/**
 * 首字母的排序规则: 字母按 A-Z，"#"(及空)排在所有字母之后。
 */
final class LettersOrder {
    private LettersOrder() {
    }

    static int compare(String l1, String l2) {
        boolean other1 = l1 == null || l1.isEmpty() || l1.startsWith("#");
        boolean other2 = l2 == null || l2.isEmpty() || l2.startsWith("#");
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return l1.compareTo(l2);
    }
}
