package com.welvavan.controller.resource.bean;

import com.welvavan.controller.record.DownloadRecord;

/**
 * A resource download task as the resource screens see it: what to fetch (url, a local mirror,
 * file name and type), its stored record, and its state as a State ordinal.
 */
public class ResTaskInfo {

    public enum State {
        INIT,
        WAITING,
        PREPARE,
        DOWNLOAD_START,
        DOWNLOAD_PAUSE,
        DOWNLOAD_ERROR,
        FILE_DELETE,
        XOR_DECODE_START,
        XOR_ERROR,
        UNZIP_NOT_START,
        UNZIP_START,
        UNZIP_PROGRESSING,
        SUCC
    }

    /**
     * Bytes unpacked so far of length.
     */
    public static class UnzipProgress {
        public long progress;
        public long length;
    }

    public String url;
    public String dir;
    public String dataDownUrl;
    public String localUrl;
    public String filename;
    public String gameFileName;
    public String appTitle;
    public int fileType;
    public int resType;
    public int encode;
    /**
     * Where an hpk package was unpacked to (its app.apk).
     */
    public String destPath;

    public int state = State.INIT.ordinal();
    public DownloadRecord downloadRecord;
    public UnzipProgress unzipProgress = new UnzipProgress();
}
