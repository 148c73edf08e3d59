package com.welvavan.utils;

import com.welvavan.data.topic.ImageInfo;
import com.welvavan.data.topic.RichItem;

import java.util.ArrayList;
import java.util.List;

/**
 * RichTextUtils under the names the topic list, share and span builders use.
 */
public class ContentParser extends RichTextUtils {

    public static List<RichItem> parseContent(String content) {
        return parseRichItems(content);
    }

    public static ArrayList<ImageInfo> getImageInfos(List<RichItem> items) {
        return buildRichContent(items);
    }

    public static ArrayList<ImageInfo> extractImages(String content) {
        return parseImages(content);
    }

    public static String getPlainText(String content) {
        return toPlainText(content);
    }

    public static String parseText(String content) {
        return toPlainText(content);
    }
}
