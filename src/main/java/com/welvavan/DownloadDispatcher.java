package com.welvavan;

// SKELETON (being written)
@NotWrittenYet
public class DownloadDispatcher {
    public static DownloadDispatcher getInstance() { return null; }
}
