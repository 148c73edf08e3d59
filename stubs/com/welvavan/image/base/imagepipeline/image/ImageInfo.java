// Stand-in for an outside image pipeline that no registry serves under these names:
// the size of a fetched image, read from its header without decoding the pixels.
package com.welvavan.image.base.imagepipeline.image;

public class ImageInfo {

    /** Longest side, in pixels, above which an image counts as large. */
    public static final int LARGE_IMAGE_SIZE = 8192;

    private final int width;
    private final int height;

    public ImageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /** The longest side. */
    public int getSize() {
        return Math.max(width, height);
    }

    public static boolean isLargeImage(ImageInfo info) {
        return info != null && info.getSize() > LARGE_IMAGE_SIZE;
    }

    @Override
    public String toString() {
        return "ImageInfo{" + width + "x" + height + "}";
    }
}
