package com.welvavan.utils;

/**
 * AppSettings under the name the resource detail uses for the download-by-browser switch.
 */
public class BrowserPreference extends AppSettings {

    private static BrowserPreference instance;

    public static synchronized BrowserPreference getInstance() {
        if (instance == null) {
            instance = new BrowserPreference();
        }
        return instance;
    }

    private BrowserPreference() {
    }
}
