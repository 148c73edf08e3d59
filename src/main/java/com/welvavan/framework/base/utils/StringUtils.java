package com.welvavan.framework.base.utils;

import android.util.Patterns;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Null-tolerant string and collection checks (those of EmptyUtils) and small string helpers.
 */
public class StringUtils extends EmptyUtils {

    private static final Pattern EXTRACT_CODE = Pattern.compile("提取码\\s*[:：]?\\s*([0-9A-Za-z]+)");

    /**
     * Whether the map is null or holds no entry.
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        return isEmptyMap(map);
    }

    /**
     * Whether the text is a web address (with http/https, or starting with www.).
     */
    public static boolean isHttpUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    /**
     * The extraction code of a shared cloud drive link written in the text ("提取码：xxxx"), or null.
     */
    public static String extract360(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = EXTRACT_CODE.matcher(text);
        return m.find() ? m.group(1) : null;
    }
}
