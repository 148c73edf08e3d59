package com.welvavan.db;

// SKELETON (being written)
@NotWrittenYet
public class DownloadDb {
    public static DownloadDb getInstance() { return null; }
}
