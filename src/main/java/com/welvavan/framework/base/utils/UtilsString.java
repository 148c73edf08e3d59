package com.welvavan.framework.base.utils;

/**
 * String checks (those of EmptyUtils) and width folding of chat text.
 */
public class UtilsString extends EmptyUtils {

    /**
     * Folds full-width forms (U+FF01..U+FF5E and the ideographic space) to their ASCII
     * counterparts, so "ＡＢＣ１２３" becomes "ABC123".
     */
    public static String narrow(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '\u3000') {
                chars[i] = ' ';
            } else if (c >= '\uFF01' && c <= '\uFF5E') {
                chars[i] = (char) (c - 0xFEE0);
            }
        }
        return new String(chars);
    }
}
