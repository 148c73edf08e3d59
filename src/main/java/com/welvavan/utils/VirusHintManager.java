package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class VirusHintManager {
    public static VirusHintManager getInstance() { return null; }
}
