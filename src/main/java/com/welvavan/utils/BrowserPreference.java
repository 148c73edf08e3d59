package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class BrowserPreference {
    public static BrowserPreference getInstance() { return null; }
}
