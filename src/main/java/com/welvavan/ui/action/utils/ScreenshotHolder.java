/*
 * Holds one process-wide bitmap of an activity's window, taken from the decor view's drawing cache
 * and cropped to the content area's height. captureScreenshot fills it, getSnapshot hands it out,
 * and release drops it and destroys the cache.
 */
package com.welvavan.ui.action.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

public class ScreenshotHolder {
    private static ScreenshotHolder instance = new ScreenshotHolder();
    private Bitmap snapshot;
    private View decorView;

    private ScreenshotHolder() {

    }

    public static ScreenshotHolder getInstance() {
        return instance;
    }

    public Bitmap getSnapshot() {
        return snapshot;
    }

    public void captureScreenshot(Activity activity) {
        try {
            decorView = activity.getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            snapshot = decorView.getDrawingCache(true);
            final View contentView = decorView.findViewById(android.R.id.content);
            // When the decor is taller than the content view, only the top rows up to the content
            // height are kept. For example, a 1920px-high decor over 1794px of content keeps rows
            // 0 to 1793.
            if (null != contentView && null != snapshot && snapshot.getHeight() > contentView.getHeight()) {
                Bitmap srcSnapshot = snapshot;
                snapshot = Bitmap.createBitmap(srcSnapshot, 0, 0, srcSnapshot.getWidth(), contentView.getHeight());
                decorView.destroyDrawingCache();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * When no crop happened, the snapshot is the decor view's own cache bitmap, so that cache is
     * destroyed here rather than in captureScreenshot.
     */
    public void release() {
        if (null != snapshot) {
            snapshot = null;
        }

        if (null != decorView) {
            decorView.destroyDrawingCache();
            decorView = null;
        }
    }
}
