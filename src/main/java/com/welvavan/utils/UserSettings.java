package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class UserSettings {
    public static UserSettings getInstance() { return null; }
}
