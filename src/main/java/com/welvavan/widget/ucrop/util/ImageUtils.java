package com.welvavan.widget.ucrop.util;

/**
 * {@link ExifUtils} under the name the picture editor uses.
 */
public final class ImageUtils extends ExifUtils {

    private ImageUtils() {
    }
}
