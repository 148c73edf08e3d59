/*
 * Saves the download's progress and outcome through a DownloadRecorder as results and progress
 * come up from the wrapped stage. fetch wraps the caller's monitor in a DelegatingMonitor whose
 * fields last for one fetch: last progress and time, last disk check, and smoothed speed. A
 * non-final result stores the HTTP status code, and a final one marks the record completed.
 * Progress is throttled, checked against free disk space and saved as downloading. Cancellation
 * either deletes the record or pauses it. For each event the record is looked up afresh with
 * RecordLookup.findRecord.
 */
package com.welvavan.controller.stream.channel;

import android.os.SystemClock;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.ex.DbUpdateException;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.controller.stream.recorder.RecordLookup;
import com.welvavan.framework.base.exception.DiskSpaceTooLowException;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;

import java.io.File;

public class RecordReportChannel<P extends StreamChannel> extends
        WrapperChannel<DownloadResult, DownloadResult, P> implements TaskChannel<DownloadResult, P>,
        ChannelTagged<P>,RecorderProvider
{
    private static final String TAG = "DownloadRecordReporterChannel";

    /**
     * Store that receives every record update; required non-null.
     */
    private final DownloadRecorder recorder;

    public RecordReportChannel(ChannelStage<DownloadResult, P> next, DownloadRecorder recorder)
    {
        super(next);
        this.recorder = Preconditions.checkNotNull(recorder);
    }

    @Override
    public DownloadRecorder getRecorder()
    {
		return recorder;
	}

	@Override
    public String channelTag(P channel)
    {
        return channel.getLogic().uniqueName("record-report");
    }

    @Override
    public void fetch(Monitor<DownloadResult> monitor, final P channel)
    {
        DelegatingMonitor<DownloadResult, DownloadResult> delegatingMonitor =
                new DelegatingMonitor<DownloadResult, DownloadResult>(monitor)
                {
                   
                	// Elapsed-realtime milliseconds of the last reported progress. lastTime or
                	// lastProgress at zero means the baseline is not yet set.
                	private long lastTime;
                    private long lastProgress = 0;
                    // Elapsed-realtime time of the last free-space check, starting at zero.
                    private long lastDiskCheck;
                    
                	// Smoothed transfer rate per second; zero until the first measured interval.
                	public long speed;
                	
                    // A cancelled channel deletes its record by URL and deletes the partial file,
                    // ignoring delete's result. Otherwise the stop is saved as a pause with the
                    // error cleared, keeping the stored progress.
                    private void saveCancelState(DownloadRecord record, P channel) throws DbUpdateException
                    {
                        if (channel.isCancelled()) {
                            channel.getListener().logMessage(channelTag(channel), "delete record");
                            getRecorder().deleteByUrl(record.url);
                            File target = new File(record.dir, record.name);
                            target.delete();
                        } else {
                            record.pause = true;
                            record.resetError();
                            getRecorder().reportPause(record);
                        }
                    }

                    private void saveHttpStatus(DownloadResult result, DownloadRecord record) throws DbUpdateException
                    {
                        record.httpstatuscode = result.getCode();
                        getRecorder().reportHttpStatusCode(record);
                    }

                    private void reportProgress(long progress, long total, DownloadRecord record, P channel)throws DbUpdateException, DiskSpaceTooLowException
                    {
                    	// The first call only sets the baseline and saves the record, without
                    	// notifying the listener or the monitor. The same happens after any call
                    	// that recorded zero progress.
                    	if (lastProgress == 0 || lastTime == 0)
                    	{
                    		lastProgress = progress;
                    		lastTime = SystemClock.elapsedRealtime();
                    		saveDownloading(progress, total, record);
                    	}
                    	else
                    	{
	                    	long step = 0L;
	                    	if (channel.getContentLength() == 0) 
	                    		step = total / 100;
	                    	else
	                    		step = channel.getContentLength();
	                        
	                        long now = SystemClock.elapsedRealtime();
	                        long deltaTime = now - lastTime;
	                        // Free space is checked at most once per getPosition() milliseconds. A
	                        // value below 15000000 throws DiskSpaceTooLowException, which
	                        // handleProgress turns into a failure.
	                        if (now - lastDiskCheck > channel.getPosition()) 
	                        {
	                        	long leftSpace = FileUtils.getAvailableSpace(channel.getOrder().getDir());
	                        	lastDiskCheck = now;
	                        	if (leftSpace < 15000000)
	                        	{
	                        		throw new DiskSpaceTooLowException();
	                        	}
	                        }
	                        
	                        // Reports only when more than getSize() milliseconds have passed since
	                        // the last report, or when progress reaches the total.
	                        if (deltaTime > channel.getSize() || progress == total) {  	
	                        	// Rate per second from the progress delta; a zero time delta
	                        	// reuses the previous speed. Example: 500000 more over 2000 ms
	                        	// gives 500000 * 1000 / 2000 = 250000.
	                        	long curSpeed = deltaTime > 0 ? (progress - lastProgress) * 1000 / deltaTime : speed;
	                        	if (speed == 0)
	                        	{
	                        		speed = curSpeed;
	                        	}
	                        	else
	                        	{
	                        		// Smoothing weights the old speed three to one. Example:
	                        		// previous 200000 and new 240000 give (240000 + 3 * 200000) /
	                        		// 4 = 210000.
	                        		speed = (curSpeed + 3 * speed) / 4;
	                        	}
	                        	lastProgress = progress;
	                        	lastTime = now;
	                        	// The listener, the monitor and the store get the same value in
	                        	// that order. A store error thrown afterwards does not undo the
	                        	// notifications already sent.
	                        	channel.getListener().onProgress(lastProgress, total, speed);	
	                        	monitor.onProgress(lastProgress, total);
	                            saveDownloading(lastProgress, total, record);
	                        }
                    	}
                    }

                    private void saveCompletion(DownloadResult response, DownloadRecord record) throws DbUpdateException
                    {
                        record.progress = response.getProgress();
                        record.pause = false;
                        record.state = DownloadRecord.State.COMPLETION.state;
                        record.resetError();
                        getRecorder().reportProgress(record);
                    }

                    // The total is filled in only when the record has none; an existing total is
                    // kept.
                    private void saveDownloading(long progress, long total, DownloadRecord record) throws DbUpdateException
                    {
                    	record.state = DownloadRecord.State.DOWNLOADING.state;
                    	if (record.total == 0)
                    	{
                    		record.total = total;
                    	}
                        record.progress = progress;
                        record.pause = false;
                        record.resetError();
                        getRecorder().reportProgress(record);
                       
                    }

                    @Override
                    public void handleCancel()
                    {
                        channel.getListener().onEventCancel(channelTag(channel));
                        // Store errors during cancel are logged and swallowed, so the cancel still
                        // reaches the monitor.
                        try {
                            saveCancelState(RecordLookup.findRecord(getRecorder(), channel),
                                    channel);
                        } catch (DbUpdateException e) {
                            Logger.i(TAG, "download cancel report db err", e);
                        }
                        monitor.onCancel();
                    }

                    @Override
                    public void handleFailure(Throwable error)
                    {
                        // A clone of the current record is logged before the error event and the
                        // default failure handling.
                        channel.getListener().logMessage(channelTag(channel),RecordLookup.findRecord(getRecorder(), channel).clone());
                        channel.getListener().onEventError(channelTag(channel), error);
                        super.handleFailure(error);
                    }

                    @Override
                    public void handleProgress(long readed, long total)
                    {
                        // A store error on progress is only logged and the transfer continues. Low
                        // disk space fails the download through handleFailure instead.
                        try {
                            reportProgress(readed, total,
                                    RecordLookup.findRecord(getRecorder(), channel), channel);
                        } catch (DbUpdateException e){
                            Logger.i(TAG, "download progress report db err", e);
                        } catch (DiskSpaceTooLowException e)
                        {
                        	this.handleFailure(e);
                        	return;
                        }
                    }

                    @Override
                    public void handleResult(DownloadResult result,boolean last)
                    {
                        // Canceled results pass straight through as final without touching the
                        // record.
                        if (result.isCanceled()){
                        	monitor.onResult(result,true);
                        } else {
                        	try
                        	{
	                        	// A non-final result stores the status code, starts the event and
	                        	// is not forwarded. The final result stores completion, ends the
	                        	// event and is passed on.
	                        	if (!last)
	                        	{
	                        		channel.getListener().onEventStart(channelTag(channel));
	                        		saveHttpStatus(result,RecordLookup.findRecord(getRecorder(), channel));
	                        	}
	                        	else
	                        	{	                        		
	                        		saveCompletion(result, RecordLookup.findRecord(getRecorder(), channel));
	                                channel.getListener().onEventEnd(channelTag(channel), result.clone());
	                                monitor.onResult(result,true);
	                        	}
                        	} catch (DbUpdateException e)
                        	{
                        		// Any error, from the store or elsewhere, is attached to the
                        		// result and then sent through handleFailure.
                        		result.setThrowable(e);
                        		handleFailure(e);
                        	} catch (Throwable t)
                        	{
                        		result.setThrowable(t);
                        		handleFailure(t);
                        	}
                        }
                    }
                };
        delegate.fetch(delegatingMonitor, channel);
    }
}
