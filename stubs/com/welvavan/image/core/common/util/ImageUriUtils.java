// Stand-in for an outside image pipeline that no registry serves under these names:
// ImageFileUtils under another name.
package com.welvavan.image.core.common.util;

import android.net.Uri;

public final class ImageUriUtils {

    private ImageUriUtils() {
    }

    public static Uri fromFilePath(String path) {
        return ImageFileUtils.getUriForPath(path);
    }
}
