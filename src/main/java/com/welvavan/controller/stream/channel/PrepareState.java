/*
 * Immutable pair of a target file and its download record, both required to be non-null.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.framework.base.utils.Preconditions;

import java.io.File;

public class PrepareState {

    private final File target;

    private final DownloadRecord record;

    public PrepareState(File target, DownloadRecord record) {
        this.target = Preconditions.checkNotNull(target);
        this.record = Preconditions.checkNotNull(record);
    }

    public DownloadRecord getRecord() {
        return record;
    }

    public File getTarget() {
        return target;
    }

    public boolean isComplete() {
        // Complete when the record's state code equals the COMPLETION state's code; the file
        // itself is not checked.
        return record.state == DownloadRecord.State.COMPLETION.state;
    }

    @Override
    public String toString() {
        return "PrepareState{" +
                "target=" + target +
                ", mRecord=" + record +
                '}';
    }
}
