package com.welvavan.utils;

import android.content.Context;
import android.view.View;

import com.welvavan.data.theme.LatestThemeInfo;

/**
 * ThemeUtils under the names the discovery and subscription screens use: themed icons and the
 * newest theme seen.
 */
public class IconUtils extends ThemeUtils {

    public static void setThemedIcon(Context context, View view, int drawableId) {
        tintViewImage(context, view, drawableId);
    }

    public static LatestThemeInfo getLatestTheme() {
        return getLatestThemeInfo();
    }

    public static void saveLatestTheme(LatestThemeInfo info) {
        saveLatestThemeInfo(info);
    }
}
