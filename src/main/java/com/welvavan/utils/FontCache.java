/*
 * Loads typefaces from the app's assets by file name and keeps them in a process-wide singleton,
 * so after a successful load the same asset is not read again. A failed load returns null and is
 * not cached, so the next call for that name tries again.
 */
package com.welvavan.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FontCache {

    private static final String TAG = "com.welvavan.utils.d";

    private static FontCache instance;
    private AssetManager assetManager;
    private Map<String, Typeface> typefaceCache;

    private FontCache(AssetManager assetManager) {
        this.assetManager = assetManager;
        typefaceCache = new HashMap<>();
    }

    /**
     * The asset manager passed on the first call is kept; arguments of later calls are ignored
     * once the instance exists.
     */
    public static FontCache getInstance(AssetManager assetManager) {
        if (instance == null) {
            instance = new FontCache(assetManager);
        }
        return instance;
    }

    public Typeface getFont(String fontName) {
        if (typefaceCache.containsKey(fontName)) {
            return typefaceCache.get(fontName);
        }
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(assetManager, fontName);
            typefaceCache.put(fontName, tf);
        } catch (RuntimeException e) {
            Log.e(TAG, "getFont: Can't create font from asset.", e);
        }
        return tf;
    }
}
