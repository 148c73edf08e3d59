package com.welvavan.utils;

/**
 * RichTextUtils under the names the bbs title view uses.
 */
public class PostContentUtils extends RichTextUtils {

    public static String parseText(String content) {
        return toPlainText(content);
    }
}
