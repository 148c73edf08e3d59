package com.welvavan.db;

// SKELETON (being written)
@NotWrittenYet
public class DownloadRecordDb {
    public static DownloadRecordDb getInstance() { return null; }
}
