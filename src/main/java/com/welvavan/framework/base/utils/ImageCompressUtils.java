package com.welvavan.framework.base.utils;

import android.graphics.Bitmap;

import com.welvavan.framework.AppContext;

import java.io.File;

/**
 * Compresses pictures for upload into JPEG files of a bounded size.
 */
public class ImageCompressUtils {

    /**
     * A new file path in the app's temporary picture directory.
     */
    private static String newOutputPath() {
        File dir = new File(AppContext.getInstance().getAppDir(), "tmp" + File.separator + "compress");
        FileUtils.ensureDir(dir);
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Scales the picture to fit maxWidth x maxHeight (upright) and writes it as JPEG of at most
     * maxBytes to outPath (a new temporary file when null). Returns the written path, or null.
     */
    public static String compressFile(String path, String outPath, int maxWidth, int maxHeight, long maxBytes) {
        Bitmap bitmap = BitmapUtils.decodeSampled(path, Math.max(maxWidth, maxHeight));
        if (bitmap == null) {
            return null;
        }
        int degrees = ImageRotationUtils.readRotationDegrees(path);
        boolean swap = degrees % 180 != 0;
        Bitmap scaled = ImageRotationUtils.resizeBitmap(bitmap, swap ? maxHeight : maxWidth, swap ? maxWidth : maxHeight);
        Bitmap upright = degrees != 0 ? ImageRotationUtils.rotate(scaled, degrees) : scaled;
        return compressBitmap(upright, outPath, maxBytes);
    }

    /**
     * Writes the bitmap as JPEG of at most maxBytes to outPath (a new temporary file when null).
     * Returns the written path, or null.
     */
    public static String compressBitmap(Bitmap bitmap, String outPath, long maxBytes) {
        if (bitmap == null) {
            return null;
        }
        return BitmapUtils.compressBitmapToFile(bitmap, outPath != null ? outPath : newOutputPath(), maxBytes);
    }
}
