// Stand-in for an outside image pipeline that no registry serves under these names:
// URIs for local image files.
package com.welvavan.image.core.common.util;

import android.net.Uri;

import java.io.File;

public final class ImageFileUtils {

    private ImageFileUtils() {
    }

    /** The file URI of a local path; null for a null path. */
    public static Uri getUriForPath(String path) {
        return path == null ? null : Uri.fromFile(new File(path));
    }

    public static Uri toFileUri(String path) {
        return getUriForPath(path);
    }

    public static Uri fromFilePath(String path) {
        return getUriForPath(path);
    }

    public static Uri getFileUri(String path) {
        return getUriForPath(path);
    }
}
