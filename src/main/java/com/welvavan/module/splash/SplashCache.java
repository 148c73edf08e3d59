package com.welvavan.module.splash;

import android.graphics.Bitmap;

/**
 * The splash that start screens show: the one SplashModule cached, its picture, and the report of
 * a click on it.
 */
public class SplashCache {
    private static final SplashCache INSTANCE = new SplashCache();

    public static SplashCache getInstance() {
        return INSTANCE;
    }

    private SplashCache() {
    }

    public SplashInfo getCachedSplash() {
        return SplashModule.getInstance().getCachedSplash();
    }

    public Bitmap getCachedBitmap() {
        return SplashModule.getInstance().getCachedBitmap();
    }

    public void reportSplashClick(long id, boolean ignore) {
        SplashModule.getInstance().reportClick(id, ignore);
    }

    /**
     * Forgets the cached splash.
     */
    public void clearCache() {
        SplashPref.getInstance().saveSplashInfo(null);
    }
}
