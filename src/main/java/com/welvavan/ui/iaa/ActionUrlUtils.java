package com.welvavan.ui.iaa;

import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * Reads parts of an activity action url.
 */
public class ActionUrlUtils {

    /**
     * The value of the named query parameter, or null when the url is empty, cannot be parsed or
     * has no such parameter.
     */
    @Nullable
    public static String getQueryParam(@Nullable String url, String key) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
