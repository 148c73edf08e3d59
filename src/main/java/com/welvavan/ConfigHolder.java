package com.welvavan;

// SKELETON (being written)
@NotWrittenYet
public class ConfigHolder {
    public static ConfigHolder getInstance() { return null; }
}
