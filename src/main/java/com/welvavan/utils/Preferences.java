package com.welvavan.utils;

/**
 * Key-value store in the app's settings preferences, used by the web pages for the browser the
 * user chose.
 */
public class Preferences extends AppSettings {

    private static Preferences instance;

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    private Preferences() {
    }

    public boolean getBoolean(String key, boolean def) {
        return super.getBoolean(key, def);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        super.putBoolean(key, value);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    @Override
    public void putString(String key, String value) {
        super.putString(key, value);
    }
}
