package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class PreferenceStore {
    public static PreferenceStore getInstance() { return null; }
}
