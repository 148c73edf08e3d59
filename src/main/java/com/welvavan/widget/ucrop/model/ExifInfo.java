package com.welvavan.widget.ucrop.model;

/**
 * The EXIF orientation of a picture and what it means: the degrees to rotate it by and the
 * horizontal mirroring (-1) or none (1).
 */
public class ExifInfo {

    private final int exifOrientation;
    private final int exifDegrees;
    private final int exifTranslation;

    public ExifInfo(int exifOrientation, int exifDegrees, int exifTranslation) {
        this.exifOrientation = exifOrientation;
        this.exifDegrees = exifDegrees;
        this.exifTranslation = exifTranslation;
    }

    public int getExifOrientation() {
        return exifOrientation;
    }

    public int getExifDegrees() {
        return exifDegrees;
    }

    public int getExifTranslation() {
        return exifTranslation;
    }
}
