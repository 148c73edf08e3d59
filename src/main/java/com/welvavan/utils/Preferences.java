package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class Preferences {
    public static Preferences getInstance() { return null; }
}
