package com.welvavan.utils;

import com.welvavan.data.topic.ImageInfo;
import com.welvavan.data.topic.RichItem;

import java.util.ArrayList;
import java.util.List;

/**
 * RichTextUtils under the names the topic detail and comment screens use.
 */
public class RichTextParser extends RichTextUtils {

    public static ArrayList<ImageInfo> buildImageInfos(List<RichItem> items) {
        return buildRichContent(items);
    }

    public static ArrayList<ImageInfo> extractImages(String content) {
        return parseImages(content);
    }

    public static List<String> extractImageUrls(String content) {
        List<String> urls = new ArrayList<>();
        for (ImageInfo info : parseImages(content)) {
            urls.add(info.url);
        }
        return urls;
    }

    public static String parseRichText(String content) {
        return toPlainText(content);
    }
}
