package com.welvavan.utils;

import android.content.Context;

import java.io.File;

/**
 * The directory of the parallel plugin's unpacked resources (its menu icons), in the app's files.
 */
public class PathUtils {

    public static String getResourceDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "plugin-res";
    }
}
