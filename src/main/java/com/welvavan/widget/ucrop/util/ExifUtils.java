package com.welvavan.widget.ucrop.util;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture's EXIF orientation and turns it into a rotation and a mirroring.
 */
public class ExifUtils {

    protected ExifUtils() {
    }

    /**
     * The EXIF orientation tag of the picture, {@link ExifInterface#ORIENTATION_UNDEFINED} when it
     * cannot be read.
     */
    public static int getExifOrientation(Context context, Uri uri) {
        InputStream in = null;
        try {
            if (uri == null) {
                return ExifInterface.ORIENTATION_UNDEFINED;
            }
            ExifInterface exif;
            if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                exif = new ExifInterface(uri.getPath());
            } else {
                in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return ExifInterface.ORIENTATION_UNDEFINED;
                }
                exif = new ExifInterface(in);
            }
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // Nothing more to read.
                }
            }
        }
    }

    public static int exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    public static int exifToTranslation(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return -1;
            default:
                return 1;
        }
    }
}
