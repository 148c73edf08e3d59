package com.welvavan.db;

// SKELETON (being written)
@NotWrittenYet
public class DownloadDatabase {
    public static DownloadDatabase getInstance() { return null; }
}
