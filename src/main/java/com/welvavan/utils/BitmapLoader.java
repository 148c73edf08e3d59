package com.welvavan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Video thumbnails, and images already in the app's disk image cache.
 */
public class BitmapLoader {

    public static Bitmap createVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static Bitmap loadVideoThumbnail(String videoPath) {
        return createVideoThumbnail(videoPath);
    }

    /** The cached image of that url, or null when it is not cached. */
    public static Bitmap getCachedBitmap(String url) {
        String path = UtilsFile.getImageFilePathByUrl(url);
        return UtilsFile.isExist(path) ? BitmapFactory.decodeFile(path) : null;
    }
}
