package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class AppPreferences {
    public static AppPreferences getInstance() { return null; }
}
