package com.welvavan.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.framework.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Which app each saved screenshot was taken in, keyed by the image's absolute path.
 */
public class HlxDatabase {

    private static final String PREF_NAME = "hlx_screen_images";

    private static final HlxDatabase INSTANCE = new HlxDatabase();

    private HlxDatabase() {
    }

    public static HlxDatabase getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveScreenImage(String appName, String imagePath) {
        prefs().edit().putString(imagePath, appName).apply();
    }

    /**
     * Image path to app name.
     */
    public Map<String, String> getAllScreenImages() {
        Map<String, String> images = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            images.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return images;
    }

    public void deleteScreenImage(String imagePath) {
        prefs().edit().remove(imagePath).apply();
    }

    public void clearScreenImages() {
        prefs().edit().clear().apply();
    }
}
