package com.welvavan.utils;

/**
 * Key-value store in the app's settings preferences, used by topic publishing for its drafts.
 */
public class PreferenceStore extends AppSettings {

    private static PreferenceStore instance;

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    private PreferenceStore() {
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    @Override
    public void putString(String key, String value) {
        super.putString(key, value);
    }

    public void remove(String key) {
        super.remove(key);
    }
}
