package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class VideoConfigStore {
    public static VideoConfigStore getInstance() { return null; }
}
