/*
 * Finds or creates the download record for an order before downloading starts, and delivers it
 * once through the monitor. findRecord looks up the order's links in turn. prepareRecord then
 * checks the record against the file on disk and either marks it complete, resumes it, or deletes
 * it and starts it over at zero, handing the outcome to reportProgress. With no record, a fresh
 * one is made for the current link's URL, dir and file name. fetch runs all of this synchronously
 * on the calling thread.
 */
package com.welvavan.controller.stream.channel;

import androidx.annotation.NonNull;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.ex.DbUpdateException;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.framework.base.utils.Preconditions;

import java.io.File;

public class RecordPrepareChannel<P extends Channel> extends BaseChannel<DownloadRecord, P>
        implements FileReadyChannel<DownloadRecord, P>, RecorderProvider {

    private static final String tag = "RecordPrepareChannel";

    private final DownloadRecorder recorder;

    public RecordPrepareChannel(DownloadRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * resets the record's key to the given url when it differs from the stored one,
     * returns whether it was changed
     */
    private boolean updateUrlIfChanged(@NonNull DownloadRecord record, @NonNull String oldUrl) throws DbUpdateException {
        // Callers pass the order's current link URL as oldUrl.
        Preconditions.checkNotNull(record);
        Preconditions.checkNotNull(oldUrl);
        if (!record.url.equals(oldUrl)) {
            getRecorder().resetKey(record, oldUrl);
            return true;
        }

        return false;
    }

    /**
     * Returns the first record found for the order's links, tried in list order; returns null when
     * none match or the list is empty.
     */
    private DownloadRecord findRecord(P channel) throws DbUpdateException {
        DownloadRecord record = null;
        for (Link link : channel.getOrder().getLinks()) {
            record = getRecorder().findByUrl(link.getUrl());
            if (record != null)
                break;
        }

        return record;
    }

    private DownloadRecord prepareRecord(P channel) throws DbUpdateException {
        DownloadRecord record = findRecord(channel);

        // The current link's URL; new, reset and re-keyed records all end up under it.
        String url = channel.getOrder().getLink().getUrl();

        /**
         * check download record is exist and exactly works
         */
        if (record != null) {
            File file = new File(record.dir, record.name);

            if (file.exists()) {
                // A record is usable only if its progress goes past neither the file size nor the
                // total. For example, progress 500 with an 800-byte file and total 1000 resumes,
                // while progress 900 with an 800-byte file is thrown away.
                if (record.progress <= file.length() &&
                        record.progress <= record.total) {
                    /**
                     * check full complete case when total and progress both exist and real file size
                     * is equal to them
                     */
                    if (record.progress != 0
                            && record.total != 0
                            && record.progress == file.length()
                            && record.progress == record.total) {
                        channel.getListener().logMessage("prepare-record", "Complete[Record : " + record.clone() + "]");
                        record.state = DownloadRecord.State.COMPLETION.state;
                        record.pause = false;
                        // When the record was found under another of the order's links, it is
                        // re-keyed to the current URL, and url is updated to match.
                        record.url = updateUrlIfChanged(record, url) ? url : record.url;

                        getRecorder().reportProgress(record);
                        return record;

                    }

                    /**
                     * when record and file is valid (maybe download not complete)
                     */
                    channel.getListener().logMessage("prepare-record", "Valid[Record : " + record.clone() + "]");
                    // The download is partial but consistent, so progress is kept and the record
                    // resumes in DOWNLOADING state.
                    record.state = DownloadRecord.State.DOWNLOADING.state;
                    record.error = -1;
                    record.pause = false;
                    record.url = updateUrlIfChanged(record, url) ? url : record.url;

                    getRecorder().reportProgress(record);

                    return record;
                }
                /**
                 * when record invalid , all download data need restart
                 */
                channel.getListener().logMessage("prepare-record", "Invalid[Record : " + record.clone() + "]");

                new File(record.dir, record.name)
                        .delete();

                // Deletion uses the stored URL, so it must come before record.url is overwritten
                // just below.
                getRecorder().deleteByUrl(record.url);

                record.url = url;

                resetRecord(record, channel);

                // The reset record, now at progress 0 in INIT state under the current URL, is
                // handed back to the recorder.
                getRecorder().reportProgress(record);
            } else {
                /**
                 * when the downloaded file is gone, the record restarts
                 */
                channel.getListener().logMessage("prepare-record", "FileDelete[Record : " + record.clone() + "]");

                // The record exists but its file is gone: the same reset as the invalid case,
                // without deleting a file.
                getRecorder().deleteByUrl(record.url);

                record.url = url;

                resetRecord(record, channel);

                getRecorder().reportProgress(record);
            }
        } else {
            /**
             * when no exist record
             */
            channel.getListener().logMessage("prepare-record", "No exist record");
            // Fields other than url, dir and name keep DownloadRecord's defaults.
            record = new DownloadRecord();
            record.url = url;
            record.dir = channel.getOrder().getDir();
            record.name = channel.getOrder().getFileName();
            getRecorder().reportProgress(record);
        }

        return record;
    }

    /**
     * Returns the record to a fresh start: no progress or total, no error, not paused, INIT state,
     * and dir and name taken from the order again.
     */
    private void resetRecord(DownloadRecord record, Channel channel) {
        record.progress = 0;
        record.total = 0;
        record.resetError();
        record.pause = false;
        record.state = DownloadRecord.State.INIT.state;
        record.dir = channel.getOrder().getDir();
        record.name = channel.getOrder().getFileName();
    }

    @Override
    public DownloadRecorder getRecorder() {
        return recorder;
    }

    @Override
    public void fetch(Monitor<DownloadRecord> monitor, P channel) {

        try {
            channel.getListener().onPrepareStart();
            DownloadRecord prepared = prepareRecord(channel);
            Preconditions.checkNotNull(prepared);
            // The listener gets a clone, while the monitor gets the record itself.
            channel.getListener().onPrepareRecordEnd(prepared.clone());
            monitor.onResult(prepared, true);
        } catch (DbUpdateException dbe) {
            // Only DbUpdateException is turned into a failure; other exceptions propagate out of
            // fetch.
            channel.getListener().onPrepareRecordFailure(dbe);
            monitor.onFailure(dbe);
        }
    }
}
