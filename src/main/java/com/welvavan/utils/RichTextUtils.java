package com.welvavan.utils;

import androidx.annotation.Nullable;

import com.welvavan.data.topic.ImageInfo;
import com.welvavan.data.topic.RichItem;
import com.welvavan.data.topic.RichTextInfo;
import com.welvavan.module.picture.PictureUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and builds the rich content of topics. Rich content is a sequence of elements:
 * {@code <text>words</text>}, {@code <image>url,width,height</image>},
 * {@code <gif>url,width,height,gifUrl</gif>} and {@code <hlx_game>appId</hlx_game>}.
 * Text outside any element is kept as text.
 */
public class RichTextUtils {

    private static final Pattern ELEMENT = Pattern.compile("<(text|image|gif|hlx_game)>(.*?)</\\1>", Pattern.DOTALL);

    /** The elements of the content, in order. Null or empty content gives an empty list. */
    public static List<RichItem> parseRichItems(@Nullable String content) {
        List<RichItem> items = new ArrayList<>();
        if (content == null || content.length() == 0) {
            return items;
        }
        Matcher m = ELEMENT.matcher(content);
        int last = 0;
        while (m.find()) {
            addText(items, content.substring(last, m.start()));
            String tag = m.group(1);
            String body = m.group(2);
            if ("text".equals(tag)) {
                RichItem item = new RichItem(RichItem.TYPE_TEXT);
                item.setText(body);
                items.add(item);
            } else if ("hlx_game".equals(tag)) {
                RichItem item = new RichItem(RichItem.TYPE_GAME);
                item.setGameId(parseLong(body.trim()));
                items.add(item);
            } else {
                boolean gif = "gif".equals(tag);
                RichItem item = new RichItem(gif ? RichItem.TYPE_GIF : RichItem.TYPE_IMAGE);
                item.setImageInfo(parseImage(body, gif));
                items.add(item);
            }
            last = m.end();
        }
        addText(items, content.substring(last));
        return items;
    }

    private static void addText(List<RichItem> items, String text) {
        if (text.trim().length() > 0) {
            RichItem item = new RichItem(RichItem.TYPE_TEXT);
            item.setText(text);
            items.add(item);
        }
    }

    private static ImageInfo parseImage(String body, boolean gif) {
        String[] parts = body.split(",");
        ImageInfo info = new ImageInfo();
        info.url = parts[0].trim();
        info.width = parts.length > 1 ? (int) parseLong(parts[1].trim()) : 0;
        info.height = parts.length > 2 ? (int) parseLong(parts[2].trim()) : 0;
        if (gif) {
            info.gifUrl = parts.length > 3 ? parts[3].trim() : info.url;
        }
        return info;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The pictures (plain and gif) of the content, in order. */
    public static ArrayList<ImageInfo> parseImages(@Nullable String content) {
        return buildRichContent(parseRichItems(content));
    }

    public static ArrayList<ImageInfo> parseImageList(@Nullable String content) {
        return parseImages(content);
    }

    /** The pictures of already parsed items, in order. */
    public static ArrayList<ImageInfo> buildRichContent(List<RichItem> items) {
        ArrayList<ImageInfo> images = new ArrayList<>();
        for (RichItem item : items) {
            if (item.getImageInfo() != null) {
                images.add(item.getImageInfo());
            }
        }
        return images;
    }

    /** The words of the content without its pictures and games, one line per text element. */
    public static String toPlainText(@Nullable String content) {
        StringBuilder builder = new StringBuilder();
        for (RichItem item : parseRichItems(content)) {
            if (item.getCurrentType() == RichItem.TYPE_TEXT) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(item.getText());
            }
        }
        return builder.toString();
    }

    public static String convertRichText(@Nullable String content) {
        return toPlainText(content);
    }

    public static PictureUnit toPictureUnit(ImageInfo info) {
        PictureUnit unit = new PictureUnit();
        unit.url = info.url;
        unit.width = info.width;
        unit.height = info.height;
        unit.gifUrl = info.gifUrl;
        return unit;
    }

    // -- edited rich text

    /** The text items of an edited rich text, each followed by a newline. */
    public static String getPlainText(List<RichTextInfo> infos) {
        StringBuilder builder = new StringBuilder();
        for (RichTextInfo info : infos) {
            if (info.isTextType() && info.wordageInfo != null) {
                builder.append(info.wordageInfo.content);
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    public static List<PictureUnit> getPictureUnits(List<RichTextInfo> infos) {
        List<PictureUnit> units = new ArrayList<>();
        for (RichTextInfo info : infos) {
            if (info.isImageType() && info.pictureInfo != null) {
                units.add(info.pictureInfo);
            }
        }
        return units;
    }

    /** The recommended topics marked in the text items, in order. */
    public static List<RichTextInfo.RecommendTopicLocation> getRecommendTopicLocations(List<RichTextInfo> infos) {
        List<RichTextInfo.RecommendTopicLocation> locations = new ArrayList<>();
        for (RichTextInfo info : infos) {
            if (info.isTextType() && info.wordageInfo != null && info.wordageInfo.recommendTopicList != null) {
                locations.addAll(info.wordageInfo.recommendTopicList);
            }
        }
        return locations;
    }

    /** The users reminded (@) in the text items, in order. */
    public static List<RichTextInfo.RecommendOthersLocation> getRemindOthersLocations(List<RichTextInfo> infos) {
        List<RichTextInfo.RecommendOthersLocation> locations = new ArrayList<>();
        for (RichTextInfo info : infos) {
            if (info.isTextType() && info.wordageInfo != null && info.wordageInfo.recommendOthersLocationList != null) {
                locations.addAll(info.wordageInfo.recommendOthersLocationList);
            }
        }
        return locations;
    }
}
