package com.welvavan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvavan.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps read from and written to files (JPEG, quality 90), for video covers and previews.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.error(TAG, "save bitmap %s failed", path, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    public static boolean saveCover(String path, Bitmap cover) {
        return saveBitmap(path, cover);
    }
}
