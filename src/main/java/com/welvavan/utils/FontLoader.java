package com.welvavan.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, each loaded once.
 */
public class FontLoader {

    private static FontLoader instance;

    private final AssetManager assets;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public static synchronized FontLoader getInstance(AssetManager assets) {
        if (instance == null) {
            instance = new FontLoader(assets);
        }
        return instance;
    }

    private FontLoader(AssetManager assets) {
        this.assets = assets;
    }

    public synchronized Typeface getTypeface(String path) {
        Typeface typeface = typefaces.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, path);
            typefaces.put(path, typeface);
        }
        return typeface;
    }
}
