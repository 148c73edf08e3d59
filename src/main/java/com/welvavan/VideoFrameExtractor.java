/*
 * Singleton ImageExtractor that returns video thumbnails from FFExtractor.extractThumbnail, but
 * only after setActive(true). While inactive, every call returns null.
 */
package com.welvavan;

import android.graphics.Bitmap;

import com.welvavan.video.FFExtractor;

public class VideoFrameExtractor implements ImageExtractor {

    private static class Holder {
        static VideoFrameExtractor INSTANCE = new VideoFrameExtractor();
    }

    /**
     * Starts false, so extraction stays off until setActive(true) is called.
     */
    private boolean active;

    private VideoFrameExtractor() {}

    public static VideoFrameExtractor getInstance() {
        return Holder.INSTANCE;
    }

    public void setActive(boolean mActive) {
        active = mActive;
    }

    @Override
    public Bitmap extractFrame(String path) {
        return !active ? null : FFExtractor.extractThumbnail(path);
    }
}
