// Stand-in for an outside image pipeline that no registry serves under these names:
// URIs for image addresses: parseUri reads an address as it is, the others turn a local path into a
// file URI (an address that already names a scheme is parsed as it is).
package com.welvavan.image.core.common.util;

import android.net.Uri;

public final class ImageUrlUtil {

    private ImageUrlUtil() {
    }

    public static Uri parseUri(String uri) {
        return uri == null ? null : Uri.parse(uri);
    }

    public static Uri toUri(String pathOrUri) {
        if (pathOrUri != null && pathOrUri.contains("://")) {
            return Uri.parse(pathOrUri);
        }
        return ImageFileUtils.getUriForPath(pathOrUri);
    }

    public static Uri fromPath(String path) {
        return toUri(path);
    }

    public static Uri toFileUri(String path) {
        return toUri(path);
    }

    public static Uri toImageUri(String path) {
        return toUri(path);
    }

    public static Uri buildImageUrl(String path) {
        return toUri(path);
    }

    public static Uri getLocalFileUri(String path) {
        return toUri(path);
    }
}
