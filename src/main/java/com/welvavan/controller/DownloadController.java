package com.welvavan.controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Download settings kept in shared preferences: the directories the user picked for storage,
 * resources and emulator roms, and plain flags. init() runs once at start-up.
 */
public class DownloadController {

    private static final String PREF_NAME = "download_controller";
    private static final String KEY_STORAGE_DIR = "storage_dir";
    private static final String KEY_RESOURCE_DIR = "resource_dir";
    private static final String KEY_ROM_DIR = "rom_dir";
    private static final String RESOURCE_DIR_NAME = "resources";
    private static final String ROM_DIR_NAME = "Emulator" + File.separator + "ROMS";

    private static DownloadController instance;

    private final SharedPreferences prefs;

    private DownloadController(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Binds the download engine to the application context and opens the settings.
     */
    public static synchronized void init() {
        if (instance == null) {
            Context context = com.welvavan.framework.AppContext.getInstance().getAppContext();
            AppContext.setContext(context);
            instance = new DownloadController(context);
        }
    }

    public static DownloadController getInstance() {
        init();
        return instance;
    }

    /**
     * The preference store these settings live in.
     */
    public static DownloadController getPreferences() {
        return getInstance();
    }

    /**
     * The directory downloads go to.
     */
    public String getDownloadDir() {
        return SdCardController.getInstance().getDownloadPath();
    }

    /**
     * The app's root directory on storage.
     */
    public String getStoragePath() {
        return SdCardController.getInstance().getRootPath();
    }

    public String getStorageDir() {
        return prefs.getString(KEY_STORAGE_DIR,
                com.welvavan.framework.AppContext.getInstance().getRootDir().getAbsolutePath());
    }

    public void setStorageDir(String dir) {
        prefs.edit().putString(KEY_STORAGE_DIR, dir).apply();
    }

    public String getDefaultResourceDir() {
        return getStoragePath() + File.separator + RESOURCE_DIR_NAME;
    }

    public String getResourceDir() {
        return prefs.getString(KEY_RESOURCE_DIR, getDefaultResourceDir());
    }

    public void setResourceDir(String dir) {
        prefs.edit().putString(KEY_RESOURCE_DIR, dir).apply();
    }

    public String getRomDir() {
        return prefs.getString(KEY_ROM_DIR, getStoragePath() + File.separator + ROM_DIR_NAME);
    }

    public void setRomDir(String dir) {
        prefs.edit().putString(KEY_ROM_DIR, dir).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }
}
