package com.welvavan.framework.base.http.toolbox.download;

/**
 * A copy of a download's record (see com.welvavan.controller.record.DownloadRecord): url, file
 * (dir/name), progress and total in bytes, state and error.
 */
public class DownloadRecord extends com.welvavan.controller.record.DownloadRecord {

    /**
     * A copy of the record, or null for null.
     */
    public static DownloadRecord copyOf(com.welvavan.controller.record.DownloadRecord source) {
        if (source == null) {
            return null;
        }
        DownloadRecord record = new DownloadRecord();
        record.url = source.url;
        record.dir = source.dir;
        record.name = source.name;
        record.progress = source.progress;
        record.total = source.total;
        record.state = source.state;
        record.pause = source.pause;
        record.error = source.error;
        record.httpstatuscode = source.httpstatuscode;
        record.noIntegrity = source.noIntegrity;
        record.needRestart = source.needRestart;
        return record;
    }
}
