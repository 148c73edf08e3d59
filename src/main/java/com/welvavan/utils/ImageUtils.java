package com.welvavan.utils;

import android.graphics.Bitmap;

/**
 * BitmapUtils under the names the screenshot editor uses, with scaling.
 */
public class ImageUtils extends BitmapUtils {

    public static Bitmap loadBitmap(String path) {
        return getBitmap(path);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(path, bitmap);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
