package com.welvavan.framework.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.welvavan.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, scaling, rounding and saving bitmaps, and compressing picture files to JPEG.
 * Pictures to compress are first decoded at most MAX_SIDE pixels on their longer side.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    private static final int MAX_SIDE = 1920;
    private static final int DEFAULT_QUALITY = 90;

    // ---- decoding

    public static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            Logger.error(TAG, "decode %s out of memory", path);
            return decodeSampled(path, MAX_SIDE);
        }
    }

    public static Bitmap getBitmap(String path) {
        return decodeFile(path);
    }

    /**
     * Decodes the picture at most maxSide pixels on its longer side (by powers of two).
     */
    static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longest > maxSide * sample) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    // ---- scaling and shapes

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }

    /**
     * A copy with corners rounded by the radius (pixels).
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
        return getRoundedCornerBitmap(bitmap, radius);
    }

    // ---- saving

    /**
     * Writes the bitmap to the path as PNG when the path ends with .png, else as JPEG.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return write(bitmap, new File(path), format, DEFAULT_QUALITY);
    }

    /**
     * Saves the bitmap as a new JPEG file in the directory, lowering the quality until the file
     * is at most maxBytes. Returns its path, or null.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, long maxBytes) {
        FileUtils.ensureDir(dir);
        String path = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        return compressBitmapToFile(bitmap, path, maxBytes);
    }

    /**
     * Saves a video's cover beside the video: same name, .jpg. Returns the cover's path.
     */
    public static String saveCover(String videoPath, Bitmap cover) {
        String path = coverPath(videoPath);
        return write(cover, new File(path), Bitmap.CompressFormat.JPEG, DEFAULT_QUALITY) ? path : null;
    }

    public static String saveBitmap(String videoPath, Bitmap cover) {
        return saveCover(videoPath, cover);
    }

    private static String coverPath(String videoPath) {
        int dot = videoPath.lastIndexOf('.');
        int slash = videoPath.lastIndexOf(File.separatorChar);
        String base = dot > slash ? videoPath.substring(0, dot) : videoPath;
        return base + ".jpg";
    }

    /**
     * Writes the bitmap to the path as JPEG, lowering the quality (from 90 down to 10) until the
     * data is at most maxBytes. Returns the path, or null when writing failed.
     */
    public static String compressBitmapToFile(Bitmap bitmap, String path, long maxBytes) {
        if (bitmap == null || path == null) {
            return null;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int quality = DEFAULT_QUALITY;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, data);
        while (data.size() > maxBytes && quality > 10) {
            quality -= 10;
            data.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, data);
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) {
                FileUtils.ensureDir(parent);
            }
            out = new FileOutputStream(file);
            data.writeTo(out);
            return path;
        } catch (IOException e) {
            Logger.error(TAG, "save bitmap to %s failed", path, e);
            return null;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private static boolean write(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                FileUtils.ensureDir(parent);
            }
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Logger.error(TAG, "save bitmap to %s failed", file, e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    // ---- compressing picture files

    /**
     * Compresses the picture to JPEG of the quality (0-100) in dst, turned upright and at most
     * MAX_SIDE pixels on its longer side. Returns dst, or src when it could not be decoded.
     */
    public static File compress(File src, File dst, int quality) {
        Bitmap bitmap = decodeSampled(src.getAbsolutePath(), MAX_SIDE);
        if (bitmap == null) {
            return src;
        }
        int degrees = ImageRotationUtils.readRotationDegrees(src.getAbsolutePath());
        if (degrees != 0) {
            Bitmap rotated = ImageRotationUtils.rotate(bitmap, degrees);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        boolean ok = write(bitmap, dst, Bitmap.CompressFormat.JPEG, quality);
        bitmap.recycle();
        return ok ? dst : src;
    }

    public static File compressImage(File src, File dst, int quality) {
        return compress(src, dst, quality);
    }

    public static File compressFileWithQuality(File src, File dst, int quality) {
        return compress(src, dst, quality);
    }

    public static File compressFile(File src, File dst) {
        return compress(src, dst, DEFAULT_QUALITY);
    }
}
