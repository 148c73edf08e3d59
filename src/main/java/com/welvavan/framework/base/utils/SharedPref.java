package com.welvavan.framework.base.utils;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * A SharedPreferences file with typed getters and one-call setters (each applied at once).
 * getString gives null for a missing key unless a default is given.
 */
public class SharedPref {

    protected final SharedPreferences pref;

    public SharedPref(SharedPreferences pref) {
        this.pref = pref;
    }

    public String getString(String key) {
        return pref.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public int getInt(String key) {
        return pref.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return pref.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return pref.getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return pref.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return pref.contains(key);
    }

    public void remove(String key) {
        pref.edit().remove(key).apply();
    }

    public void clear() {
        pref.edit().clear().apply();
    }

    public Set<String> getAllKeys() {
        return pref.getAll().keySet();
    }
}
