package com.welvavan.controller.stream.channel;

import com.welvavan.controller.record.DownloadRecord;

import java.io.File;

/**
 * Lifecycle callbacks for one download. They carry no order; OrderEventDispatchChannel adds it
 * when forwarding.
 */
public interface DownloadEventListener
{
    public void onDownloadStarted();

    public void onDownloadFailed(Throwable error);
    
    public void onDownloadPaused();

    public void onPrepareStart();
    
    public void onPrepareFileEnd(File file);

    public void onRecordSaved(DownloadRecord record);

    public void onPrepareCancel();

    public void onSuccess();
    
    public void onPrepareFailure(Throwable error);  
    
    public void onPrepareEnd(PrepareState state);
    
    public void onPrepareFileStart();
    
    public void onPrepareFileFailure(Throwable error);
}
