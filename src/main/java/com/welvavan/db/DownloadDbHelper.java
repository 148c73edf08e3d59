package com.welvavan.db;

// SKELETON (being written)
@NotWrittenYet
public class DownloadDbHelper {
    public static DownloadDbHelper getInstance() { return null; }
}
