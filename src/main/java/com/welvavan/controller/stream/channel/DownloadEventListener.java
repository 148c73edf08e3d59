/*
 * Callbacks for the three parts of download preparation: the record, the file and the whole
 * preparation. Each part has start, end, cancel and failure notifications. The end callbacks carry
 * the DownloadRecord, the File or the PrepareState.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.record.DownloadRecord;

import java.io.File;

public interface DownloadEventListener
{
    public void onPrepareRecordStart();

    public void onPrepareRecordFailure(Throwable error);
    
    public void onPrepareRecordCancel();

    public void onPrepareStart();
    
    public void onPrepareFileEnd(File file);

    public void onPrepareRecordEnd(DownloadRecord record);

    public void onPrepareCancel();

    public void onPrepareFileCancel();
    
    public void onPrepareFailure(Throwable error);  
    
    public void onPrepareEnd(PrepareState state);
    
    public void onPrepareFileStart();
    
    public void onPrepareFileFailure(Throwable error);
}
