package com.welvavan.controller;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.welvavan.framework.AppContext;

import java.io.File;

/**
 * Where downloads are stored: the chosen download directory, the folder last chosen on each storage
 * card, and the app's root directory on storage. The choices are kept in shared preferences.
 */
public class SdCardController {

    private static final String PREF_NAME = "sdcard_controller";
    private static final String KEY_DOWNLOAD_PATH = "download_path";
    private static final String KEY_CARD_PREFIX = "card_path_";
    private static final String DOWNLOADS_DIR_NAME = "downloads";

    private static final SdCardController INSTANCE = new SdCardController();

    private SharedPreferences prefs;

    private SdCardController() {
    }

    public static SdCardController getInstance() {
        return INSTANCE;
    }

    private synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = AppContext.getInstance().getAppContext()
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * The app's directory on storage; emulator folders and the default download folder sit in it.
     */
    public String getRootPath() {
        return AppContext.getInstance().getAppDir().getAbsolutePath();
    }

    /**
     * The chosen download directory, or root/downloads while none was chosen.
     */
    public String getDownloadPath() {
        String path = prefs().getString(KEY_DOWNLOAD_PATH, null);
        if (path == null || path.isEmpty()) {
            path = getRootPath() + File.separator + DOWNLOADS_DIR_NAME;
        }
        return path;
    }

    public void setDownloadPath(String path) {
        prefs().edit().putString(KEY_DOWNLOAD_PATH, path).apply();
    }

    /**
     * The download folder last used on this storage card, or null.
     */
    @Nullable
    public String getSavedPath(File sdCard) {
        return prefs().getString(KEY_CARD_PREFIX + sdCard.getAbsolutePath(), null);
    }

    public void setPathForCard(File sdCard, String path) {
        prefs().edit().putString(KEY_CARD_PREFIX + sdCard.getAbsolutePath(), path).apply();
    }

    /**
     * Flags are kept with the other download settings.
     */
    public void putBoolean(String key, boolean value) {
        DownloadController.getInstance().putBoolean(key, value);
    }
}
