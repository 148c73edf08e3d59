package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class FontLoader {
    public static FontLoader getInstance() { return null; }
}
