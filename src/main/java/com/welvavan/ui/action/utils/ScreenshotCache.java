/*
 * Keeps one shared snapshot of an activity's content view, taken from the view drawing cache:
 * capture fills it, getBitmap returns it, and destroy drops the bitmap and releases the cache.
 */
package com.welvavan.ui.action.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

/*
缓存当前界面截屏的类
 */
public class ScreenshotCache {

    private static ScreenshotCache INSTANCE = new ScreenshotCache();

    private Bitmap cachedBitmap;
    private View decorView;

    private ScreenshotCache() {

    }

    public static ScreenshotCache getInstance() {
        return INSTANCE;
    }

    public void capture(Activity currActivity) {
        // Exceptions are swallowed, so a failed capture leaves the earlier bitmap in place.
        try {
            decorView = currActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            decorView.setDrawingCacheEnabled(true);
            cachedBitmap = decorView.getDrawingCache(true);
        } catch (Exception e) {
        }
    }

    public Bitmap getBitmap() {
        return cachedBitmap;
    }

    public void destroy() {
        if (cachedBitmap != null) {
            cachedBitmap = null;
        }
        if (decorView != null) {
            // The returned bitmap comes from this view's drawing cache.
            decorView.destroyDrawingCache();
            decorView = null;
        }
    }
}
