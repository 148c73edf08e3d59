package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class UserConfigManager {
    public static UserConfigManager getInstance() { return null; }
}
