package com.welvavan.framework.base.utils;

/**
 * Address to Uri conversion (that of UriUtils) and picture orientation.
 */
public class ImageUtils extends UriUtils {

    /** Rotation (0, 90, 180 or 270) that the picture's EXIF data asks for. */
    public static int getRotateDegree(String path) {
        return ImageRotationUtils.readRotationDegrees(path);
    }
}
